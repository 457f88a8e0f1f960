/*
 * Marker type: it extends IEntity and declares no members of its own.
 */
package com.cydavo.app.entry;

public interface EntityMarker extends IEntity {
}

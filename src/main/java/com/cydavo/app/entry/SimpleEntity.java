/*
 * Subclasses WatchlistStock and adds only its own serialization version id.
 */
package com.cydavo.app.entry;

public class SimpleEntity extends WatchlistStock {

    private static final long serialVersionUID = -1857821367402454236L;

}

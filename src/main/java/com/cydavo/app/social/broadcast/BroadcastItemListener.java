/*
 * Empty marker interface; the deprecated list adapter constructor accepts it and ignores it.
 */
package com.cydavo.app.social.broadcast;

public interface BroadcastItemListener {

}

/*
 * Receives each expiry of a RepeatingTimer period.
 */
package com.cydavo.app.utils.timer;

public interface TimeoutListener {
	public void onTimeout();
}

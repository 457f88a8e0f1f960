package com.cydavo.app.utils.d;

/**
 * Receives a call each time a RepeatingTimer period ends.
 */
public interface TimeoutListener {
	public void onTimeout();
}

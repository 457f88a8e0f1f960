package com.cydavo.app.main;

/**
 * The callback a home tab calls to reload its content.
 */
public interface HomeTabCallback {
	void reload();
}

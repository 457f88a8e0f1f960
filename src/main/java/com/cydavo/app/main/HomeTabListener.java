package com.cydavo.app.main;

/**
 * Tabs implement this so that the home screen can ask them to refresh.
 */
public interface HomeTabListener {
	void refreshTab();
}

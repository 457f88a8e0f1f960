package com.cydavo.app.main;

/**
 * What a home tab asks of the home screen: an update check, and clearing the mine badge.
 */
public interface HomeTabCallback {
	void checkAppUpdate();

	void clearMineBadge();
}

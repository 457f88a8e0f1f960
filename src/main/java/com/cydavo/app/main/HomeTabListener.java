package com.cydavo.app.main;

/**
 * Told when a tab's news has been seen, so the tab and the home screen clear their badges.
 */
public interface HomeTabListener {
	void onHomeTabSelected();
}

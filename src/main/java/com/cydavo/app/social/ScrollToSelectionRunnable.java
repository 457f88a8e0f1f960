/*
 * Positions list row 1, just below the header, at the fragment's saved scrollTop offset when run.
 */
package com.cydavo.app.social;

class ScrollToSelectionRunnable implements Runnable {

	final UserViewPointFragment fragment;
	
	ScrollToSelectionRunnable(UserViewPointFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.listView3.setSelectionFromTop(1, fragment.scrollTop);
	}
}

/*
 * Hides the UserSelectorActivity keyboard once the user starts dragging the list by touch. Flings
 * and position updates are ignored.
 */
package com.cydavo.app.search;

import android.widget.AbsListView;

class UserScrollListener implements AbsListView.OnScrollListener {
	final UserSelectorActivity activity;

	UserScrollListener(UserSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.hideKeyboard();
		}
	}
}

/*
 * Scroll listener for the follow user list: it hides the activity's soft keyboard as soon as the
 * user starts dragging the list by touch, and ignores scroll position updates.
 */
package com.cydavo.app.user;

import android.widget.AbsListView;

class FollowUserScrollListener implements AbsListView.OnScrollListener {
	final BaseFollowUserListActivity activity;


	FollowUserScrollListener(
			BaseFollowUserListActivity a) {
		this.activity = a;
	}


	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			this.activity.hideKeyboard();
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}

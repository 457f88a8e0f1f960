/*
 * Mirrors the list's scroll state into the fragment's isScrolling flag and, only while that state
 * is not idle, forwards each scroll callback with the fragment's pageIndex to the fragment's
 * PageScrollListener when one is set.
 */
package com.cydavo.app.social;

import android.widget.AbsListView;

class UserViewPointScrollListener implements AbsListView.OnScrollListener {

	final UserViewPointFragment fragment;

	UserViewPointScrollListener(UserViewPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			fragment.isScrolling = true;
		} else {
			fragment.isScrolling = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
		if (fragment.isScrolling && fragment.scrollListener != null) {
			fragment.scrollListener.onPageScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount, fragment.pageIndex);
		}
	}
}

package com.cydavo.app.social;

import android.widget.AbsListView;

/**
 * Forwards scroll events to the page listener, but only while the user is actively scrolling.
 */
class UserViewPointScrollListener implements AbsListView.OnScrollListener {

	final UserViewPointFragment fragment;

	UserViewPointScrollListener(UserViewPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than SCROLL_STATE_IDLE (0) counts as scrolling.
		if (scrollState != 0) {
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

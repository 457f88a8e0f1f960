/*
 * Hides the soft keyboard of a BaseSearchActivity as soon as the user starts dragging its result
 * list with a finger. Flings and scroll position updates are ignored.
 */
package com.cydavo.app.search;

import android.widget.AbsListView;

class BaseSearchScrollListener implements AbsListView.OnScrollListener {

	final BaseSearchActivity activity;

	BaseSearchScrollListener(BaseSearchActivity activity) {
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

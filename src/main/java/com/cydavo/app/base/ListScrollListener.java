/*
 * Scroll listener that allows pull-to-refresh only while the list sits at its very top.
 */
package com.cydavo.app.base;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.BaseScrollListener;

class ListScrollListener extends BaseScrollListener {
	final SwipeRefreshListActivity activity;

	ListScrollListener(SwipeRefreshListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);

		int topVisibleY = 0;
		if(absListView.getChildCount() != 0){
			topVisibleY = absListView.getChildAt(0).getTop();
		}

		// Example: the first item is visible but scrolled 10px up, so its top is -10 and refresh
		// is disabled. A list with no children counts as at the top.
		activity.setRefreshEnabled(firstVisibleItem == 0 && topVisibleY >= 0);
	}
}

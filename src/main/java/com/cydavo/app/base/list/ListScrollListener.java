package com.cydavo.app.base.list;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.BaseScrollListener;

/**
 * Allows pull-to-refresh only while the list sits at its very top and refresh is enabled by the
 * flags.
 */
class ListScrollListener extends BaseScrollListener {
	final BaseSimpleListActivity activity;

	ListScrollListener(BaseSimpleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (activity.isRefreshEnabled()) {
			// An empty list counts as being at the top.
			int top = view.getChildCount() == 0 ? 0 : view.getChildAt(0).getTop();
			// If the first row is scrolled 10 px up, top is -10 and refresh is disabled until it
			// returns to 0.
			activity.setRefreshEnabled(firstVisibleItem == 0
					&& top >= 0);
		} else {
			activity.setRefreshEnabled(false);
		}
	}
}

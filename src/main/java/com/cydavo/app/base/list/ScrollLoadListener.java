/*
 * Scroll listener that allows pull-to-refresh only when the list sits at its very top.
 */
package com.cydavo.app.base.list;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.BaseScrollListener;

class ScrollLoadListener extends BaseScrollListener {
	final BaseListFragment owner;

	ScrollLoadListener(BaseListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (owner.hasRefresh()) {
			// If the first row is visible but its top is at -12 px, part of it is scrolled off and
			// refresh stays disabled; an empty list counts as top 0.
			int top = (view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
			owner.setRefreshEnabled(firstVisibleItem == 0 && top >= 0);
		} else {
			owner.setRefreshEnabled(false);
		}
	}

}

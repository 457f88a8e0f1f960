/*
 * Passes the list's load-more callback on to ViewPointListActivity.loadMoreData, so the activity
 * handles paging.
 */
package com.cydavo.app.social;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class ViewPointLoadMoreListener implements OnLoadMoreListener {

	final ViewPointListActivity activity;

	ViewPointLoadMoreListener(ViewPointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadMoreData();
	}

}

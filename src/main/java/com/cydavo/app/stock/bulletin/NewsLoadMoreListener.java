/*
 * Passes the list view's load-more trigger to NewsListActivity.loadMoreData, which the activity
 * inherits from its base class.
 */
package com.cydavo.app.stock.bulletin;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class NewsLoadMoreListener implements OnLoadMoreListener {
	final NewsListActivity activity;

	NewsLoadMoreListener(NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadMoreData();
	}
}

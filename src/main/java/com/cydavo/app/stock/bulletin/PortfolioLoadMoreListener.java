/*
 * Passes the list view's load-more trigger on to PortfolioNewsActivity.loadMoreData, which the
 * activity inherits from its base class.
 */
package com.cydavo.app.stock.bulletin;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class PortfolioLoadMoreListener implements OnLoadMoreListener {
	final PortfolioNewsActivity activity;

	PortfolioLoadMoreListener(PortfolioNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadMoreData();
	}
}

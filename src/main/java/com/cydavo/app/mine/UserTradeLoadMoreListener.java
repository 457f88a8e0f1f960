/*
 * Passes a list's load-more callback to loadMoreData on the UserTradeListActivity given at
 * construction.
 */
package com.cydavo.app.mine;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class UserTradeLoadMoreListener implements OnLoadMoreListener {

	final UserTradeListActivity activity;

	UserTradeLoadMoreListener(UserTradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadMoreData();
	}

}

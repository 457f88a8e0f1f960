/*
 * Forwards the list's load-more callback to OrderManagementActivity.loadMoreData to fetch the next
 * page.
 */
package com.cydavo.app.setting;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class OrderManagementRefreshListener implements OnLoadMoreListener {

	final OrderManagementActivity atv;

	OrderManagementRefreshListener(OrderManagementActivity atv) {
		this.atv = atv;
	}

	@Override
	public void onLoadMore() {
		atv.loadMoreData();
	}

}

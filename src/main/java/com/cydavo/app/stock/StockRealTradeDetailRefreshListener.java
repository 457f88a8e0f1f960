/*
 * Handles a pull-to-refresh on the trade-detail screen: it keeps the spinner showing, leaves edit
 * mode and sends an empty background message with code 1 through the activity.
 */
package com.cydavo.app.stock;

import android.support.v4.widget.SwipeRefreshLayout;

class StockRealTradeDetailRefreshListener implements
		SwipeRefreshLayout.OnRefreshListener {
	final StockRealTradeDetailActivity activity;

	StockRealTradeDetailRefreshListener(
			StockRealTradeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshLayout.setRefreshing(true);
		activity.setEditMode(false);
		activity.sendEmptyBackgroundMessage(1);
	}
}

/*
 * Passes the list's load-more callback to the owning fragment's requestMore, which reports loading
 * and then asks the base fragment for more.
 */
package com.cydavo.app.mine;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class TradeLoadMoreListener implements OnLoadMoreListener {
	
	final UserSimulateTradeFragment owner;

	TradeLoadMoreListener(UserSimulateTradeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore() {
		owner.requestMore();
	}
}

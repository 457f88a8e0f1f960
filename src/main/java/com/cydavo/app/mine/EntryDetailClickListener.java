/*
 * Click handler that hands one watchlist stock, cast to MarketInfo, to Navigator.openStockDetail
 * together with the adapter's context, its current account and a fixed label.
 */
package com.cydavo.app.mine;

import android.view.View;

import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.Navigator;

class EntryDetailClickListener implements View.OnClickListener {

	private final WatchlistStock stock;
	final HoldAdapter adapter;

	EntryDetailClickListener(HoldAdapter adapter, WatchlistStock stock) {
		this.adapter = adapter;
		this.stock = stock;
	}

	@Override
	public void onClick(View v) {
		Navigator.openStockDetail(adapter.context, (MarketInfo) stock,
				adapter.account, "交易详情");
	}
}

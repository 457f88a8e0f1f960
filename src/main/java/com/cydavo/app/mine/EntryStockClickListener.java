/*
 * Click handler that passes one watchlist stock, with the adapter's context, sourcePage and
 * account read when the click happens, to Navigator.openHoldRecord.
 */
package com.cydavo.app.mine;

import android.view.View;

import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.Navigator;

class EntryStockClickListener implements View.OnClickListener {
	private final WatchlistStock stock;
	final HoldAdapter adapter;

	EntryStockClickListener(HoldAdapter adapter, WatchlistStock stock) {
		this.adapter = adapter;
		this.stock = stock;
	}

	@Override
	public void onClick(View view) {
		Navigator.openHoldRecord(adapter.context, stock,
				adapter.sourcePage, adapter.account);
	}
}

/*
 * Long-click handler for a watchlist row that shows ToastUtils.showSimulateActions when the
 * adapter is in simulate mode and showStockActions otherwise, casting the adapter's context to
 * Activity.
 */
package com.cydavo.app.mine;

import android.app.Activity;
import android.view.View;

import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.ToastUtils;

class EntryLongClickListener implements View.OnLongClickListener {
	private final WatchlistStock stock;
	final HoldAdapter adapter;

	EntryLongClickListener(HoldAdapter adapter, WatchlistStock stock) {
		this.adapter = adapter;
		this.stock = stock;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.isSimulate) {
			ToastUtils.showSimulateActions((Activity) adapter.context, stock,
					adapter.account, "UserPage", "UserPage");
		} else {
			ToastUtils.showStockActions((Activity) adapter.context, stock,
					adapter.account, "UserPage", "UserPage", "UserPage");
		}
		// Returning true consumes the long press, so the row's click listener is not also
		// triggered.
		return true;
	}
}

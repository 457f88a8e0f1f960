/*
 * Click handler that passes one order, with the adapter's context, sourcePage and account read
 * when the click happens, to Navigator.openCommissionOrders.
 */
package com.cydavo.app.mine;

import android.view.View;

import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.utils.Navigator;

class CommissionStockClickListener implements View.OnClickListener {
	private final TradeOrder2 order;
	final HoldAdapter adapter;

	CommissionStockClickListener(HoldAdapter adapter, TradeOrder2 order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View view) {
		Navigator.openCommissionOrders(adapter.context,
				order, adapter.sourcePage, adapter.account);
	}
}

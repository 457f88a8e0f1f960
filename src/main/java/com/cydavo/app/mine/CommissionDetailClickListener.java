/*
 * Click handler that hands one order, cast to MarketInfo, to Navigator.openStockDetail together
 * with the owning adapter's context, its current account and a fixed label.
 */
package com.cydavo.app.mine;

import android.view.View;

import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.utils.Navigator;

class CommissionDetailClickListener implements View.OnClickListener {

	private final TradeOrder2 order;
	final HoldAdapter adapter;

	CommissionDetailClickListener(HoldAdapter adapter, TradeOrder2 order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		Navigator.openStockDetail(adapter.context, (MarketInfo) order,
				adapter.account, "交易详情");

	}
}

/*
 * Click handler that hands one entry, cast to MarketInfo, to Navigator.openStockDetail together
 * with the owning adapter's context, its current account and a fixed label.
 */
package com.cydavo.app.mine;

import android.view.View;

import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.utils.Navigator;

class HoldDetailClickListener implements View.OnClickListener {

	private final SimpleEntity entry;
	final HoldAdapter adapter;

	HoldDetailClickListener(HoldAdapter adapter, SimpleEntity entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		Navigator.openStockDetail(adapter.context, (MarketInfo) entry,
				adapter.account, "交易详情");
	}
}

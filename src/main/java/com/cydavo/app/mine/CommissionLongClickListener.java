/*
 * Long-click handler for one order row that picks the ToastUtils action menu from the adapter's
 * isSimulate flag; both branches cast the adapter's context to Activity.
 */
package com.cydavo.app.mine;

import android.app.Activity;
import android.view.View;

import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.utils.ToastUtils;

class CommissionLongClickListener implements View.OnLongClickListener {
	private final TradeOrder2 order;
	final HoldAdapter adapter;

	CommissionLongClickListener(HoldAdapter adapter, TradeOrder2 order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.isSimulate) {
			ToastUtils.showOrderActions((Activity) adapter.context, order,
					adapter.sourcePage, adapter.accountCode);
		} else {
			ToastUtils.showStockActions((Activity) adapter.context, order,
					adapter.account, "UserPage", "UserPage", "UserPage");
		}
		// Returning true consumes the long press, so the row's ordinary click listener does not
		// fire as well.
		return true;
	}
}

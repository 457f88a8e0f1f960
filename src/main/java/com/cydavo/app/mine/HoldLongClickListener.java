/*
 * Long-click handler for a hold row that shows ToastUtils.showSimulateActions when the adapter is
 * in simulate mode and showStockActions otherwise, casting the adapter's context to Activity.
 */
package com.cydavo.app.mine;

import android.app.Activity;
import android.view.View;

import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.utils.ToastUtils;

class HoldLongClickListener implements View.OnLongClickListener {
	private final SimpleEntity entry;
	final HoldAdapter adapter;

	HoldLongClickListener(HoldAdapter adapter, SimpleEntity entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.isSimulate) {
			ToastUtils.showSimulateActions((Activity) adapter.context, entry,
					adapter.account, "UserPage", "UserPage");
		} else {
			ToastUtils.showStockActions((Activity) adapter.context, entry,
					adapter.account, "UserPage", "UserPage", "UserPage");
		}
		// Returning true consumes the long press, so the row's click listener is not also
		// triggered.
		return true;
	}
}

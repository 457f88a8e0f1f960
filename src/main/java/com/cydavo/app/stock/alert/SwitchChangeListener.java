/*
 * When any alert switch is toggled and the list activity is not busy, it marks the activity busy,
 * shows a submitting dialog and posts background message 156.
 */
package com.cydavo.app.stock.alert;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.views.SwitchButton;

class SwitchChangeListener implements SwitchButton.OnSwitchChangeListener {
	private final StockAlertListActivity activity;

	SwitchChangeListener(StockAlertListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(View view, boolean on) {
		// Toggles made while busy post nothing, and the new on value is not passed along.
		if (!activity.busy) {
			activity.busy = true;
			activity.showLoadingDlg(R.string.submit_loading);
			activity.sendEmptyBackgroundMessage(156);
		}
	}
}

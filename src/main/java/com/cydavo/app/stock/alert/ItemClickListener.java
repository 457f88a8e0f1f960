/*
 * Opens the setting screen for the tapped alert row and waits for its result.
 */
package com.cydavo.app.stock.alert;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.PriceLimit;

class ItemClickListener implements AdapterView.OnItemClickListener {
	private final StockAlertListActivity activity;

	ItemClickListener(StockAlertListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int headerCount = activity.alertList
				.getHeaderViewsCount();
		// List positions count header rows, so the header count is subtracted; with one header,
		// position 1 maps to alerts index 0, and taps on the header fall outside the range and do
		// nothing.
		int index = position - headerCount;
		if (index >= 0 && index < activity.alerts.size()) {
			Intent intent = new Intent(activity, StockAlertSettingActivity.class);
			// The chosen alert is kept on the activity and also sent as the "stock" extra; the
			// screen is started with request code 17.
			activity.selectedAlert = (PriceLimit) activity.alerts.get(index);
			intent.putExtra("stock", activity.selectedAlert);
			activity.startActivityForResult(intent, 17);
		}
	}
}

/*
 * Handles a tap in the alert list's action dialog: the dialog always closes, and tapping row 0
 * starts a delete by posting background message 153 under a loading dialog.
 */
package com.cydavo.app.stock.alert;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.R;
import com.cydavo.app.stats.Analytics;

class DeleteItemClickListener implements AdapterView.OnItemClickListener {
	private final StockAlertListActivity activity;

	DeleteItemClickListener(StockAlertListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.actionDialog.dismiss();
		if (position == 0) {
			// The busy flag drops repeat taps while a request is pending, so only one delete is
			// queued at a time.
			if (!activity.busy) {
				activity.busy = true;
				activity.showLoadingDlg(R.string.deleting);
				activity.sendEmptyBackgroundMessage(153);
				Analytics.onEventWithLabel(activity,
						"my_alarm_stat", "删除");
			}
		}
	}
}

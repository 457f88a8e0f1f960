/*
 * Restores the home tab group to the activity's current tab whenever the tip dialog is dismissed.
 */
package com.cydavo.app.main;

import android.content.DialogInterface;

class TipDismissListener implements DialogInterface.OnDismissListener {

	final HomeTabActivity activity;

	TipDismissListener(HomeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.tabGroup.check(activity.currentTabId);
	}

}

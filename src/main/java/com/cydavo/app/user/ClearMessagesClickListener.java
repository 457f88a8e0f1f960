/*
 * Click handler for the message notification screen: it shows a cleaning progress dialog, then
 * posts an empty background message with code 175 to the activity.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.R;

class ClearMessagesClickListener implements View.OnClickListener {
	final UserMessageNotificationActivity activity;


	ClearMessagesClickListener(UserMessageNotificationActivity l) {
		this.activity = l;
	}


	@Override
	public void onClick(View v) {
		this.activity.showLoadingDlg(R.string.cleaning_message);
		this.activity.sendEmptyBackgroundMessage(175);
	}
}

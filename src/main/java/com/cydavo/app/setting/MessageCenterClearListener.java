/*
 * Handles the message center's clear button by showing a cleaning progress dialog and posting
 * background request 34 to the activity.
 */
package com.cydavo.app.setting;

import android.view.View;

import com.cydavo.R;

class MessageCenterClearListener implements View.OnClickListener {

	final MessageCenterActivity atv;

	MessageCenterClearListener(MessageCenterActivity atv) {
		this.atv = atv;
	}

	@Override
	public void onClick(View v) {
		atv.showLoadingDlg(R.string.cleaning_message);
		// clear all messages in the background
		atv.sendEmptyBackgroundMessage(34);
	}

}

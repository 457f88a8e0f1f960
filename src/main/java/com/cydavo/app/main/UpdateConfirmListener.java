/*
 * Confirm handler for the update dialog that closes it, then starts the download through
 * UpdateManager with the home activity.
 */
package com.cydavo.app.main;

import android.view.View;

import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.views.UpdateDialog;

class UpdateConfirmListener implements View.OnClickListener {
	final BaseHomeActivity activity;
	private final UpdateDialog dialog;

	UpdateConfirmListener(BaseHomeActivity activity, UpdateDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		UpdateManager.getInstance().startDownload(activity);
	}

}

/*
 * Cancel handler for the update dialog. It stores the offered version code as the one not to
 * update to, then closes the dialog without downloading.
 */
package com.cydavo.app.main;

import android.view.View;

import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.update.VersionInfo;
import com.cydavo.app.views.UpdateDialog;

class UpdateCancelListener implements View.OnClickListener {
	final BaseHomeActivity activity;
	private final VersionInfo versionInfo;
	private final UpdateDialog dialog;

	UpdateCancelListener(BaseHomeActivity activity, VersionInfo versionInfo, UpdateDialog dialog) {
		this.activity = activity;
		this.versionInfo = versionInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AppPrefs.getPrefs().setVersionCodeNot2Update(versionInfo.getVersionCode());
		dialog.dismiss();
	}

}

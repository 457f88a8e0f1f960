/*
 * On click, closes the update dialog it was built with and then starts a download through the
 * shared UpdateManager instance, passing the settings activity.
 */
package com.cydavo.app.setting;

import android.view.View;

import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.views.UpdateDialog;

class ConfirmLogoutListener implements View.OnClickListener {
    final SettingActivity activity;
    private final UpdateDialog dialog;

    ConfirmLogoutListener(SettingActivity activity, UpdateDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The dialog is dismissed first, so it is already closed even if starting the download
        // fails.
        UpdateManager.getInstance().startDownload(activity);
    }
}

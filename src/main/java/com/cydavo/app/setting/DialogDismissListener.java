/*
 * Click handler that only dismisses the update dialog it was given, leaving the settings screen in
 * place underneath.
 */
package com.cydavo.app.setting;

import android.view.View;

import com.cydavo.app.views.UpdateDialog;

class DialogDismissListener implements View.OnClickListener {
    final SettingActivity activity;
    private final UpdateDialog dialog;

    DialogDismissListener(SettingActivity activity, UpdateDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Handles a tap on the clear-cache control by showing a loading dialog with the cleaning text and
 * then queuing a background message on the settings activity.
 */
package com.cydavo.app.setting;

import android.view.View;

import com.cydavo.R;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearCacheClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDlg(R.string.clean_loading);
        activity.sendEmptyBackgroundMessage(16);
    }
}

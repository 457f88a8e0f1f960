/*
 * On click, shows a progress dialog, queues a background message on the settings activity, and
 * records an account-reset analytics event with a label.
 */
package com.cydavo.app.setting;

import android.view.View;

import com.cydavo.app.stats.Analytics;

class ResetAccountClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ResetAccountClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDlg("重置中...");
        activity.sendEmptyBackgroundMessage(4003001);
        Analytics.onEventWithLabel(activity, "account_reset", "账户重置");
    }
}

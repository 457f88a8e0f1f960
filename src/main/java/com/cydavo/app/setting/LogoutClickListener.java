/*
 * On click, shows a loading dialog, announces the logout to in-app receivers with a local
 * broadcast, and then queues a background message on the settings activity.
 */
package com.cydavo.app.setting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class LogoutClickListener implements View.OnClickListener {

    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDlg("退出登录");
        // The action string must match what receivers register for, because LocalBroadcastManager
        // delivers only inside this app's process.
        Intent intent = new Intent("com.cydavo.action.logout");
        // 发送本地广播
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.sendEmptyBackgroundMessage(4101002);
    }
}

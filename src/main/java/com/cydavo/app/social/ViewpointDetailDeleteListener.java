/*
 * Handles a tap on the delete control by queueing one delete request on the activity's background
 * handler and showing a "deleting" loading dialog while it runs.
 */
package com.cydavo.app.social;

import android.view.View;

import com.cydavo.R;

class ViewpointDetailDeleteListener implements View.OnClickListener {
    final ViewpointDetailNewActivity activity;

    ViewpointDetailDeleteListener(ViewpointDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 121: delete command of the background handler
        activity.removeBackgroundMessages(121);
        // Clearing queued requests before sending means repeated taps leave at most one pending
        // delete message.
        activity.sendEmptyBackgroundMessage(121);
        activity.showLoadingDlg(R.string.deleting);
    }
}

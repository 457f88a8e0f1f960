/*
 * Handles the outcome of a competition sign-up started from the web view bridge, and every handler
 * closes the loading dialog first. Success shows a toast, broadcasts the join action locally,
 * opens the competition and finishes the bridge's activity. Failure shows the server message or a
 * default text, and onStart shows a network error.
 */
package com.cydavo.app.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.request.ResponseHandler;
import com.cydavo.app.entry.CompetitionDetail;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.common.utils.TextFormatUtils;

class JoinCompetitionCallback extends ResponseHandler {

    final WebViewBridge bridge;

    private final String competitionId;

    private final LoadingDialog loadingDialog;


    JoinCompetitionCallback(WebViewBridge bridge, final String competitionId,
                            LoadingDialog loadingDialog) {
        this.bridge = bridge;
        this.competitionId = competitionId;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess() {
        dismissDialog();
        ToastUtils.showToast(bridge.context, R.string.join_success);
        LocalBroadcastManager.getInstance(bridge.context).sendBroadcast(new Intent("com.cydavo.action.join_competition"));
        // Only the id is filled in, and it is all Navigator is given to open the competition.
        CompetitionDetail mCompetition = new CompetitionDetail();
        mCompetition.competitionId = competitionId;
        Navigator.openIndependentCompetition(bridge.context, mCompetition);
        ((Activity) bridge.context).finish();
    }

    @Override
    public void onFailure(String message) {
        dismissDialog();
        // An empty or null message falls back to the join_failed text.
        if (TextFormatUtils.isEmptyOrNull(message)) {
            ToastUtils.showToast(bridge.context, R.string.join_failed);
        } else {
            ToastUtils.showToast(bridge.context, message);
        }
    }

    @Override
    public void onStart() {
        dismissDialog();
        ToastUtils.showNetworkError(bridge.context);
    }

    private void dismissDialog() {
        Activity activity = (Activity) bridge.context;
        // bridge.context must be an Activity; nothing is done when the activity is finishing or
        // the dialog is not showing.
        if (activity != null && !activity.isFinishing() && loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

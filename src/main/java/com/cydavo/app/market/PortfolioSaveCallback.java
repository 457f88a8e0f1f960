/*
 * Result handler for saving the edited portfolio. Success shows a message, broadcasts the
 * portfolio action so local receivers reload, and closes the activity. An error hides the loading
 * dialog and shows a network error.
 */
package com.cydavo.app.market;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.utils.ToastUtils;

class PortfolioSaveCallback extends CallbackHandler {
    final PortfolioActivity activity;

    PortfolioSaveCallback(PortfolioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this.activity, R.string.save_success);
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(
                new Intent("com.cydavo.action.portfolio"));
        this.activity.finish();
    }

    @Override
    public void onError() {
        // The loading dialog is hidden first, so the user is not left blocked behind it after a
        // failed request.
        this.activity.hideLoadingDlg();
        ToastUtils.showNetworkError(this.activity);
    }

    @Override
    public void onComplete() {
        this.activity.hideLoadingDlg();
        ToastUtils.showToast(this.activity, R.string.save_failed);
    }
}

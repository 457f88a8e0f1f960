/*
 * Confirms a subscription toggle: offline it only shows an error toast; online it shows a
 * cancelable loading dialog and sends background message 223, whose result later hides that dialog
 * in the activity's UI handler.
 */
package com.cydavo.app.blog;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.NetworkUtils;

class SubscribeClickListener implements View.OnClickListener {

    final UserArticlesActivity activity;

    SubscribeClickListener(UserArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showErrorToast(activity);
        } else {
            activity.showCancelableLoadingDialog(R.string.cancelint_subscribed);
            activity.sendEmptyBackgroundMessage(223);
        }
    }

}

/*
 * Toggles the subscription from one button. When already subscribed, it asks for confirmation
 * through the cancel dialog. Otherwise, with a network available, it shows a cancelable loading
 * dialog and posts background message 223; without one, it shows the network-unavailable toast.
 */
package com.cydavo.app.blog;

import android.content.Context;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.NetworkUtils;

class UserArticlesClickListener implements View.OnClickListener {

    final UserArticlesActivity activity;

    UserArticlesClickListener(UserArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.subscribed) {
            activity.showCancelSubscribeDialog();
        } else {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                activity.showCancelableLoadingDialog(R.string.subscribing);
                activity.sendEmptyBackgroundMessage(223);
            } else {
                ToastUtils.showNetworkUnavailable((Context) activity);
            }
        }
    }

}

/*
 * Click handler that sends the user to the trader's signup link and then closes the verification
 * activity.
 */
package com.cydavo.app.user.realtrade;

import android.view.View;

import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.Navigator;

/** <h3/> 下载点击</h3>*/
class DownloadClickListener implements View.OnClickListener {

    final RealTradeVerificationActivity activity;

    /**
     * constractor
     *
     * @param activity
     */
    DownloadClickListener(RealTradeVerificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The check ignores case, so "X.APK" is downloaded as a package. Any other URL, including
        // a null one, goes to openUrl.
        if ((activity.trader.signupUrl != null) && (activity.trader.signupUrl.toLowerCase().endsWith(".apk"))) {
            AppUtils.downloadApk(activity, activity.trader.signupUrl);
        } else {
            Navigator.openUrl(activity, activity.trader.signupUrl);
        }
        // The activity finishes in both branches.
        activity.finish();
    }

}

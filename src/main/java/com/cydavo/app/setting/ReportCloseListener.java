/*
 * Click handler that closes the report screen by finishing its ReportActivity.
 */
package com.cydavo.app.setting;

import android.view.View;

class ReportCloseListener implements View.OnClickListener {

    final ReportActivity activity;

    ReportCloseListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

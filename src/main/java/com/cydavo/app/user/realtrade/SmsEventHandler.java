/*
 * SMSSDK callback that forwards every event, with its result code and data, to the verification
 * activity.
 */
package com.cydavo.app.user.realtrade;

import cn.smssdk.EventHandler;

/**
 * <h3/> 验证回调 </h3>
 */
class SmsEventHandler extends EventHandler {
    final RealTradeVerificationActivity activity;

    /**
     * constractor
     *
     * @param activity
     */
    SmsEventHandler(RealTradeVerificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // Wrapping the event in a runnable and posting it with runOnUiThread lets the runnable
        // update the activity's views.
        activity.runOnUiThread(new SmsEventRunnable(this, event, result, data));
    }
}

/*
 * Text watcher on the verification code field that asks the activity to refresh its buttons
 * whenever the code text changes.
 */
package com.cydavo.app.user.realtrade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * <h3/> 验证码输入监听器</h3>
 */
class CodeInputWatcher implements TextWatcher {

    final RealTradeVerificationActivity activity;

    /**
     * constractor
     *
     * @param activity
     */
    CodeInputWatcher(RealTradeVerificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes 3 as the first argument, where the phone watcher passes 1. It also passes the
        // phone field's current length and the new code length; the other two callbacks do
        // nothing.
        activity.updateButtons(3, activity.phoneInput.getContentLength(), s.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {// do nothing
    }
}

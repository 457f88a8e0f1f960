/*
 * Text watcher on the phone field that asks the activity to refresh its buttons whenever the phone
 * text changes.
 */
package com.cydavo.app.user.realtrade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * <h3/> 手机号码输入框监听器 </h3>
 */
class PhoneInputWatcher implements TextWatcher {

    final RealTradeVerificationActivity activity;

    /**
     * constractor
     *
     * @param activity
     */
    PhoneInputWatcher(RealTradeVerificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes 1 as the first argument, with the new phone length and the code field's current
        // length. The code watcher passes 3 and takes the code length from the event instead.
        activity.updateButtons(1, s.length(), activity.codeInput.getContentLength());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {// do nothing
    }
}

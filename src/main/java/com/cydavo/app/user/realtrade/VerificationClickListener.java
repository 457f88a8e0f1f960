/*
 * Shared click handler for the verification screen. The clear icon empties the code input, and the
 * action button starts phone confirmation. Confirmation needs phone rules. If none are loaded, the
 * handler requests the supported country list from SMSSDK instead, and that callback later applies
 * the rules.
 */
package com.cydavo.app.user.realtrade;

import android.view.View;

import cn.smssdk.SMSSDK;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 验证手机号码监听器
 *
 */
class VerificationClickListener implements View.OnClickListener {

    final RealTradeVerificationActivity activity;

    /**
     * constractor
     *
     * @param activity
     */
    VerificationClickListener(RealTradeVerificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_clear_iv:
                activity.codeInput.clearContent();
                break;
            case R.id.action_btn:
                String phone = activity.phoneInput.getContent();
                if (TextFormatUtils.isEmptyOrNull(phone)) {
                    ToastUtils.showTip(activity, R.string.user_account_input_phone_toast);
                } else {
                    activity.showLoadingDlg(R.string.getting_vfc_code);
                    activity.phone = phone;
                    // Null or empty rules trigger a country list request instead of confirming
                    // now. The phone has already been stored on the activity above, and the
                    // loading dialog is shown again with the generic loading text.
                    if ((null == activity.phoneRules) || (activity.phoneRules.size() <= 0)) {
                        activity.showLoadingDlg(activity.getString(R.string.loading));
                        SMSSDK.getSupportedCountries();
                    } else {
                        String country = activity.countryCode;
                        activity.confirmPhone(phone, country);
                    }
                }
                break;

            default:
                break;
        }
    }
}

/*
 * Click handler that requests a new SMS verification code through SMSSDK for the country and phone
 * given at construction.
 */
package com.cydavo.app.user.realtrade;

import android.view.View;

import cn.smssdk.SMSSDK;

/**
 * <h3/> 重新发送验证码点击 </h3>
 */
class SendCodeClickListener implements View.OnClickListener {
    final RealTradeVerificationActivity activity;

    private final String country;
	private final String phone;

    /**
	 * 构造方法
	 *
     * @param activity
	 * @param country
     * @param phone
	 */
    SendCodeClickListener(RealTradeVerificationActivity activity, String country, String phone) {
        this.activity = activity;
        this.country = country;
		this.phone = phone;
    }

	@Override
    public void onClick(View v) {
        // Clears the activity's firstSend flag before requesting. The phone is trimmed of
        // surrounding whitespace, and the country is passed unchanged.
        this.activity.firstSend = false;
        SMSSDK.getVerificationCode(country, phone.trim());
    }
}

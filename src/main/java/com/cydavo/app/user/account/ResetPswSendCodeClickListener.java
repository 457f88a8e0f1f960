/*
 * Click listener that clears the activity's first-send flag and then asks the SMS SDK to send a
 * verification code.
 */
package com.cydavo.app.user.account;

import android.view.View;

import cn.smssdk.SMSSDK;

class ResetPswSendCodeClickListener implements View.OnClickListener {

	private final String phone;
	private final String countryCode;
	final UserResetPswActivity activity;

	/**
	 * Country code and phone are captured here, so text typed after construction is not used; the
	 * phone is trimmed at click time.
	 */
	ResetPswSendCodeClickListener(UserResetPswActivity activity, String countryCode, String phone) {
		this.activity = activity;
		this.countryCode = countryCode;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		// 获取验证码
		activity.isFirstSend = false;
		SMSSDK.getVerificationCode(countryCode, phone.trim());
	}
}

/*
 * Click listener that asks the SMS SDK to send a verification code to a country code and phone
 * number.
 */
package com.cydavo.app.user.account;

import android.view.View;

import cn.smssdk.SMSSDK;

class RegisterSendCodeClickListener implements View.OnClickListener {

	private final String phone;
	private final String countryCode;
	final UserRegisterSubmitActivity activity;

	/**
	 * Both values are captured here, so later edits to the input are not sent unless a new
	 * listener is built; the phone is trimmed only at click time.
	 */
	RegisterSendCodeClickListener(UserRegisterSubmitActivity activity, String countryCode, String phone) {
		this.activity = activity;
		this.countryCode = countryCode;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		// 获取验证码
		SMSSDK.getVerificationCode(countryCode, phone.trim());
	}
}

/*
 * Dialog confirm listener for registration that asks the SMS SDK to send a verification code to
 * the country code and phone number it was built with, trimming the number first.
 */
package com.cydavo.app.user.account;

import android.view.View;

import cn.smssdk.SMSSDK;

class VerificationCodeClickListener implements View.OnClickListener {
	
	final UserRegisterActivity registerActivity;
	
	private final String countryCode;
	private final String phoneNum;
	
	VerificationCodeClickListener(UserRegisterActivity registeractivity, String countrycode, String phonenum) {
		registerActivity = registeractivity;
		countryCode = countrycode;
		phoneNum = phonenum;
	}

	@Override
	public void onClick(View v) {
		SMSSDK.getVerificationCode(this.countryCode, phoneNum.trim());
	}

}

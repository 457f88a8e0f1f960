/*
 * Text watcher on the registration phone field that passes the untrimmed text length to the
 * activity's clear-button update on every change, so the button follows the field as the user
 * types.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterPhoneTextWatcher implements TextWatcher {
	
	final UserRegisterActivity registerActivity;
	
	RegisterPhoneTextWatcher(UserRegisterActivity registeractivity) {
		registerActivity = registeractivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len = s.length();
		registerActivity.updateClearButton(len);

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}

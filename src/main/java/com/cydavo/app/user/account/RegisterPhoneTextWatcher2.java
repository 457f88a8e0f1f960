/*
 * Text watcher that, on every text change, passes a true flag, the edited field's raw length and
 * the trimmed password length to the activity's length-change callback.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterPhoneTextWatcher2 implements TextWatcher {

	final UserRegisterSubmitActivity activity;

	RegisterPhoneTextWatcher2(UserRegisterSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int currentSize = s.length();
		final int passwordSize = activity.passwordInput.getText().toString().trim().length();
		// Same argument order as the password watcher, so this field's length takes the second
		// slot and the password length the third.
		activity.onInputLengthChanged(true, currentSize, passwordSize);
	}

}

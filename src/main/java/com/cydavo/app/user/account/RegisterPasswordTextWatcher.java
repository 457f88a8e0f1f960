/*
 * Text watcher that, on every text change, hands the activity's length-change callback a false
 * flag, the trimmed length of the verification input and the edited field's length.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterPasswordTextWatcher implements TextWatcher {

	final UserRegisterSubmitActivity activity;

	RegisterPasswordTextWatcher(UserRegisterSubmitActivity activity) {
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
		// Untrimmed, unlike the other field's length, so spaces count here: typing "ab " gives 3.
		int currentSize = s.length();
		final int phoneSize = activity.verificationInput.getText().toString().trim().length();
		// The false flag comes first, then the verification input's length, then this field's
		// length.
		activity.onInputLengthChanged(false, phoneSize, currentSize);
	}

}

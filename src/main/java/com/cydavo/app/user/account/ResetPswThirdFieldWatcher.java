/*
 * Text watcher that calls the reset activity's field-length callback with index 3, the trimmed
 * password and phone lengths, and the edited field's raw length last.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class ResetPswThirdFieldWatcher implements TextWatcher {

	final UserResetPswActivity activity;

	ResetPswThirdFieldWatcher(UserResetPswActivity activity) {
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

		final int passwordSize = activity.passwordEditText.getText().toString().trim().length();
		final int phoneSize = activity.phoneEditText.getText().toString().trim().length();
		// For example, a 6-character password, an 11-digit phone and 4 typed characters here give
		// (3, 6, 11, 4).
		activity.onFieldLengthChanged(3, passwordSize, phoneSize, currentSize);
	}

}

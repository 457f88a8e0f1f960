/*
 * Text watcher that, on each change, calls the reset activity's field-length callback with index
 * 1, the edited field's raw length, then the trimmed phone and verification lengths.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class ResetPswFirstFieldWatcher implements TextWatcher {

	final UserResetPswActivity activity;

	ResetPswFirstFieldWatcher(UserResetPswActivity activity) {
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

		final int phoneSize = activity.phoneEditText.getText().toString().trim().length();
		final int verificationSize = activity.verificationEditText.getText().toString().trim().length();
		// The edited length fills the first slot, which the other two watchers fill with the
		// trimmed password length.
		activity.onFieldLengthChanged(1, currentSize, phoneSize, verificationSize);
	}

}

/*
 * Text watcher that reports to the reset activity with index 2, passing the trimmed password
 * length, the edited field's raw length and the trimmed verification length.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class ResetPswSecondFieldWatcher implements TextWatcher {

	final UserResetPswActivity activity;

	ResetPswSecondFieldWatcher(UserResetPswActivity activity) {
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
		final int verificationSize = activity.verificationEditText.getText().toString().trim().length();
		// The edited length sits in the second slot, where the other watchers put the phone
		// length, so the slot order stays password, phone, verification.
		activity.onFieldLengthChanged(2, passwordSize, currentSize, verificationSize);
	}

}

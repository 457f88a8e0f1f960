/*
 * Click listener tied to the password-reset activity whose click handler performs no action.
 */
package com.cydavo.app.user.account;

import android.view.View;

class ResetPswNoOpClickListener implements View.OnClickListener {

	final UserResetPswActivity activity;

	ResetPswNoOpClickListener(UserResetPswActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
	}
}

/*
 * Opens the login screen from registration, handing over the trimmed phone field as the "phone"
 * extra, then finishes the registration activity so it does not stay on the back stack.
 */
package com.cydavo.app.user.account;

import android.content.Intent;
import android.view.View;

class GoToLoginClickListener implements View.OnClickListener {
	
	final UserRegisterActivity registerActivity;
	
	GoToLoginClickListener(UserRegisterActivity registeractivity) {
		registerActivity = registeractivity;
	}

	@Override
	public void onClick(View v) {
		Intent intentTOLogin = new Intent(registerActivity, UserLoginActivity.class);
        intentTOLogin.putExtra("phone", registerActivity.phoneEdit.getText().toString().trim());
        registerActivity.startActivity(intentTOLogin);
        registerActivity.finish();
	}

}

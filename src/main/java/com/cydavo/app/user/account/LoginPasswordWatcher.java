/*
 * Text watcher for the login password field: each edit pairs the new password length with the
 * trimmed phone length and asks the login activity to refresh its clear icons.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class LoginPasswordWatcher implements TextWatcher {
	
	final UserLoginActivity loginActivity;
	
	LoginPasswordWatcher(UserLoginActivity loginactivity) {
		loginActivity = loginactivity;
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int pwLen = s.length();
        String phone = loginActivity.phoneEdit.getText().toString().trim();
        int phoneLen = phone.length();
        // Passes false where the phone watcher passes true, so the activity can tell which field
        // fired; the password length here counts spaces, the phone length does not.
        loginActivity.updateClearIcons(false, phoneLen, pwLen);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}

/*
 * Text watcher for the login phone field: each edit reports the raw phone length and the trimmed
 * password length to the login activity, which updates its clear icons.
 */
package com.cydavo.app.user.account;

import android.text.Editable;
import android.text.TextWatcher;

class LoginPhoneWatcher implements TextWatcher {
	
	final UserLoginActivity loginActivity;

	LoginPhoneWatcher(UserLoginActivity loginactivity) {
		loginActivity = loginactivity;
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int phoneLen = s.length();
        String pw = loginActivity.passwordEdit.getText().toString().trim();
        int pwLen = pw.length();
        // true here and false in the password watcher tell the activity which field changed.
        loginActivity.updateClearIcons(true, phoneLen, pwLen);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}

/*
 * Focus listener for the registration phone field: gaining focus sizes the clear button by the
 * trimmed phone length, and losing focus hides it. Focus changes on other views are ignored.
 */
package com.cydavo.app.user.account;

import android.view.View;

import com.cydavo.R;

class RegisterPhoneFocusListener implements View.OnFocusChangeListener {
	
	final UserRegisterActivity registerActivity;
	
	RegisterPhoneFocusListener(UserRegisterActivity registeractivity) {
		registerActivity = registeractivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		final int id = v.getId();
        switch (id) {
	        case R.id.et_user_register_phoneNum: { // user phone editor
	            if (hasFocus) {
	            	String content = registerActivity.phoneEdit.getText().toString().trim();              
	                int len = content.length();
	                registerActivity.updateClearButton(len);
	            } else {
	            	// GONE rather than INVISIBLE, so the button also gives up its layout space.
	            	registerActivity.clearButton.setVisibility(View.GONE);
	            }
	            break;
	        }
	    }

	}

}

/*
 * SMS SDK callback for registration that forwards every event, result code and payload to the UI
 * thread, wrapped in an SmsEventRunnable.
 */
package com.cydavo.app.user.account;

import cn.smssdk.EventHandler;

class RegisterEventHandler extends EventHandler {
	
	final UserRegisterActivity registerActivity;
	
	RegisterEventHandler(UserRegisterActivity registeractivity) {
		registerActivity = registeractivity;
	}
	
	@Override
    public void afterEvent(int event, int result, Object data) {
        registerActivity.runOnUiThread(new SmsEventRunnable(this, result, event, data));
    }

}

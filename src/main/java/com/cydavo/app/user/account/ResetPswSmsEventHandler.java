/*
 * SMS SDK event handler that packages each callback for the password-reset activity.
 */
package com.cydavo.app.user.account;

import cn.smssdk.EventHandler;

class ResetPswSmsEventHandler extends EventHandler {

	final UserResetPswActivity activity;

	ResetPswSmsEventHandler(UserResetPswActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterEvent(int event, int result, final Object data) {
		// Running on the UI thread lets the result handling update dialogs, toasts and other views
		// safely from Android's point of view.
		activity.runOnUiThread(new ResetPswSmsResultRunnable(this, result, event, data));
	}

}

/*
 * SMS SDK event handler that wraps each callback's event, result and data in a runnable for the
 * registration activity.
 */
package com.cydavo.app.user.account;

import cn.smssdk.EventHandler;

class RegisterSmsEventHandler extends EventHandler {

	final UserRegisterSubmitActivity activity;

	RegisterSmsEventHandler(UserRegisterSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterEvent(int event, int result, final Object data) {
		// Posting to the UI thread lets the result handling touch views, whatever thread delivered
		// the event.
		activity.runOnUiThread(new RegisterSmsResultRunnable(this, result, event, data));
	}

}

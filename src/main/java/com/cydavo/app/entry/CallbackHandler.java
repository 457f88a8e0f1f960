/*
 * Android Handler that turns message codes into callbacks, which run on the thread of the
 * handler's Looper.
 */
package com.cydavo.app.entry;

import android.os.Handler;
import android.os.Message;

/**
 * Callback Handler
 */
public abstract class CallbackHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// 1 means success, -1 error and 0 completion; other codes are ignored.
		switch(msg.what) {
		case 1:
			onSuccess();
			break;
		case -1:
			onError();
			break;
		case 0:
			onComplete();
			break;
		default:
			break;
		}
	}
	
	public abstract void onSuccess();

	public abstract void onComplete();

	public abstract void onError();
	
}

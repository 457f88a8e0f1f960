/*
 * Handler bound to the constructing thread's looper that hands each message to the activity's
 * handleUiMessage unless its mIsDetroy flag is set.
 */
package com.cydavo.common.base;

import android.os.Handler;
import android.os.Message;

class ActivityUiHandler extends Handler {
	
	final BaseFragmentActivity activity;

	ActivityUiHandler(BaseFragmentActivity activityByRef) {
		super();
		activity = activityByRef;
	}
	
	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!activity.mIsDetroy) {
			activity.handleUiMessage(msg);
		}
    }
}

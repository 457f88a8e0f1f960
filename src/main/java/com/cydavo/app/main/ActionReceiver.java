/*
 * Receives broadcasts on behalf of the home activity and hands each one, with its context and
 * intent, to handleBroadcast.
 */
package com.cydavo.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {

	final BaseHomeActivity activity;

	ActionReceiver(BaseHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleBroadcast(context, intent);
	}

}

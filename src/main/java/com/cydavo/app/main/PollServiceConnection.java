/*
 * Connection to the poll service that keeps the activity's serviceBound flag in step with the
 * binding. On connect it registers the activity's pollManager as the listener on the returned
 * binder.
 */
package com.cydavo.app.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cydavo.app.poll.PollService;

class PollServiceConnection implements ServiceConnection {

	final BaseHomeActivity activity;

	PollServiceConnection(BaseHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceBound = true;
		PollService.PollBinder binder = (PollService.PollBinder) service;
		// A null binder still counts as bound, but no listener is registered.
		if (binder != null) {
			binder.setListener(activity.pollManager);
		}
	}

}

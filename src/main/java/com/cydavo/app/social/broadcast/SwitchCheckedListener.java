/*
 * Each switch change is saved to MultiUserPrefs, and PollManager auto-polling is set to match.
 * Only switching off also logs an analytics event on the "msg_page" page with a fixed label.
 */
package com.cydavo.app.social.broadcast;

import android.view.View;

import com.cydavo.app.poll.PollManager;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.views.SwitchButton;

class SwitchCheckedListener implements SwitchButton.OnSwitchChangeListener {
	
	final CLSBroadcastSwitchActivity activity;
	
	SwitchCheckedListener(CLSBroadcastSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(View view, boolean checked) {
		MultiUserPrefs.getPrefs().setClsBroadcastOpen(checked);
		PollManager.getInstance().setAutoPoll(checked);
		if (!checked) {
			Analytics.onEventWithLabel(activity, "msg_page", "财联社开关");
		}
	}
	
}

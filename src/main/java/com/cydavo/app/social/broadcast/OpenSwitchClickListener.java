/*
 * Click handler for the list screen's title-bar button; it opens CLSBroadcastSwitchActivity
 * through the activity's startActivity(Class) helper.
 */
package com.cydavo.app.social.broadcast;

import android.view.View;

class OpenSwitchClickListener implements View.OnClickListener {
	
	final CLSBroadcastListActivity activity;
	
	OpenSwitchClickListener(CLSBroadcastListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(CLSBroadcastSwitchActivity.class);
	}
	
}

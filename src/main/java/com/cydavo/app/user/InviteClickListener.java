/*
 * On click, opens the invite activity's share dialog and records an invite_friend analytics event
 * with a fixed label.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.app.stats.Analytics;

class InviteClickListener implements View.OnClickListener {

	final InviteFriendsActivity activity;

	InviteClickListener(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showShareDialog();
		Analytics.onEventWithLabel(activity, "invite_friend", "邀请次数");
	}
}

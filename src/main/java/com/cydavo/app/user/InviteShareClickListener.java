/*
 * On click, prepares the ShareHelper and shares the activity's invite share text under a title
 * taken from string resources.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.UiHelper;

class InviteShareClickListener implements View.OnClickListener {

	final InviteFriendsActivity activity;
	private final ShareHelper shareHelper;

	InviteShareClickListener(InviteFriendsActivity activity,
			ShareHelper shareHelper) {
		this.activity = activity;
		this.shareHelper = shareHelper;
	}

	@Override
	public void onClick(View v) {
		shareHelper.prepare();
		// activity.inviteInfo must already be loaded; if it is null this throws
		// NullPointerException.
		shareHelper.share(UiHelper.getString(R.string.invite_firends_share_title), activity.inviteInfo.shareText, null);
	}
}

/*
 * Opens the profile of the tapped entry in the activity's displayedUsers through Navigator.
 */
package com.cydavo.app.user;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.listener.SafeItemClickListener;

class FollowUserItemClickListener extends SafeItemClickListener {

	final BaseFollowUserListActivity activity;

	FollowUserItemClickListener(BaseFollowUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClicked(AdapterView parent, View view, int position,
			long id) {
		// Unlike the favorites listeners, no header count is subtracted, so the position is used
		// as the index directly and anything outside displayedUsers is ignored.
		if (position < 0 || position >= activity.displayedUsers.size()) {
			return;
		}
		Navigator.openUserProfile(activity, (FollowInfo) activity.displayedUsers.get(position));
	}
}

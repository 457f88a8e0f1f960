/*
 * Opens the login user's own page when the header of RankIndependentListActivity is tapped, then
 * lets the activity record the analytics event that fits its ranking type and period.
 */
package com.cydavo.app.rank;

import android.view.View;

import com.cydavo.app.utils.Navigator;

class RankIndependentHeaderClickListener implements View.OnClickListener {
	final RankIndependentListActivity activity;

	RankIndependentHeaderClickListener(RankIndependentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Navigator.openCurrentUser(activity, activity.currentUser);
		activity.trackRankPageAccess();
	}
}

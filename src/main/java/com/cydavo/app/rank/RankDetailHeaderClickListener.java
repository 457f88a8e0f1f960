/*
 * Opens the login user's own page when the ranking header is tapped, then records a
 * user_page_access analytics event. The host activity and current user are read from
 * RankDetailFragment at click time.
 */
package com.cydavo.app.rank;

import android.view.View;

import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;

class RankDetailHeaderClickListener implements View.OnClickListener {
	final RankDetailFragment fragment;

	RankDetailHeaderClickListener(RankDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Navigator.openCurrentUser(fragment.activity, fragment.currentUser);
		Analytics.onEventWithLabel(fragment.activity, "user_page_access", "排行榜列表");
	}
}

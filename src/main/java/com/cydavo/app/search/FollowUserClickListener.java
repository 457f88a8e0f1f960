/*
 * Handles a tap on a user row's follow button in search results: it requires login, then chooses a
 * relationship request from the user's current follow2 state and passes a result handler that
 * later updates the same row.
 */
package com.cydavo.app.search;

import android.app.Activity;
import android.view.View;

import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.search.SearchUserAdapter.UserViewHolder;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.utils.LoginChecker;

class FollowUserClickListener implements View.OnClickListener {
	final SearchUserAdapter outer;
	private final FollowInfo user;
	private final long userId;
	private final UserViewHolder holder;

	FollowUserClickListener(SearchUserAdapter outer, FollowInfo user,
			long userId, UserViewHolder holder) {
		this.outer = outer;
		this.user = user;
		this.userId = userId;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// Stops here when requireLogin returns false; the cast means the adapter's context must be
		// an Activity.
		if (!LoginChecker.requireLogin((Activity) outer.context)) {
			return;
		}

		// follow2: 0 not followed, 1 following, 2 friends
		if (user.follow2 == 1
				|| user.follow2 == 2) {
			UserApi.fetchFollowTypeAsync(userId, new FollowUserResultHandler(
					this, user, holder));
		} else if (user.follow2 == 0) {
			UserApi.fetchFollowStateAsync(userId, new ResultHandler(this, user, holder));
			// The analytics event is logged only for the not-followed case.
			Analytics.onEventWithLabel(outer.context, "focus_user", "Search");
		}
	}
}

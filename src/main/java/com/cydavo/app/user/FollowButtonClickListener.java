/*
 * Click handler for one follow-list row's button. From the row's current follow2 value it starts
 * either an unfollow or a follow request. The outcome goes to a Handler that routes back to the
 * owning adapter.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.stats.Analytics;

class FollowButtonClickListener implements View.OnClickListener {
	final FollowUserListAdapter adapter;
	private final long userId;
	private final FollowInfo user;
	private final FollowUserListAdapter.ViewHolder holder;


	FollowButtonClickListener(FollowUserListAdapter a,
			FollowInfo user,
			long userId,
			FollowUserListAdapter.ViewHolder holder) {
		this.adapter = a;
		this.user = user;
		this.userId = userId;
		this.holder = holder;
	}


	@Override
	public void onClick(View v) {
		// follow2 values 1 and 2 lead to the unfollow request. The value 0 leads to the follow
		// request plus an analytics event. Any other value does nothing.
		if (this.user.follow2 == 1 || this.user.follow2 == 2) {
			// 已关注或好友,取消关注
			UserApi.fetchFollowTypeAsync(this.userId,
					new UnfollowResultHandler(this, this.user, this.holder));
		} else if (this.user.follow2 == 0) {
			// 未关注,申请关注
			UserApi.fetchFollowStateAsync(this.userId,
					new FollowResultHandler(this, this.user, this.holder));
			Analytics.onEventWithLabel(this.adapter.context, "focus_user",
					"FansList"); // 关注用户(通过FollowButton)
		}
	}
}

/*
 * Handler that forwards a relationship result message to the owning SearchUserAdapter, which
 * updates the user's follow2 state and the row's follow button; built without a Looper, it handles
 * messages on the thread that created it.
 */
package com.cydavo.app.search;

import android.os.Handler;
import android.os.Message;

import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.search.SearchUserAdapter.UserViewHolder;

class FollowUserResultHandler extends Handler {
	final FollowUserClickListener outer;
	private final FollowInfo user;
	private final UserViewHolder holder;

	FollowUserResultHandler(FollowUserClickListener outer, FollowInfo user,
			UserViewHolder holder) {
		this.outer = outer;
		this.user = user;
		this.holder = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		outer.outer.handleRelationResult(msg, user, holder.followButton);
	}
}

/*
 * Passes the reply to a relation request to the owning listener's outer object, together with the
 * user and the follow button captured when the handler was built, so the reply acts on that row's
 * button.
 */
package com.cydavo.app.search;

import android.os.Handler;
import android.os.Message;

import com.cydavo.app.entry.FollowInfo;

class ResultHandler extends Handler {
	final FollowUserClickListener owner;
	private final FollowInfo user;
	private final SearchUserAdapter.UserViewHolder request;

	ResultHandler(FollowUserClickListener listener, FollowInfo user, SearchUserAdapter.UserViewHolder holder) {
		this.owner = listener;
		this.user = user;
		this.request = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.outer.handleRelationResult(msg, this.user, request.followButton);
	}
}

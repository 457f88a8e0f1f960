/*
 * Handler for the outcome of the unfollow request started by a follow button. It forwards the
 * message, the row's FollowInfo and the follow button to the adapter, whose msg.what decides the
 * new relation and UI.
 */
package com.cydavo.app.user;

import android.os.Handler;
import android.os.Message;

import com.cydavo.app.entry.FollowInfo;

class UnfollowResultHandler extends Handler {
	final FollowButtonClickListener clickListener;
	private final FollowInfo user;
	private final FollowUserListAdapter.ViewHolder holder;


	UnfollowResultHandler(FollowButtonClickListener l,
			FollowInfo user,
			FollowUserListAdapter.ViewHolder holder) {
		this.clickListener = l;
		this.user = user;
		this.holder = holder;
	}


	@Override
	public void handleMessage(Message msg) {
		this.clickListener.adapter.handleRelationMessage(msg, this.user,
				this.holder.followView);
	}
}

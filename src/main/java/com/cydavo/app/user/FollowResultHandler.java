/*
 * Handler for the outcome of a follow request. It passes the message, the row's FollowInfo and the
 * row's follow button to the list adapter, which derives the new state from msg.what.
 */
package com.cydavo.app.user;

import android.os.Handler;
import android.os.Message;

import com.cydavo.app.entry.FollowInfo;

class FollowResultHandler extends Handler {
	final FollowButtonClickListener clickListener;
	private final FollowInfo user;
	private final FollowUserListAdapter.ViewHolder holder;


	FollowResultHandler(FollowButtonClickListener l,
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

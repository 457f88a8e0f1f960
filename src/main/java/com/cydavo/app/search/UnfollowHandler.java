/*
 * Receives the result message of the request that UserFollowClickListener starts for an
 * already-followed user, and passes it, with that user and the row's follow button, to
 * handleFollowResult.
 */
package com.cydavo.app.search;

import android.os.Handler;
import android.os.Message;

import com.cydavo.app.entry.SearchUser;

class UnfollowHandler extends Handler {
    final UserFollowClickListener listener;
    private final SearchUser user;
    private final SearchResultAdapter.UserViewHolder holder;

    UnfollowHandler(UserFollowClickListener listener, SearchUser user,
            SearchResultAdapter.UserViewHolder holder) {
        this.listener = listener;
        this.user = user;
        this.holder = holder;
    }

    public void handleMessage(Message msg) {
        listener.adapter.handleFollowResult(msg, user, holder.followButton);
    }
}

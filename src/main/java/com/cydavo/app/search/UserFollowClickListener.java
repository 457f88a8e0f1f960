/*
 * Handles taps on a user row's follow button from SearchResultAdapter. After a login check, it
 * starts an asynchronous UserApi request and picks which one from the user's current follow2
 * value. It hands the request a handler that sends the result back to adapter.handleFollowResult,
 * which updates the same user and button.
 */
package com.cydavo.app.search;

import android.app.Activity;
import android.view.View;

import com.cydavo.app.entry.SearchUser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.utils.LoginChecker;

/**
 * 关注/取消关注事件处理
 * 
 */
class UserFollowClickListener implements android.view.View.OnClickListener {
    final SearchResultAdapter adapter;
    private final SearchUser user;
    private final long userId;
    private final SearchResultAdapter.UserViewHolder holder;

    UserFollowClickListener(SearchResultAdapter adapter, SearchUser user, long userId,
            SearchResultAdapter.UserViewHolder holder) {
        this.adapter = adapter;
        this.user = user;
        this.userId = userId;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        // The adapter's context is cast to Activity, so the adapter must be built with an
        // Activity. Nothing happens unless requireLogin returns true.
        if (LoginChecker.requireLogin((Activity)adapter.context)) {
            // The values 1 and 2 go through UnfollowHandler and 0 through FollowHandler. Only the
            // follow path records an analytics event, and any other value does nothing.
            if (user.follow2 == 1 || user.follow2 == 2) {
                UserApi.fetchFollowTypeAsync(userId, new UnfollowHandler(this, user,
                        holder));
            } else if (user.follow2 == 0) {
                UserApi.fetchFollowStateAsync(userId, new FollowHandler(this, user,
                        holder));
                Analytics.onEventWithLabel(adapter.context, "focus_user", "Search");
            }
        }
    }
}

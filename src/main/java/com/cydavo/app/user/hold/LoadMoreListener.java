/*
 * Forwards each load-more event from the list to loadMoreData on the activity it was built with.
 */
package com.cydavo.app.user.hold;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {

    final UserCompetitionHoldActivity activity;

    LoadMoreListener(UserCompetitionHoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();
    }
}

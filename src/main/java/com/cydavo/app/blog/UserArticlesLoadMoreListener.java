/*
 * Passes the pull list's load-more callback straight to UserArticlesActivity.loadMoreData, keeping
 * no state of its own.
 */
package com.cydavo.app.blog;

import com.cydavo.app.views.listview.PullLoadMoreNormalListView;

class UserArticlesLoadMoreListener implements PullLoadMoreNormalListView.OnLoadMoreListener {

    final UserArticlesActivity activity;

    UserArticlesLoadMoreListener(UserArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();
    }

}

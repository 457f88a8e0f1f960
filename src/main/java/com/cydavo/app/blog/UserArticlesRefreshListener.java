/*
 * Turns a pull-to-refresh gesture into a call to UserArticlesActivity.refreshData; the refreshView
 * argument is not used.
 */
package com.cydavo.app.blog;

import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;

class UserArticlesRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final UserArticlesActivity activity;

    UserArticlesRefreshListener(UserArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // 刷新数据
        activity.refreshData();
    }

}

package com.cydavo.app.hearsay;

import android.widget.ListView;

import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;

/**
 * Pull-to-refresh asks for the items newer than the head of the feed.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final HearsayListActivity activity;

    /**
     * A pull only sets the activity's load mode; the mode value is passed to setLoadMode as it
     * stands.
     */
    RefreshListener(HearsayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.setLoadMode(1114115);
    }
}

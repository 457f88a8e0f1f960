package com.cydavo.app.hearsay;

import com.cydavo.app.views.listview.PullLoadMoreNormalListView1;

/**
 * Reaching the end of the feed asks for the items older than its tail.
 */
class LoadMoreListener implements PullLoadMoreNormalListView1.OnLoadMoreListener {

    final HearsayListActivity activity;

    LoadMoreListener(HearsayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Passes only the mode value; the activity's setLoadMode acts on it.
        activity.setLoadMode(1114118);
    }
}

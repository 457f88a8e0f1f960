/*
 * Loads the next betting record page by posting message 111, the activity's RECORD_INDEX, which
 * requests the current pageIndex.
 */
package com.cydavo.app.game.index;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
    final IndexGameActivity activity;

    LoadMoreListener(IndexGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.sendEmptyBackgroundMessage(111);
    }
}

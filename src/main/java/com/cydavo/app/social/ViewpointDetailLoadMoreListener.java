/*
 * Passes the list's load-more callback straight to the activity, which loads further data whenever
 * the list asks for it.
 */
package com.cydavo.app.social;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class ViewpointDetailLoadMoreListener implements OnLoadMoreListener {
    final ViewpointDetailNewActivity activity;

    ViewpointDetailLoadMoreListener(ViewpointDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();
    }
}

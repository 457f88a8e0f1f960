/*
 * Passes the list's load-more event straight to the activity's loadMoreData. It holds no state
 * beyond the activity reference.
 */
package com.cydavo.app.social;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class ViewpointListRefreshListener implements OnLoadMoreListener {

    final ViewpointListNewActivity activity;

    ViewpointListRefreshListener(ViewpointListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();
    }
}

/*
 * Handles a swipe-to-refresh gesture by keeping the activity's refresh spinner showing and asking
 * the activity to reload its data.
 */
package com.cydavo.app.social;

import android.support.v4.widget.SwipeRefreshLayout;

class ViewpointDetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ViewpointDetailNewActivity activity;

    ViewpointDetailRefreshListener(ViewpointDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.swipeRefresh.setRefreshing(true);
        activity.refreshData();
    }
}

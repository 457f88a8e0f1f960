/*
 * Starts a full data reload on the activity when the swipe refresh layout is pulled.
 */
package com.cydavo.app.game.index;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final IndexGameActivity activity;

    RefreshListener(IndexGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshData();
    }
}

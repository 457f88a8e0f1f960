/*
 * Handles the swipe-to-refresh gesture by reloading the activity's data. It does nothing while the
 * activity reports isUseFloatTitle as true.
 */
package com.cydavo.app.user.hold;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final UserCompetitionHoldActivity activity;

    RefreshListener(UserCompetitionHoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!activity.isUseFloatTitle()) {
            activity.refreshData();
        }
    }
}

/*
 * Lets the activity's pull-to-refresh start only while the list is at its very top. The first item
 * must be visible and its top edge must not sit above the list. A top of -12 px disables refresh,
 * and an empty list counts as top 0.
 */
package com.cydavo.app.user.hold;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.BaseScrollListener;

class HoldScrollListener extends BaseScrollListener {

    final UserCompetitionHoldActivity activity;

    HoldScrollListener(UserCompetitionHoldActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        int topRowVerticalPosition = view.getChildCount() == 0 ? 0 : view
                .getChildAt(0)
                .getTop();
        activity.refreshLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
    }
}

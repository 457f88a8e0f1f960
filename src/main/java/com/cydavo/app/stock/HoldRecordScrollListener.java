/*
 * Turns the activity's refresh on only while the list sits at its very top, and off at any other
 * scroll position.
 */
package com.cydavo.app.stock;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.BaseScrollListener;

class HoldRecordScrollListener extends BaseScrollListener {

    final HoldRecordActivity activity;

    HoldRecordScrollListener(HoldRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no child to measure, so its top stays 0 and it counts as being at the
        // top.
        int firstItemTop = 0;
        if (view.getChildCount() != 0) {
            firstItemTop = view.getChildAt(0).getTop();
        }
        if (firstVisibleItem == 0 && firstItemTop >= 0) {
            activity.setRefreshEnabled(true);
        } else {
            activity.setRefreshEnabled(false);
        }
    }
}

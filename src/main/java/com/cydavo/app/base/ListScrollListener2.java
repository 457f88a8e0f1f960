/*
 * Allows pull-to-refresh only when the list is scrolled fully to its top, on top of the base
 * scroll handling.
 */
package com.cydavo.app.base;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.BaseScrollListener;

class ListScrollListener2 extends BaseScrollListener {

    final BaseListViewFragment fragment;

    ListScrollListener2(BaseListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        //得到第一行显示的view的top
        int topEdge = 0;
        int count = view.getChildCount();
        // An empty list has no child, so topEdge stays 0 and refresh stays allowed.
        if (count != 0) {
            topEdge = view.getChildAt(0).getTop();
        }
        // The first row must also show its top edge; a row partly scrolled off gives a negative
        // top and blocks refresh.
        if (firstVisibleItem == 0 && topEdge >= 0) {
            fragment.setRefreshEnabled(true);
        } else {
            fragment.setRefreshEnabled(false);
        }
    }
}

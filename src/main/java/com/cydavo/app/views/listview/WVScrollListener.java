/*
 * Tracks how far the first visible row has scrolled past the list's top, and reports each new
 * value together with the previous one.
 */
package com.cydavo.app.views.listview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class WVScrollListener implements OnScrollListener {

    final WVListView listView;

    WVScrollListener(WVListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Stays 0 when the list has no children; a first child whose top is -30 gives 30. The
        // value counts within one row and restarts when another row becomes first.
        int offset = 0;
        final View firstChild = view.getChildAt(0);
        if (firstChild != null) {
            offset = -firstChild.getTop();
        }
        // The stored offset is read before it is updated below, so the callback gets the old value
        // as its fourth argument.
        if (listView.scrollChangedListener != null) {
            listView.scrollChangedListener.onScrollPositionChanged(0, offset, 0, listView.scrollOffset);
        }
        listView.scrollOffset = offset;
    }
}

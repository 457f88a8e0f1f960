package com.cydavo.app.views.listview;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/** PinnedHeaderLoadMoreListView中的滚动事件监听器 */
class PinnedHeaderScrollListener implements OnScrollListener {

    /** The list view. */
    final PinnedHeaderLoadMoreListView listView;

    /**
     * Instantiates a new scroll listener.
     * 
     * @param listView the list view
     */
    PinnedHeaderScrollListener(PinnedHeaderLoadMoreListView listView) {
        this.listView = listView;
    }

    /**
     * On scroll.
     * 
     * @param view the view
     * @param firstVisibleItem the first visible item
     * @param visibleItemCount the visible item count
     * @param totalItemCount the total item count
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts as reached when the visible rows end at the last row or one before it.
        // For example, first 10 with 5 visible and total 16 gives 15 >= 15. An empty list never
        // counts.
        listView.lastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

        // This listener's own bookkeeping runs first, then the user's listener gets the same
        // event.
        if (listView.userScrollListener2 != null) {
            listView.userScrollListener2.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * On scroll state changed.
     * 
     * @param view the view
     * @param scrollState the scroll state
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading is triggered once, when scrolling settles at the end, and not on every scroll
        // frame.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && listView.lastItemVisible) {
            listView.triggerLoadMore();
        }
        if (listView.userScrollListener2 != null) {
            listView.userScrollListener2.onScrollStateChanged(view, scrollState);
        }
    }
}

/*
 * Tracks whether the user is scrolling the paged list, and only then forwards each scroll position
 * with the fragment's threshold to its page scroll listener.
 */
package com.cydavo.app.base;

import android.widget.AbsListView;

class PagedListScrollListener implements AbsListView.OnScrollListener {

    final BasePagedListFragment fragment;

    PagedListScrollListener(BasePagedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both touch scrolling and flinging count; onScroll calls made while idle, such as after a
        // programmatic selection, are not forwarded.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.scrolling = true;
        } else {
            fragment.scrolling = false;

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (fragment.scrolling && fragment.scrollListener != null) {
            fragment.scrollListener.onPageScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount, fragment.scrollThreshold);
        }
    }
}

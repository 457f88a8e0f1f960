package com.cydavo.android.scroll;

import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Hears the scrolling of the pages (fragments) under a shared header, so that the header can move
 * with the page that is shown. Each call gives the index of the page that scrolled.
 */
public interface PageScrollListener {

    /** A page's list scrolled; the arguments are those of AbsListView.OnScrollListener.onScroll. */
    void onPageScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount, int pageIndex);

    /** A page's scroll view scrolled from (oldl, oldt) to (l, t). */
    void onScroll(ScrollView view, int l, int t, int oldl, int oldt, int pageIndex);
}

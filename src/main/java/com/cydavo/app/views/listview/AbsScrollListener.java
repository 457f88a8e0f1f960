package com.cydavo.app.views.listview;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 向上滚动或向下滚动的监听器
 */
public abstract class AbsScrollListener implements OnScrollListener {

    /** 上一个滚动的地方. */
    int lastFirstVisibleItem;

    /**
     * On scroll state changed.
     * 
     * @param view the view
     * @param scrollState the scroll state
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A new touch drag starts the comparison from the current first row, so earlier motion is
        // not counted as part of it.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            lastFirstVisibleItem = view.getFirstVisiblePosition();
        }
    }

    /**
     * On scroll.
     * 
     * @param view the view
     * @param firstVisibleItem the first visible item
     * @param visibleItemCount the visible item count
     * @param totalItemCount the total item count
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Compares with the first visible row from the previous callback. A falling index means up
        // and a rising index means down. Scrolling inside the same row reports neither.
        if (lastFirstVisibleItem > firstVisibleItem) {
            onScrollUp(view);
        } else if (lastFirstVisibleItem < firstVisibleItem) {
            onScrollDown(view);
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * On scroll up.
     * 
     * @param view the view
     */
    protected abstract void onScrollUp(AbsListView view);

    /**
     * On scroll down.
     * 
     * @param view the view
     */
    protected abstract void onScrollDown(AbsListView view);
}

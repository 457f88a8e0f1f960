package com.cydavo.app.utils;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.BaseScrollListener;

/**
 * List scroll listener for SlideVisibilityHelper: it shows the target view when the first visible
 * item index drops, meaning the list moved toward its top, and hides it when the index rises.
 */
class ListScrollDirectionListener extends BaseScrollListener {

    final SlideVisibilityHelper owner;

    /**
     * Starts at 0 and is reset when a touch drag begins, so a jump made by other code is not read
     * as a scroll direction.
     */
    int lastFirstVisibleItem;

    ListScrollDirectionListener(SlideVisibilityHelper slidevisibilityhelper) {
        owner = slidevisibilityhelper;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Equal indexes change nothing, so small scrolls within one item never toggle the view.
        if (lastFirstVisibleItem > firstVisibleItem) {
            // 向上滑动，顶部可见的视图索引减少了，view滑入
            owner.show();
        } else if (lastFirstVisibleItem < firstVisibleItem) {
            // 向下滑动，顶部可见的索引增加了，view滑出
            owner.hide();
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        super.onScrollStateChanged(absListView, scrollState);
        // Takes the starting position only when the user begins dragging.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // 记录开始拖动时的第一个可见位置
            lastFirstVisibleItem = absListView.getFirstVisiblePosition();
        }
    }
}

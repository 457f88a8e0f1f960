/*
 * Watches the article list's scroll state and uses it only to clear the activity's
 * scrolledToReviews flag.
 */
package com.cydavo.app.blog;

import android.widget.AbsListView;

/**
 * 快速滑动时重置滚动到评论的标记
 */
class ArticleScrollListener implements AbsListView.OnScrollListener {

    final ArticleActivity activity;

    ArticleScrollListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            activity.scrolledToReviews = false;
        }
    }

    /**
     * Per-frame scroll positions are not needed here, so this callback stays empty.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}

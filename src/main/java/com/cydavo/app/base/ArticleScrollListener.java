/*
 * Marks the article's reviews as no longer shown once the list starts a fling; drags and idle
 * states leave the reviewsShown flag as it is.
 */
package com.cydavo.app.base;

import android.widget.AbsListView;

class ArticleScrollListener implements AbsListView.OnScrollListener {

    final BaseArticleActivity activity;

    ArticleScrollListener(BaseArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            activity.reviewsShown = false;
        }

    }

    /**
     * Per-frame scroll positions are not needed here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}

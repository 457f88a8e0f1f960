/*
 * Forwards the list's load-more callback to the article activity's loadMoreData, holding no state
 * of its own.
 */
package com.cydavo.app.blog;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class ArticleLoadMoreListener implements OnLoadMoreListener {

    final ArticleActivity activity;

    ArticleLoadMoreListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();
    }

}

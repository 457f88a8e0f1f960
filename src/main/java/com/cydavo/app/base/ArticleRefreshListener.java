/*
 * Forwards each load-more event from the list to loadMoreData on the article activity, which does
 * all the work.
 */
package com.cydavo.app.base;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class ArticleRefreshListener implements OnLoadMoreListener {

    final BaseArticleActivity activity;

    ArticleRefreshListener(BaseArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();
    }
}

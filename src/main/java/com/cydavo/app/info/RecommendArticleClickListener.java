/*
 * Logs a blog_access analytics event, labelled with the recommended tab title, whenever an article
 * in the recommended list is tapped; the view and position are ignored.
 */
package com.cydavo.app.info;

import android.view.View;

import com.cydavo.app.stats.Analytics;
import com.cydavo.app.entry.news.NewsItem;

class RecommendArticleClickListener implements ArticleListAdapter.ArticleItemCallback {

    final RecommendFragment recommendFragment;

    RecommendArticleClickListener(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }
    @Override
    public void onItemClick(View view, NewsItem article, int position) {
        Analytics.onEventWithLabel(recommendFragment.getActivity(), "blog_access", "推荐");
    }
}

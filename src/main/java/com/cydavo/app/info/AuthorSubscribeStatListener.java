/*
 * Logs a blog_subscribe analytics event when an author's subscribe button is tapped, labelled by
 * which list the search screen's adapter is currently showing.
 */
package com.cydavo.app.info;

import android.view.View;

import com.cydavo.app.stats.Analytics;

class AuthorSubscribeStatListener implements AuthorListAdapter.AuthorSubscribeCallback {
    final SearchAuthorActivity searchActivity;

    AuthorSubscribeStatListener(SearchAuthorActivity searchActivity) {
        this.searchActivity = searchActivity;
    }
    @Override
    public void onSubscribeClick(View view, int position) {
        // Identity comparison: the featured label applies only when the adapter holds the very
        // authorList object; any other list counts as search results.
        if (searchActivity.adapter.getItems() == searchActivity.authorList) {
            Analytics.onEventWithLabel(searchActivity, "blog_subscribe",
                    "公众号精选");
        } else {
            Analytics.onEventWithLabel(searchActivity, "blog_subscribe",
                    "搜索结果列表");
        }
    }
}

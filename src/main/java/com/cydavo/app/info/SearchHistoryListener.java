/*
 * When an article in the results is tapped, records the current search keyword in the search
 * screen's history, newest first, keeping at most five entries.
 */
package com.cydavo.app.info;

import android.text.TextUtils;
import android.view.View;

import com.cydavo.app.entry.news.NewsItem;

import java.util.LinkedList;

class SearchHistoryListener implements ArticleListAdapter.ArticleItemCallback {
    final SearchArticleActivity searchActivity;

    SearchHistoryListener(SearchArticleActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onItemClick(View view, NewsItem article, int position) {
        // An empty or null keyword records nothing.
        if (!TextUtils.isEmpty(searchActivity.keyword)) {
            if (searchActivity.history == null) {
                // The history is created lazily on the first non-empty keyword.
                searchActivity.history = new LinkedList<String>();
                searchActivity.history.addFirst(searchActivity.keyword);
            } else {
                // A repeated keyword is neither re-added nor moved to the front. After adding, a
                // sixth distinct keyword pushes the oldest entry off the end.
                if (!searchActivity.history.contains(searchActivity.keyword)) {
                    searchActivity.history.addFirst(searchActivity.keyword);
                }
                if (searchActivity.history.size() > 5) {
                    searchActivity.history.removeLast();
                }
            }
        }
    }
}

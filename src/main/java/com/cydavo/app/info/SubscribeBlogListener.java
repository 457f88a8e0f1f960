/*
 * When an article in the book news list is tapped, logs a blog-access analytics event with the
 * subscription label; it does not open the article itself.
 */
package com.cydavo.app.info;

import android.view.View;

import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.app.stats.Analytics;

class SubscribeBlogListener implements ArticleListAdapter.ArticleItemCallback {

	final BookNewsFragment fragment;

	SubscribeBlogListener(BookNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View itemView, NewsItem item, int position) {
		Analytics.onEventWithLabel(fragment.getActivity(), "blog_access",
		        "订阅");
	}

}

/*
 * When an article in the author page's list is tapped, records a blog-access analytics event with
 * the public-account label. It does not open the article itself.
 */
package com.cydavo.app.info;

import android.view.View;

import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.app.stats.Analytics;

class BlogAccessListener implements ArticleListAdapter.ArticleItemCallback {

	final AuthorIndexActivity.AuthorDetailFragment host;

	BlogAccessListener(AuthorIndexActivity.AuthorDetailFragment host) {
		this.host = host;
	}

	@Override
	public void onItemClick(View itemView, NewsItem item, int position) {
		Analytics.onEventWithLabel(host.getActivity(), "blog_access",
				"公众号");
	}

}

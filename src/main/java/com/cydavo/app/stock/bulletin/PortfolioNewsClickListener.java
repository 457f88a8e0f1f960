/*
 * Handles taps in PortfolioNewsActivity's list. The position is shifted past header views and must
 * fall in the adapter's range with view type 1. The item's data must also be a NewsItem before the
 * detail screen opens, and the first open marks the item viewed and refreshes the list.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.stock.news.NewsDetailActivity;

class PortfolioNewsClickListener implements AdapterView.OnItemClickListener {

	final PortfolioNewsActivity activity;

	PortfolioNewsClickListener(PortfolioNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long l) {
		position -= activity.listView.getHeaderViewsCount();
		if (position >= 0 && position < activity.adapter.getCount()
				&& activity.adapter.getItemViewType(position) == 1) {
			final ListItem listItem = (ListItem) activity.items.get(position);
			// A null entry or non-news data ends the tap quietly instead of failing the cast
			// below.
			if(listItem == null||!(listItem.data instanceof NewsItem)){
				return;
			}
			NewsItem news = (NewsItem) listItem.data;
			Intent intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("NEWS_TYPE", news.type);
			intent.putExtra("NEWS_ITEM", news);
			activity.startActivity(intent);
			// isTop doubles as the viewed flag that picks the subdued text colour.
			if (!news.isTop) {
				news.isTop = true;
				activity.addReadId(news.newsUrl);
				activity.refreshAdapter();
			}
		}
	}
	
}

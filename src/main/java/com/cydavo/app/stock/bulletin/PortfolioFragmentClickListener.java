/*
 * Opens the detail screen for a tapped news row in PortfolioNewsFragment and marks the row as
 * viewed. It works directly on the fragment's list view, adapter and items.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.stock.news.NewsDetailActivity;

class PortfolioFragmentClickListener implements AdapterView.OnItemClickListener {

	final PortfolioNewsFragment fragment;

	PortfolioFragmentClickListener(PortfolioNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long l) {
		// Header views count as list positions, so they are subtracted to index into items. A tap
		// on the header gives a negative position and is ignored.
		position -= fragment.listView.getHeaderViewsCount();
		if (position >= 0 && fragment.adapter.getItemViewType(position) == 0) {
			NewsItem news = (NewsItem) fragment.items.get(position);
			Intent intent = new Intent(fragment.getActivity(),
					NewsDetailActivity.class);
			intent.putExtra("NEWS_TYPE", news.type);
			intent.putExtra("NEWS_ITEM", news);
			fragment.startActivity(intent);
			// Only the first open records the URL and redraws, so repeat taps don't grow the
			// viewed list.
			if (!news.isTop) {
				news.isTop = true;
				fragment.recordReadId(news.newsUrl);
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

}

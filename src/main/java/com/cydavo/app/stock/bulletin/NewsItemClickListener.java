/*
 * Opens the detail screen of the tapped news item and logs an access event, mapping the list's
 * newsType to the detail type passed on.
 */
package com.cydavo.app.stock.bulletin;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.stats.Analytics;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsListActivity activity;

	NewsItemClickListener(NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 减去listview的header数量，得到数据中的位置
		int realPosition = position - activity.listView.getHeaderViewsCount();
		// A tap on a header gives a negative index and is ignored.
		if (realPosition >= 0) {
			NewsItem newsItem = (NewsItem) activity.news.get(realPosition);
			switch (activity.newsType) {
			case 1:
				activity.openNewsDetail(newsItem, 1);
				Analytics.onEventWithLabel(activity,
						"art_access", "新闻列表");
				break;
			case 2:
				activity.openNewsDetail(newsItem, 2);
				Analytics.onEventWithLabel(activity,
						"art_access", "新闻列表");
				break;
			case 3:
				// Portfolio items pass their own type. On first open they are marked read, the URL
				// is recorded, and the adapter is refreshed so the title colour changes at once.
				activity.openNewsDetail(newsItem, newsItem.type);
				if (!newsItem.isTop) {
					newsItem.isTop = true;
					activity.addReadId(newsItem.newsUrl);
					activity.adapter.notifyDataSetChanged();
				}
				Analytics.onEventWithLabel(activity,
						"art_access", "自选股新闻");
				break;
			case 4:
				// Research reports open as detail type 3.
				activity.openNewsDetail(newsItem, 3);
				Analytics.onEventWithLabel(activity,
						"art_access", "新闻列表");
				break;
			default:
				break;
			}
		}
	}
}

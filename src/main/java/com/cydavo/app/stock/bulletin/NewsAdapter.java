/*
 * Binds NewsItem rows in one of two forms chosen by viewType. Type 3 fills stock name, title,
 * preview and time, and gives the row a card background from its position among getCount() rows.
 * Every other type shows the preview, cut to 30 characters, with a date. Found views are held in
 * small static holder classes.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Context;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;

import java.util.List;

public class NewsAdapter extends BaseListAdapter {
	// view_type 1 个股公告 2 个股新闻 3 自选股新闻 4 个股研究
	private int viewType;

	public NewsAdapter(Context appContext, List dataSource, int layoutResId,
			int viewType) {
		super(appContext, dataSource, layoutResId);
		this.viewType = viewType;
	}

	@Override
	public void bindView(View view, Object item, int position) {
		// Items must be NewsItem; any other type fails the cast.
		NewsItem news = (NewsItem) item;
		bindNewsView(view, news, position);
	}

	public void bindNewsView(View view, NewsItem news, int position) {
		if (viewType == 3) {
			bindNewsItem(view, news, position);
		} else {
			bindRelatedItem(view, news, position);
		}
	}

	private void bindNewsItem(View view, NewsItem newsItem, int position) {
		NewsAdapter.NewsViewHolder viewHolder = (NewsViewHolder) view.getTag();
		if (null == viewHolder) {
			viewHolder = new NewsAdapter.NewsViewHolder();
			viewHolder.stockNameView = (TextView) ViewInjector2.findView(view,
					R.id.stock_name_tv);
			viewHolder.titleView = (TextView) ViewInjector2.findView(view,
					R.id.info_title_tv);
			viewHolder.contentView = (TextView) ViewInjector2.findView(view,
					R.id.info_content_tv);
			viewHolder.timeView = (TextView) ViewInjector2.findView(view,
					R.id.time_tv);
			viewHolder.portfolioRow = ViewInjector2.findView(view,
					R.id.stock_info_portfolio_rl);
		}
		fillNewsItem(newsItem, viewHolder);
		// The card background call gets this row's position and the current row count.
		CardPaddingUtils.applyIndependentCardBackground(
				viewHolder.portfolioRow, position, getCount(),
				CardPaddingUtils.verticalPadding, false);
	}

	private void fillNewsItem(NewsItem newsItem, NewsViewHolder viewHolder) {
		viewHolder.stockNameView.setText(newsItem.stockName);
		viewHolder.titleView.setText(newsItem.newsTitle);
		viewHolder.contentView.setText(newsItem.preview);
		viewHolder.timeView.setText(DateUtils.formatTime(newsItem.newsTime));
		viewHolder.titleView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		// isTop is set on items already opened, by the read tracking in the list activities, so
		// opened titles take the sub colour and unread ones font0_color.
		viewHolder.titleView.setTextColor(UiHelper
				.getColor3(newsItem.isTop ? R.color.font_sub_color
						: R.color.font0_color));
	}

	private void bindRelatedItem(View view, NewsItem newsItem, int position) {
		NewsAdapter.RelatedViewHolder relatedViewHolder = (RelatedViewHolder) view
				.getTag();
		if (relatedViewHolder == null) {
			relatedViewHolder = new NewsAdapter.RelatedViewHolder();
			relatedViewHolder.titleView = (TextView) ViewInjector2.findView(
					view, R.id.title_tv);
			relatedViewHolder.timeView = (TextView) ViewInjector2.findView(view,
					R.id.time_tv);
			relatedViewHolder.container = ViewInjector2.findView(view,
					R.id.stock_related_container_rl);
			// Storing the holder in the tag lets a recycled view skip the findView lookups on its
			// next bind.
			view.setTag(relatedViewHolder);
		}
		fillRelatedItem(relatedViewHolder, newsItem);
	}

	/**
	 * Static because it works from the holder alone and needs no adapter state.
	 */
	static void fillRelatedItem(NewsAdapter.RelatedViewHolder relatedViewHolder,
			NewsItem newsItem) {
		// The related form shows the preview, not newsTitle, as its title.
		String title = newsItem.preview;
		// A 45-character preview becomes its first 30 characters plus "...", 33 in all; a null
		// preview is set as it is.
		if (title != null && title.length() > 30) {
			title = title.substring(0, 30) + "...";
		}
		relatedViewHolder.titleView.setText(title);
		// formatDate here, while the type-3 form uses formatTime.
		relatedViewHolder.timeView
				.setText(DateUtils.formatDate(newsItem.newsTime));
	}

	static class NewsViewHolder {
		TextView stockNameView;
		TextView titleView;
		TextView contentView;
		TextView timeView;
		View portfolioRow;
	}

	static class RelatedViewHolder {
		TextView titleView;
		TextView timeView;
		View container;
	}
}

/*
 * Binds one news row from the inherited dataList. createView inflates the row layout once and
 * keeps its text and background views in fields, and bindView fills them for position i each time
 * the row is shown. The card shape depends on the following entry, so bindView reads it as well as
 * the current one.
 */
package com.cydavo.app.stock.bulletin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ViewInjector2;

public class NewsItemView extends ListItemViewHolder {

	TextView titleView;
	TextView timeView;
	TextView detailsView;
	View backgroundView;
	
	/**
	 * Looked up once per holder and used only as the bottom gap under a row that closes a card
	 * group.
	 */
	private int bottomPadding = UiHelper.getDimensionPixelSize2(R.dimen.app_padding);
	
	@Override
	protected View createView() {
		View itemView = UiHelper.inflateLayout(R.layout.listitem_portfolio_news);
        titleView = (TextView)ViewInjector2.findView(itemView, R.id.message_title);
        timeView = (TextView)ViewInjector2.findView(itemView, R.id.message_time);
        detailsView = (TextView)ViewInjector2.findView(itemView, R.id.message_details);
        backgroundView = ViewInjector2.findView(itemView, R.id.card_background_ll);
        return itemView;
	}

	@Override
	protected void bindView(int i, int listSize, ViewGroup viewGroup) {
		NewsItem newsItem = (NewsItem) dataList.get(i);
        // A row closes its card when it is the final entry or the next entry has kind 1. For
        // [news, news, kind 1, news] of size 4, rows 1 and 3 close cards and row 0 does not.
        boolean isLastItem = false;
        if (i + 1 != listSize)
        {
            NewsItem nextItem = (NewsItem) dataList.get(i + 1);
            if (nextItem.kind == 1)
                isLastItem = true;
        } else
        {
            isLastItem = true;
        }
        if (isLastItem){
            backgroundView.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
            // Padding is set in both branches because a reused row may still carry the previous
            // value.
            getItemView().setPadding(0,0,0,bottomPadding);
        }
        else{
            backgroundView.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
            getItemView().setPadding(0,0,0,0);
        }
        titleView.setText(newsItem.stockName);
        timeView.setText(DateUtils.formatTime(newsItem.newsTime));
        String title;
        // Types 1 to 3 each put a fixed prefix before the headline, and any other type shows the
        // headline unchanged.
        switch (newsItem.type)
        {
        case 1:
            title = (new StringBuilder("\u3010\u516C\u544A\u3011")).append(newsItem.newsTitle).toString();
            break;

        case 2:
            title = (new StringBuilder("\u3010\u65B0\u95FB\u3011")).append(newsItem.newsTitle).toString();
            break;

        case 3:
            title = (new StringBuilder("\u3010\u7814\u62A5\u3011")).append(newsItem.newsTitle).toString();
            break;

        default:
            title = newsItem.newsTitle;
            break;
        }
        detailsView.setText(title);
        // isTop picks the subdued colour; the portfolio fragment sets it for entries whose URL is
        // in its viewed list.
        detailsView.setTextColor(UiHelper.getColor3( newsItem.isTop ? R.color.font_sub_color: R.color.font0_color));
	}
	
	
	
}

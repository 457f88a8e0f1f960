/*
 * Robolectric tests of two news lists, with a login before each test. The first goes from
 * DetailScreen through the news "more" button into the stock news list, checks the paging
 * parameters and opens a row. The second opens the watchlist news from the fourth message row,
 * checks the day-header and news view types, opens a news item and checks its flag. The third
 * opens the same screen directly, loads the next page and checks that its rows are appended under
 * the existing day header.
 */
package com.cydavo.app.stock.bulletin;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.waitForText;
import static com.cydavo.app.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.message.MessageActivity;
import com.cydavo.app.stock.DetailScreen;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.app.stock.news.NewsDetailActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The stock's news list (the detail screen's news "more") and the watchlist news (the message
 * list's "自选股资讯"): each lists what the API gives, and a row opens the news.
 */
@RunWith(RobolectricTestRunner.class)
public class StockNewsScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Before
    public void logIn() {
        ScreenTests.logIn();
    }

    @Test
    public void theStockNewsListOpensFromTheDetailAndOpensANews() {
        StockDetailActivity detail = DetailScreen.open();
        // The test waits for one of the news titles before tapping "more", because the news
        // sections load late.
        DetailScreen.waitForNews(detail, "浦发银行发布年报");
        detail.findViewById(R.id.bulletin_more).performClick();
        Intent intent = started(detail, NewsListActivity.class);
        // new_type must be 2, and the same 2 comes back as NEWS_TYPE when a row is opened below.
        assertEquals(2, intent.getIntExtra("new_type", 0));

        NewsListActivity news = open(NewsListActivity.class, intent);
        waitForText(news, "浦发银行新闻");
        waitForText(news, "机构调研浦发银行");
        // The first page is requested with n=10 and page=1.
        assertEquals("10", api.lastRequest("stock/sh600000/news/list").param("n"));
        assertEquals("1", api.lastRequest("stock/sh600000/news/list").param("page"));

        ListView list = news.listView;
        // Position 1 is clicked, and it must open the news with id "n2".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent opened = started(news, NewsDetailActivity.class);
        assertEquals(2, opened.getIntExtra("NEWS_TYPE", 0));
        assertEquals("n2", ((NewsItem) opened.getSerializableExtra("NEWS_ITEM")).newsId);
    }

    @Test
    public void theWatchlistNewsOpenFromTheMessagesUnderTheirDay() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView conversations = messages.getListView();
        // The watchlist news is the fourth conversation, at headers + 3.
        int watchlistNews = conversations.getHeaderViewsCount() + 3;
        ApiServerRule.waitFor(() -> conversations.getAdapter().getCount() > watchlistNews);
        conversations.performItemClick(conversations.getAdapter().getView(watchlistNews, null, conversations),
                watchlistNews, 0);
        PortfolioNewsActivity news = open(PortfolioNewsActivity.class, started(messages, PortfolioNewsActivity.class));

        ApiServerRule.waitFor(() -> news.adapter != null && news.adapter.getCount() == 3);
        assertEquals("10", api.lastRequest("social/1001/stock_news/list").param("pagesize"));
        // One day header, then the two news of that day.
        assertEquals(0, news.adapter.getItemViewType(0));
        assertEquals(1, news.adapter.getItemViewType(1));
        // performItemClick takes the ListView position, which counts header views, while the view
        // itself is built from adapter position 2.
        int row = news.listView.getHeaderViewsCount() + 2;
        View view = news.adapter.getView(2, null, news.listView);
        // Either form passes: the row contains the news title somewhere, or its message_title
        // holds the stock name.
        assertTrue(withText(view, "招商银行分红方案") != null || "招商银行".equals(ScreenTests.text(view, R.id.message_title)));
        news.listView.performItemClick(view, row, 0);
        Intent opened = started(news, NewsDetailActivity.class);
        assertEquals("n6", ((NewsItem) opened.getSerializableExtra("NEWS_ITEM")).newsId);
        // Opened news is marked read.
        assertTrue(((NewsItem) ((ListItem) news.items.get(2)).data).isTop);
    }

    @Test
    public void aNextPageOfTheSameDayStaysUnderThatDaysHeader() {
        // The screen is opened directly from ScreenTests.caller(), without going through the
        // message list.
        Intent intent = new Intent(ScreenTests.caller(), PortfolioNewsActivity.class);
        PortfolioNewsActivity news = open(PortfolioNewsActivity.class, intent);
        ApiServerRule.waitFor(() -> news.adapter != null && news.adapter.getCount() == 3);

        // The stand-in gives the second page the same two news of the same day.
        news.loadMoreData();
        // loadMoreData finishes asynchronously, so the count is polled.
        ApiServerRule.waitFor(() -> news.adapter.getCount() > 3);
        assertEquals("2", api.lastRequest("social/1001/stock_news/list").param("page"));
        // 3 + 2 = 5: the two new rows bring no new header, and position 4 is a news row of type 1.
        assertEquals(5, news.adapter.getCount());
        assertEquals(1, news.adapter.getItemViewType(4));
    }
}

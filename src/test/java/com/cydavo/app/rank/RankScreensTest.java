/*
 * Checks two screens against answers recorded under apidata/jobsscreens. The social tab of the
 * home screen shows the experts' trades, and a row's follow button starts the buy screen for that
 * row's stock. The rank detail screen asks first for the week period of its type and lists its
 * users in order, then asks for the month when its second page is chosen.
 */
package com.cydavo.app.rank;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static com.cydavo.app.ScreenTests.withText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.stock.BuyActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 选股 tab (HuntingStockFragment) lists what the experts traded, and its 跟买 opens the buy
 * screen for that stock; a rank type's detail screen (nothing in the program opens it: opened by its
 * Intent) lists the week's users in rank order and loads another period when its tab is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class RankScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void theRankTabListsTheExpertsTradesAndFollowsOne() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_social);
        View root = ScreenTests.root(home);
        // Waits until a row with the buy-price text has been drawn; the list request carries type
        // 0.
        ApiServerRule.waitFor(() -> withText(root, "买入价:10.50") != null);
        assertEquals("0", api.lastRequest("choose/index").param("type"));
        // The trade's row in the list.
        View trade = withText(root, "买入价:10.50");
        // Walks up from the text view to the row itself, the view whose parent is the ListView, so
        // the row's other fields can be found in it.
        while (!(trade.getParent() instanceof ListView)) {
            trade = (View) trade.getParent();
        }
        assertEquals("老王", text(trade, R.id.user_name_tv));
        assertEquals("浦发银行", text(trade, R.id.company_name_tv));
        assertEquals("跟买", text(trade, R.id.follow_buy_btn));

        trade.findViewById(R.id.follow_buy_btn).performClick();
        Intent buy = started(home, BuyActivity.class);
        // The buy screen receives the followed stock, read back through Navigator.getStock.
        assertEquals("sh600000", ((MarketInfo) Navigator.getStock(buy)).symbol);
    }

    @Test
    public void aRankTypeListsItsUsersByPeriod() {
        ScreenTests.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDetailActivity.class)
                .putExtra("title", "收益榜").putExtra("type", "roi");
        RankDetailActivity rank = open(RankDetailActivity.class, intent);
        // The title from the extra shows first, then the first user's name shows the list has
        // loaded.
        waitForText(rank, "收益榜");
        waitForText(rank, "甲");
        // The first load asks for the week period of the roi type.
        assertEquals("week", api.lastRequest("rank_v3/list").param("type2"));
        assertEquals("roi", api.lastRequest("rank_v3/list").param("type1"));
        ListView list = ScreenTests.find(ScreenTests.root(rank), ListView.class);
        int first = list.getHeaderViewsCount();
        assertEquals("甲", text(list.getAdapter().getView(first, null, list), R.id.user_name_tv));
        // Users come after the headers, so the fourth user is at first + 3.
        assertEquals("丁", text(list.getAdapter().getView(first + 3, null, list), R.id.user_name_tv));

        ((SwipeViewPager) rank.findViewById(R.id.mPager)).setCurrentItem(1);
        ApiServerRule.waitFor(() -> "month".equals(api.lastRequest("rank_v3/list").param("type2")));
    }
}

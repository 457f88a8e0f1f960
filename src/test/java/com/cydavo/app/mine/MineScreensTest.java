/*
 * Runs the mine screens against the apidata/jobsscreens data, whose requests go to user 1001. It
 * covers the 我 tab's profile counts and request parameters, and the simulated trading's 统计 page
 * with the full trade list it opens. It also covers a refresh of that list and another user's 持仓
 * page. Screens are opened through the ScreenTests helpers, and each check waits for API-fed text
 * or a request before reading views or the last request on a path. The trade list's
 * BaseExpandableAdapter groups trades by day; both trade-list tests reach it by unwrapping the
 * HeaderViewListAdapter that the ListView puts around it.
 */
package com.cydavo.app.mine;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static com.cydavo.app.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.api.model.TradeStockListResponse;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.entry.TradeOrder;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.user.UserActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The 我 tab of a signed-in user (MineFragment2) with its simulated-trading entry; the simulated
 * trading's 统计 page with its latest trades and the full trade list; and another user's 持仓
 * page (UserHoldFragment in the user page).
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void theMineTabShowsTheUserAndOpensTheSimulatedTrading() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_mine);
        View root = ScreenTests.root(home);
        // 价值投资 comes with the profile response, so once it shows, the counts below are filled in
        // too.
        ApiServerRule.waitFor(() -> withText(root, "价值投资") != null);
        assertEquals("12", text(home, R.id.mine_fans_tv));
        assertEquals("5", text(home, R.id.mine_follow_tv));
        assertEquals("3", text(home, R.id.mine_friend_tv));
        // The profile request carries the uid both in its path and as a parameter, along with
        // region 0.
        assertEquals("1001", api.lastRequest("user/1001/center/myself_v350").param("uid"));
        assertEquals("0", api.lastRequest("user/1001/center/myself_v350").param("region"));

        home.findViewById(R.id.mine_item_simulate_brif).performClick();
        // MineFragment2 starts the trading screen for a result, so its intent is taken from the
        // for-result queue rather than the plain one.
        ShadowActivity.IntentForResult trading = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SimulateTradeHoldActivity.class.getName(), trading.intent.getComponent().getClassName());
    }

    @Test
    public void theStatPageShowsTheLatestTradesAndOpensTheTradeList() {
        ScreenTests.logIn();
        Activity trading = open(SimulateTradeHoldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimulateTradeHoldActivity.class));
        // Page 1 of the trading screen's pager is the 统计 page; after the switch the test waits for
        // that page's trade request.
        ScreenTests.find(ScreenTests.root(trading), SwipeViewPager.class).setCurrentItem(1);
        // The 统计 page shows the three latest trades.
        ApiServerRule.waitFor(() -> api.lastRequest("user/1001/trade/list") != null);
        // The 统计 page asks for only the three latest trades, while the full list below asks for
        // pages of 20.
        assertEquals("3", api.lastRequest("user/1001/trade/list").param("size"));
        waitForText(trading, "万科A(000002)");

        ScreenTests.clickable(trading.findViewById(R.id.more_trade_records_tv)).performClick();
        Intent intent = started(trading, UserTradeListActivity.class);
        UserTradeListActivity list = open(UserTradeListActivity.class, intent);
        waitForText(list, "交易流水");
        ListView rows = (ListView) list.findViewById(R.id.loadmore_lv);
        ApiServerRule.waitFor(() -> rows.getAdapter() != null);
        assertEquals("20", api.lastRequest("user/1001/trade/list").param("size"));
        // The ListView wraps its adapter because it has header or footer views, so the day adapter
        // is unwrapped before its groups are counted.
        BaseExpandableAdapter days = (BaseExpandableAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Grouped by day, newest first: two trades on 05-20, one on 05-18.
        assertEquals(2, days.getGroupCount());
        assertEquals(2, days.getChildrenCount(0));
        assertEquals(1, days.getChildrenCount(1));
    }

    @Test
    public void aRefreshWithAsManyOtherDaysShowsTheNewDays() {
        ScreenTests.logIn();
        UserTradeListActivity list = open(UserTradeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserTradeListActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.loadmore_lv);
        ApiServerRule.waitFor(() -> rows.getAdapter() != null);
        BaseExpandableAdapter days = (BaseExpandableAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        assertEquals(2, days.getGroupCount());

        // The refreshed first page holds two other days, one trade on 05-23 and two on 05-21.
        TradeStockListResponse refreshed = new TradeStockListResponse();
        // These three trades fall on two days the old first page did not have. The refresh must
        // replace the old days rather than add to them, so the group count stays 2, with one trade
        // on 05-23 and two on 05-21.
        refreshed.setTradeStocks(new TradeOrder[] { trade("2016-05-23 10:00:00"),
                trade("2016-05-21 10:00:00"), trade("2016-05-21 11:00:00") });
        list.onRefreshLoaded(refreshed);
        assertEquals(2, days.getGroupCount());
        assertEquals(1, days.getChildrenCount(0));
        assertEquals(2, days.getChildrenCount(1));
        // The newest day comes first, so group 0 is 05-23.
        assertEquals("2016-05-23", text(days.getGroupView(0, null, rows), R.id.title_tv));
    }

    /**
     * Builds a trade of 100 shares of 浦发银行 at 10.5. Only the time differs between the trades built
     * here, so only the time decides which day group each one lands in.
     */
    private static TradeOrder trade(String time) {
        TradeOrder trade = new TradeOrder();
        trade.symbol = "sh600000";
        trade.code = "600000";
        trade.name = "浦发银行";
        trade.buyOrSell = 1;
        trade.tradePrice = "10.5";
        trade.volume = 100;
        trade.tradeTime = time;
        return trade;
    }

    @Test
    public void anotherUsersHoldingsShowOnTheirPage() {
        ScreenTests.logIn();
        UserProfile3 other = new UserProfile3();
        other.uid = 5;
        other.nickname = "老王";
        Activity from = ScreenTests.caller();
        // Navigator starts the profile from a caller activity; UserActivity is then built from the
        // intent it sent.
        Navigator.openUserProfile(from, other);
        UserActivity page = open(UserActivity.class, started(from, UserActivity.class));
        ScreenTests.clickable(waitForText(page, "持仓")).performClick();

        // The 沪深 column sums the holding: market value 12 x 100, gain (12 - 10) x 100.
        ApiServerRule.waitFor(() -> withText(ScreenTests.root(page), "105200") != null);
        View assets = (View) withText(ScreenTests.root(page), "105200").getParent().getParent();
        assertTrue(ScreenTests.holds(assets, "1200"));
        assertTrue(ScreenTests.holds(assets, "200"));
        assertTrue(ScreenTests.holds(assets, "104000"));
        // The holding itself, in the list under the header.
        ListView list = null;
        // Walks up from the assets view to the ListView whose header holds it. The loop stops at
        // the first ListView, or when the parent is no longer a View.
        for (View v = assets; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof ListView) {
                list = (ListView) v;
                break;
            }
        }
        HoldAdapter holdings = (HoldAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Child 0 of group 0 is the user's one holding.
        assertEquals("平安银行", text(holdings.getChildView(0, 0, null, list), R.id.stock_item_name_tv));
    }
}

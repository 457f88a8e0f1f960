/*
 * Checks the market tab's watchlist page for a logged-in user against the apidata/watchlisttab
 * data. It covers the listed stocks and their prices, and a reload set off by the
 * com.cydavo.action.portfolio local broadcast after the home screen was paused and resumed. It
 * also covers the request that a tap on an alert stock sends. Each test logs in through
 * ScreenTests before it builds HomeTabActivity, finds views under the window root, and waits for
 * the API-fed text before asserting. row walks up from a found name to its stock_item row, so each
 * price is read from the same row as its stock's name.
 */
package com.cydavo.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The watchlist page (page 0 of the market tab) of a logged-in user lists the user's stocks with
 * the names and prices of the API's watchlist overview; a tap on a stock of its alert group tells
 * the API that the alert was seen.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPortfolioFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/watchlisttab");

    @Test
    public void theWatchlistPageListsTheUsersStocks() {
        // The login must happen before the activity is built, because the page lists the logged-in
        // user's stocks.
        ScreenTests.logIn();
        final HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        MarketMainFragment market = null;
        // Keeps the last MarketMainFragment among the added fragments; assertNotNull below stops
        // the test if setup added none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketMainFragment) {
                market = (MarketMainFragment) f;
            }
        }
        assertNotNull(market);
        SwipeViewPager pages = (SwipeViewPager) market.getView().findViewById(R.id.mPager);
        // The watchlist is page 0 of the market tab's own pager, not of the home pager.
        pages.setCurrentItem(0);

        final View root = ScreenTests.root(home);
        // Waits until the API data has filled the list before any row is read.
        ApiServerRule.waitFor(() -> ScreenTests.withText(root, "京东方A") != null);
        // Each price is taken from the row that holds the stock's name, so a price from another
        // row cannot match by accident.
        assertEquals("10.56", ScreenTests.text(row(ScreenTests.withText(root, "浦发银行")), R.id.stock_item_price_tv));
        assertEquals("0.985", ScreenTests.text(row(ScreenTests.withText(root, "京东方A")), R.id.stock_item_price_tv));
        assertNotNull(ScreenTests.withText(root, "上证指数"));
    }

    /** The list row (stock_item) that holds the view. */
    private static View row(View view) {
        // The view must lie inside a stock_item row: above the window root the parent is no longer
        // a View, and the cast would not hold.
        View v = view;
        while (v.getId() != R.id.stock_item) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void theWatchlistPageReloadsOnAPortfolioChangeAfterAPause() {
        ScreenTests.logIn();
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        final HomeTabActivity home = controller.get();
        MarketPortfolioFragment portfolio = null;
        // The watchlist page is a child fragment of MarketMainFragment, so the search goes through
        // each market fragment's child manager.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketMainFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof MarketPortfolioFragment) {
                        portfolio = (MarketPortfolioFragment) child;
                    }
                }
            }
        }
        assertNotNull(portfolio);
        final View root = ScreenTests.root(home);
        ApiServerRule.waitFor(() -> ScreenTests.withText(root, "京东方A") != null);

        // Pause then resume sets up the state under test. The wait on the page's loading flag lets
        // the resume's own load finish, so it is not counted as the broadcast's.
        controller.pause().resume();
        final MarketPortfolioFragment page = portfolio;
        ApiServerRule.waitFor(() -> !page.loading);
        // Requests are counted only after that load has settled, so any new request after the
        // broadcast shows that the page reloaded.
        final int before = api.server().getRequests().size();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.cydavo.action.portfolio"));
        ApiServerRule.waitFor(() -> api.server().getRequests().size() > before);
    }

    @Test
    public void aTapOnAnAlertStockIsSentToTheApi() {
        ScreenTests.logIn();
        final HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        final View root = ScreenTests.root(home);
        ApiServerRule.waitFor(() -> ScreenTests.withText(root, "平安银行") != null);
        // the alert group's row, as a child of the list
        View item = ScreenTests.withText(root, "平安银行");
        // Climbs to the ListView's direct child, the view that performItemClick and
        // getPositionForView expect.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        ClickGuards.allowNextClick();
        list.performItemClick(item, list.getPositionForView(item), 0);
        // The request goes out after the tap has returned, so the test waits for it; it must carry
        // the tapped alert stock's symbol.
        ApiServerRule.waitFor(() -> api.lastRequest("message/attention/price/know") != null);
        assertEquals("sz000001", api.lastRequest("message/attention/price/know").param("symbol"));
    }
}

package com.cydavo.app.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.Navigator;
import com.cydavo.testutil.ApiServerRule;

/** The stock detail screen opened as the program opens it (Navigator.openStockDetail), loaded from the stand-in. */
public final class DetailScreen {

    /**
     * Holds only static helpers.
     */
    private DetailScreen() {
    }

    /**
     * Waits for the price 10.56, which shows once the quote has arrived, so the news sections are
     * made by then.
     */
    public static StockDetailActivity open() {
        Activity from = ScreenTests.caller();
        WatchlistStock stock = new WatchlistStock();
        stock.symbol = "sh600000";
        stock.name = "浦发银行";
        Navigator.openStockDetail(from, stock);
        Intent intent = shadowOf(from).getNextStartedActivity();
        StockDetailActivity detail = ScreenTests.open(StockDetailActivity.class, intent);
        ApiServerRule.waitFor(() -> "10.56".equals(ScreenTests.text(detail, R.id.detail_price)));
        return detail;
    }

    /**
     * Waits for a text of the news sections, letting the app's clock run: they load on the worker
     * thread 500 ms after they are made, and they are made when the quote arrives.
     */
    public static View waitForNews(StockDetailActivity detail, String text) {
        // The root is taken once and searched anew on each check, so sections added later are
        // found.
        View root = ScreenTests.root(detail);
        ApiServerRule.waitLettingTimeRun(() -> ScreenTests.withText(root, text) != null);
        // Looked up again after the wait, since the wait returns only whether it was found.
        return ScreenTests.withText(root, text);
    }
}

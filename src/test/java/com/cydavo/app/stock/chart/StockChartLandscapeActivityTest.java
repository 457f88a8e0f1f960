package com.cydavo.app.stock.chart;

import static com.cydavo.app.ScreenTests.find;
import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static org.junit.Assert.assertEquals;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.stock.DetailScreen;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.chart.MinHourChartView;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A tap on the detail screen's minute chart opens the landscape chart at its minute tab; its header
 * shows the quote and the extra figure that the quote refresh gives.
 */
@RunWith(RobolectricTestRunner.class)
public class StockChartLandscapeActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void theMinuteChartOpensLandscapeWithTheQuote() {
        StockDetailActivity detail = DetailScreen.open();
        MinHourChartView chart = find(ScreenTests.root(detail), MinHourChartView.class);
        // The chart opens the landscape view once it holds the minute data.
        ApiServerRule.waitFor(() -> chart.performClick() && shadowOf(detail).peekNextStartedActivity() != null);
        StockChartLandscapeActivity landscape = open(StockChartLandscapeActivity.class,
                started(detail, StockChartLandscapeActivity.class));
        assertEquals("浦发银行", text(landscape, R.id.stock_landscape_chart_name_tv));
        // The quote is refreshed on the app's refresh interval (10 s by default).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The volume shows only after the refresh, not from the opening quote.
        ApiServerRule.waitFor(() -> "3.25万手".equals(text(landscape, R.id.stock_landscape_chart_volumn_tv)));
        // Type 0 is the minute tab the chart tap asks for.
        assertEquals(0, landscape.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void theQuoteRefreshStartsAgainWhenTheUserComesBack() {
        Activity from = ScreenTests.caller();
        StockQuote3 stock = new StockQuote3();
        stock.symbol = "sh600000";
        stock.name = "浦发银行";
        // Opened the way the program opens it, at tab 0.
        Navigator.openStockChartLandscape(from, stock, 0);
        ActivityController<StockChartLandscapeActivity> landscape = Robolectric.buildActivity(
                StockChartLandscapeActivity.class, started(from, StockChartLandscapeActivity.class)).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // At least one refresh must run before leaving, so the check after coming back means the
        // timer started again.
        ApiServerRule.waitFor(() -> refreshes() > 0);

        // The user leaves the app and comes back to the minute chart.
        landscape.pause().stop().restart().resume();
        // Counted after resuming, so only refreshes made after coming back count.
        long before = refreshes();
        // Time has to pass for the next refresh to fall due; this wait lets it run.
        ApiServerRule.waitLettingTimeRun(() -> refreshes() > before);
    }

    private long refreshes() {
        // Counts every refresh request made during the test, on any screen.
        return api.server().getRequests().stream().filter(r -> r.path.endsWith("/refresh_v2")).count();
    }
}

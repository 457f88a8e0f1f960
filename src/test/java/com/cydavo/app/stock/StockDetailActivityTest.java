/*
 * One Robolectric test that opens the detail screen through Navigator and waits for the price. It
 * then checks the change, open, previous close and volume fields. Next it waits until the minute
 * chart's private maxVolume, read by reflection, equals 120000. Last, it checks the path and
 * symbol of the minute request.
 */
package com.cydavo.app.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.chart.MinHourChartView;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.app.ScreenTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The detail screen, opened the way the program opens it (Navigator.openStockDetail), shows the
 * quote the API gives and draws the minute chart from the minute data.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/market");

    @Test
    public void showsThePriceAndDrawsTheMinuteChart() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WatchlistStock stock = new WatchlistStock();
        stock.symbol = "sh600000";
        stock.name = "浦发银行";
        Navigator.openStockDetail(from, stock);
        Intent intent = shadowOf(from).getNextStartedActivity();

        final StockDetailActivity detail = Robolectric.buildActivity(StockDetailActivity.class, intent)
                .setup().get();
        final TextView price = (TextView) detail.findViewById(R.id.detail_price);
        // The other quote fields are read only after the price shows.
        ApiServerRule.waitFor(() -> "10.56".contentEquals(price.getText()));
        // "+0.21" is 10.56 minus the 10.35 previous close shown as detail_settlement.
        assertEquals("+0.21", ((TextView) detail.findViewById(R.id.detail_change)).getText().toString());
        assertEquals("10.40", ((TextView) detail.findViewById(R.id.detail_open)).getText().toString());
        assertEquals("10.35", ((TextView) detail.findViewById(R.id.detail_settlement)).getText().toString());
        // The volume is shown in 万手, units of 10,000 lots.
        assertEquals("3.25万手", ((TextView) detail.findViewById(R.id.detail_trade)).getText().toString());

        // maxVolume is private, so setAccessible(true) lets the wait read it; the chart is looked
        // up again on every poll because it may not exist yet.
        final Field maxVolume = MinHourChartView.class.getDeclaredField("maxVolume");
        maxVolume.setAccessible(true);
        ApiServerRule.waitFor(() -> {
            MinHourChartView chart = ScreenTests.find(detail.getWindow().getDecorView(), MinHourChartView.class);
            try {
                // Field.get boxes a long field into a Long, so equals matches only exactly 120000;
                // a null chart just keeps the wait polling.
                return chart != null && Long.valueOf(120000L).equals(maxVolume.get(chart));
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so it is wrapped in an unchecked
                // one.
                throw new IllegalStateException(e);
            }
        });
        // The recorded path is exactly the key used to look the request up.
        assertEquals("/middleware/klineQuery/timely", api.lastRequest("/middleware/klineQuery/timely").path);
        assertEquals("sh600000", api.lastRequest("/middleware/klineQuery/timely").param("symbol"));
    }
}

package com.cydavo.app.views.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydavo.app.entry.DailyBar;
import com.cydavo.app.entry.StockQuote3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MinHourChartViewTest {

    /**
     * Reads a private field of MinHourChartView. The name must match the field exactly.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = MinHourChartView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * One bar per minute from 09:30. Volumes are 100, 200, … so four prices give a maxVolume of
     * 400. trade is the last price.
     */
    private static StockQuote3 quote(float prevClose, float[] prices) {
        StockQuote3 stock = new StockQuote3();
        stock.settlement = prevClose;
        stock.trade = prices[prices.length - 1];
        stock.pricechange = stock.trade - prevClose;
        stock.orderBook = new DailyBar[prices.length];
        for (int i = 0; i < prices.length; i++) {
            DailyBar bar = new DailyBar();
            bar.date = String.format("09:%02d", 30 + i);
            bar.price = prices[i];
            bar.volume = 100 * (i + 1);
            stock.orderBook[i] = bar;
        }
        return stock;
    }

    @Test
    public void minuteChartScalesAroundThePreviousClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MinHourChartView view = new MinHourChartView(activity, null);
        view.setData(quote(10f, new float[] { 10f, 10.5f, 9.8f, 10.2f }));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 320);
        view.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));

        // the price farthest from the close sets the range: 10.5 above, so 9.5 below
        assertEquals(10.5f, (Float) field(view, "basePrice"), 1e-4);
        // maxVolume is a long. An int 400 would not equal the Long, and the test would fail.
        assertEquals(400L, field(view, "maxVolume"));
        // The day keeps 241 points however few bars arrived.
        assertEquals(241, field(view, "pointsPerDay"));

        // a fall farther than any rise takes the low side
        view.setData(quote(10f, new float[] { 10.1f, 9.6f, 9.9f }));
        // 9.6 lies 0.4 below the close, while the highest price is only 0.1 above it.
        assertEquals(9.6f, (Float) field(view, "basePrice"), 1e-4);
        // a flat day still gets a range
        view.setData(quote(10f, new float[] { 10f, 10f }));
        // With no move at all, basePrice is still 0.02 above the close of 10.
        assertEquals(10.02f, (Float) field(view, "basePrice"), 1e-4);
    }
}

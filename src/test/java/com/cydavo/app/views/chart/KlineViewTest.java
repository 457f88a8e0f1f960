package com.cydavo.app.views.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.StockQuote3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KlineViewTest {

    /**
     * Every bar opens and closes at the same price, with high and low one wick away.
     */
    private static StockQuote3 quote(float[] closes, float wick) {
        StockQuote3 stock = new StockQuote3();
        stock.trade = closes[closes.length - 1];
        QuoteSnapshot[] points = new QuoteSnapshot[closes.length];
        for (int i = 0; i < closes.length; i++) {
            QuoteSnapshot p = new QuoteSnapshot();
            // Twenty-eight days per month keep every code a valid date.
            p.code = String.format("2015-%02d-%02d", 1 + i / 28, 1 + i % 28);
            p.open = closes[i];
            p.close = closes[i];
            p.high = closes[i] + wick;
            p.low = closes[i] - wick;
            p.volume = 1000 + i;
            points[i] = p;
        }
        stock.klinePoints = points;
        return stock;
    }

    /**
     * The view is measured, laid out and drawn at 600 by 400, as on screen, before its range and
     * averages are read.
     */
    private static KlineView drawn(StockQuote3 stock) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KlineView view = new KlineView(activity, null);
        view.setStockData(stock, 3);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        view.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        return view;
    }

    @Test
    public void lastSixtyBarsSetTheRangeAndAveragesUseEarlierCloses() {
        float[] closes = new float[70];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = 10f + 0.1f * i;
        }
        KlineView view = drawn(quote(closes, 0.5f));

        // Only the last 60 of the 70 bars are shown.
        assertEquals(60, view.dataCount);
        // highest high of the shown bars, lowest low of the shown bars (index 10 on)
        assertEquals(17.4f, view.maxPrice, 1e-4);
        assertEquals(10.5f, view.minPrice, 1e-4);
        // MA5 and MA10 of the first shown bar reach back before it: mean of closes 6..10 and 1..10
        assertEquals(60, view.ma5.length);
        // (10.6 + ... + 11.0) / 5 = 10.8, and (10.1 + ... + 11.0) / 10 = 10.55.
        assertEquals(10.8f, view.ma5[0], 1e-4);
        assertEquals(10.55f, view.ma10[0], 1e-4);
        // MA20 starts where 20 closes exist (index 19, slot 9 of the shown 60)
        assertEquals(51, view.ma20.length);
        // The mean of closes 0 to 19 is 10 + 0.1 * 9.5 = 10.95; 60 - 9 = 51 points.
        assertEquals(10.95f, view.ma20[0], 1e-4);
        // The mean of closes 65 to 69 is 10 + 0.1 * 67 = 16.7.
        assertEquals(16.7f, view.ma5[59], 1e-4);
    }

    @Test
    public void flatOrShortSeriesStillGetARange() {
        float[] closes = new float[8];
        java.util.Arrays.fill(closes, 10f);
        KlineView view = drawn(quote(closes, 0f));

        // A flat series with no wick still gets a range of nonzero height.
        assertEquals(10.02f, view.maxPrice, 1e-4);
        assertEquals(9.98f, view.minPrice, 1e-4);
        // fewer closes than the window: no MA20 line
        assertNull(view.ma20);
        // Eight bars give four MA5 points, the first at index 4.
        assertEquals(4, view.ma5.length);
    }
}

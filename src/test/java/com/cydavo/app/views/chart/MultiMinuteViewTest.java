package com.cydavo.app.views.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydavo.app.entry.DailyBar;
import com.cydavo.app.entry.PriceSeries;
import com.cydavo.app.entry.StockQuote3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiMinuteViewTest {

    /**
     * prec is the day's previous close. Volumes are 10, 20, ….
     */
    private static PriceSeries day(String date, float prec, float... prices) {
        PriceSeries series = new PriceSeries();
        series.date = date;
        series.prec = prec;
        series.data = new DailyBar[prices.length];
        for (int i = 0; i < prices.length; i++) {
            DailyBar bar = new DailyBar();
            bar.price = prices[i];
            bar.volume = 10 * (i + 1);
            series.data[i] = bar;
        }
        return series;
    }

    @Test
    public void daysShareOneScaleAroundTheFirstClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiMinuteView view = new MultiMinuteView(activity, null);
        StockQuote3 stock = new StockQuote3();
        // Only the first day's prec of 10 is the centre. The second day's 9.9 is not used for it.
        view.setData(stock, new PriceSeries[] { day("0105", 10f, 10.1f, 9.9f), day("0106", 9.9f, 10.3f, 10.2f) });
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 300);
        view.draw(new Canvas(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888)));

        // The farthest price from 10 is 10.3, so the range is 0.3 and the scale runs from 9.7 to
        // 10.3.
        assertEquals(0.3f, view.getPriceRange(), 1e-4);
        // Between top 0 and bottom 100, 10.3 maps to the top, 10 to the middle and 9.7 to the
        // bottom.
        assertEquals(0f, view.priceToY(10.3f, 0, 100), 1e-3);
        assertEquals(50f, view.priceToY(10f, 0, 100), 1e-3);
        assertEquals(100f, view.priceToY(9.7f, 0, 100), 1e-3);
        // day 2 starts at the second of five equal sections
        assertEquals(100f, view.pointToX(1, 0, 500), 1e-3);
    }
}

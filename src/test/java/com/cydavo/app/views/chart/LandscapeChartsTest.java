package com.cydavo.app.views.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.stock.chart.StockChartLandscapeActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.app.ScreenTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The landscape chart screen, opened as the detail charts open it (Navigator.openStockChartLandscape),
 * draws its charts from the fetched data; a long press selects and drags, a pinch zooms the K line;
 * choosing MACD fetches its points for the K line.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeChartsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/views");

    /**
     * Goes through Navigator, as the detail charts do, so the intent's extras are the ones the
     * screen really gets. Period 3 opens the day K line and period 0 opens the minute chart.
     */
    private static StockChartLandscapeActivity open(int period) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StockQuote3 stock = new StockQuote3();
        stock.symbol = "sh600000";
        stock.name = "浦发银行";
        stock.settlement = 10.35f;
        stock.trade = 10.56f;
        stock.pricechange = 0.21f;
        Navigator.openStockChartLandscape(from, stock, period);
        // Robolectric does not launch started activities, so the intent is taken from the shadow
        // and built by hand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(StockChartLandscapeActivity.class, intent).setup().get();
    }

    /**
     * Bitmap.createBitmap throws on a zero width or height, so callers wait for getWidth() > 0
     * before drawing.
     */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Builds one event for a whole gesture: down is the gesture's start time, shared by all its
     * events, and at is this event's time. Pointer i has id i and sits at xs[i], with y fixed at
     * 100 so only x moves.
     */
    private static MotionEvent event(long down, long at, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, at, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * This is the index of the bar under x. The plot starts after bottomMargin plus the grid
     * stroke, and each bar takes one step. The cast truncates toward zero.
     */
    private static int barAt(KlineLandscapeView chart, float x) {
        return (int) ((x - (chart.bottomMargin + chart.gridStrokeWidth)) / chart.layout.getStep());
    }

    @Test
    public void klineTabDrawsTheBarsAndAPinchZoomsIn() {
        final StockChartLandscapeActivity screen = open(3);
        final View root = screen.getWindow().getDecorView();
        // Both the data and a laid-out width are needed before the chart can be drawn.
        ApiServerRule.waitFor(() -> {
            KlineLandscapeView chart = ScreenTests.find(root, KlineLandscapeView.class);
            return chart != null && chart.getData() != null && chart.getWidth() > 0;
        });
        assertEquals("day", api.lastRequest("/middleware/klineQuery/daily").param("timeunit"));
        KlineLandscapeView chart = ScreenTests.find(root, KlineLandscapeView.class);
        draw(chart);

        // as many bars as fit the width, the newest last (avgPrices holds the closes)
        int shown = chart.dataCount;
        // Loose bounds, since how many bars fit depends on the chart's width.
        assertTrue(shown > 10 && shown < 80);
        assertEquals(chart.layout.count, shown);
        // 13.95 is the last close in the canned daily response.
        assertEquals(13.95f, chart.avgPrices[shown - 1], 1e-4);

        // two fingers move apart round the middle: wider bars, fewer of them, the bar under the
        // fingers' focus stays under it
        long t = SystemClock.uptimeMillis();
        float mid = chart.getWidth() / 2f;
        // Read before the pinch, to compare with the bar at the same x afterwards.
        float focusClose = chart.avgPrices[barAt(chart, mid)];
        chart.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, mid - 100));
        // The pointer index is shifted into the action, so this is the second finger going down.
        chart.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - 100, mid + 100));
        for (int i = 1; i <= 5; i++) {
            // Each step widens the gap by 24 px. After five steps the fingers are at mid ± 160,
            // 320 apart.
            chart.dispatchTouchEvent(event(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, mid - 100 - 12 * i, mid + 100 + 12 * i));
        }
        // The second finger lifts before the first, so the gesture ends as a real one would.
        chart.dispatchTouchEvent(event(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - 160, mid + 160));
        chart.dispatchTouchEvent(event(t, t + 140, MotionEvent.ACTION_UP, mid - 160));
        assertTrue(chart.layout.count < shown);
        // After a zoom, dataCount follows the layout's new count.
        assertEquals(chart.layout.count, chart.dataCount);
        assertEquals(focusClose, chart.avgPrices[barAt(chart, mid)], 1e-4);
    }

    @Test
    public void minuteTabLongPressShowsTheSelectionAndDragsIt() {
        final StockChartLandscapeActivity screen = open(0);
        final View root = screen.getWindow().getDecorView();
        ApiServerRule.waitFor(() -> {
            MinHourChartLandscapeView chart = ScreenTests.find(root, MinHourChartLandscapeView.class);
            return chart != null && chart.prices != null && chart.getWidth() > 0;
        });
        MinHourChartLandscapeView chart = ScreenTests.find(root, MinHourChartLandscapeView.class);
        draw(chart);
        // the multi-day tab has views of the same ids: look in the chart's own page
        View page = (View) chart.getParent().getParent();
        View panel = page.findViewById(R.id.minHour_longPress_title);
        TextView time = (TextView) page.findViewById(R.id.minHour_time);
        // The title is looked up on the screen, outside either page.
        View title = screen.findViewById(R.id.chart_title);

        // a long press at the chart's left edge selects the first minute
        long t = SystemClock.uptimeMillis();
        float left = chart.chartRect.left;
        chart.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, left));
        // Idling past the long-press timeout lets the plain down turn into a long press.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("09:30", time.getText().toString());

        // the finger drags the selection to the last minute
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(event(t, now, MotionEvent.ACTION_MOVE, left + 3));
        chart.dispatchTouchEvent(event(t, now + 20, MotionEvent.ACTION_MOVE, chart.chartRect.right));
        // The selection stops at the last fetched minute, however far right the finger goes.
        assertEquals("09:33", time.getText().toString());

        chart.dispatchTouchEvent(event(t, now + 40, MotionEvent.ACTION_UP, chart.chartRect.right));
        // The panel goes INVISIBLE, not GONE, and the title comes back.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void choosingMacdFetchesItAndEndsTheLoading() throws Exception {
        final StockChartLandscapeActivity screen = open(3);
        final View root = screen.getWindow().getDecorView();
        ApiServerRule.waitFor(() -> {
            KlineLandscapeView chart = ScreenTests.find(root, KlineLandscapeView.class);
            return chart != null && chart.getData() != null && chart.getWidth() > 0;
        });
        KlineLandscapeView chart = ScreenTests.find(root, KlineLandscapeView.class);
        // the chart's own page holds its indicator buttons
        View page = chart;
        // findViewById checks a view and its subtree, so the walk stops at the first ancestor that
        // holds the button.
        while (page.findViewById(R.id.kline_tech_index_macd) == null) {
            page = (ViewGroup) page.getParent();
        }
        page.findViewById(R.id.kline_tech_index_macd).performClick();
        // The loading dialog shows at once, before the fetch answers.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The wait needs both the request and the closed dialog, since the dialog closes only once
        // the answer is handled.
        ApiServerRule.waitFor(() -> api.lastRequest("/middleware/klineQuery/macd") != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("sh600000", api.lastRequest("/middleware/klineQuery/macd").param("symbol"));
        // the chart took the MACD points (its type changes only when they arrive)
        Field type = KlineLandscapeView.class.getDeclaredField("indicatorType");
        type.setAccessible(true);
        assertEquals(IndicatorType.MACD, type.get(chart));
        // Drawing with the MACD points must not throw.
        draw(chart);
    }
}

package com.cydavo.app.stock.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;

import org.junit.Test;

/** The indicator ranges the landscape K-line chart scales by. */
public class ChartDataSetTest {

    private static MacdPoint macd(float dif, float dea, float macd) {
        MacdPoint p = new MacdPoint();
        p.dif = dif;
        p.dea = dea;
        p.macd = macd;
        return p;
    }

    private static KdjPoint kdj(float k, float d, float j) {
        KdjPoint p = new KdjPoint();
        p.k = k;
        p.d = d;
        p.j = j;
        return p;
    }

    private static BollPoint boll(float mid, float upper, float lower) {
        BollPoint p = new BollPoint();
        p.boll = mid;
        p.ub = upper;
        p.lb = lower;
        return p;
    }

    @Test
    public void rangesCoverEveryLineOfTheVisiblePoints() {
        // MACD: symmetric around 0, by the largest absolute value of dif, dea and the bars
        assertEquals(0.9f, ChartDataSet.calcKlineRange(new MacdPoint[] {
                macd(0.2f, 0.1f, -0.9f), macd(0.5f, 0.3f, 0.4f) }), 1e-6);
        // No points give a range of 0 rather than an error.
        assertEquals(0f, ChartDataSet.calcKlineRange(new MacdPoint[0]), 0);
        // KDJ: the top of k, d and j, and their bottom
        assertArrayEquals(new float[] { 104f, -3f }, ChartDataSet.calcKdjRange(new KdjPoint[] {
                kdj(80f, 70f, 104f), kdj(20f, 30f, -3f) }), 1e-6f);
        // BOLL: the upper and lower bands
        assertArrayEquals(new float[] { 11.2f, 9.1f }, ChartDataSet.calcMacdRange(new BollPoint[] {
                boll(10f, 11f, 9.1f), boll(10.2f, 11.2f, 9.2f) }), 1e-6f);
    }

    @Test
    public void onlyTheVisibleTailSetsTheRange() {
        ChartDataSet set = new ChartDataSet();
        KdjPoint[] series = { kdj(95f, 90f, 110f), kdj(50f, 50f, 50f), kdj(60f, 40f, 70f) };
        set.setData(series);
        // Only the last 2 points are kept, (50,50,50) and (60,40,70): max 70 from j, min 40 from
        // d.
        set.setVisibleData(series, 2);
        assertEquals(2, set.getVisibleKdj().length);
        assertEquals(70f, set.getKdjMax(), 1e-6);
        assertEquals(40f, set.getKdjMin(), 1e-6);
        // recomputed over the first two points, of which the last one is kept
        set.recalcRange(IndicatorType.KDJ, 2, 1);
        assertEquals(50f, set.getKdjMax(), 1e-6);
    }
}

/*
 * Holds precomputed MACD, KDJ and BOLL series and passes a leading slice of the chosen one to the
 * chart data set. The slice is trimmed through tailOf, using a start offset fixed at construction.
 * Callers set the arrays first, then call applyIndicator with the number of points revealed so
 * far.
 */
package com.cydavo.app.game.kline;

import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;
import com.cydavo.app.stock.chart.ChartDataSet;

import java.util.Arrays;

public class IndicatorChart extends ChartDataSet {
    private MacdPoint[] macdData;
    private KdjPoint[] kdjData;
    private BollPoint[] bollData;
    /**
     * Number of leading entries that tailOf skips when there are too few points to fill the
     * visible window.
     */
    private int startOffset;

    public IndicatorChart(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setMacdData(MacdPoint[] macdData) {
        this.macdData = macdData;
    }

    public void setKdjData(KdjPoint[] kdjData) {
        this.kdjData = kdjData;
    }

    public void setBollData(BollPoint[] bollData) {
        this.bollData = bollData;
    }

    /**
     * Does nothing when the chosen series was never set. A length past the end of the array pads
     * the copy with nulls, as Arrays.copyOfRange does. The global argument is passed through
     * unchanged.
     */
    public void applyIndicator(IndicatorType indicator, int length, int global) {
        switch (indicator) {
            case MACD:
                if (macdData != null) {
                    MacdPoint[] visible = Arrays.copyOfRange(macdData, 0, length);
                    setVisibleData(visible, global);
                }
                break;
            case KDJ:
                if (kdjData != null) {
                    KdjPoint[] visible = Arrays.copyOfRange(kdjData, 0, length);
                    setVisibleData(visible, global);
                }
                break;
            case BOLL:
                if (bollData != null) {
                    BollPoint[] visible = Arrays.copyOfRange(bollData, 0, length);
                    setVisibleData(visible, global);
                }
                break;
        }
    }


    // Keeps only the last visiblePoints entries, or everything after startOffset when there are not enough
    @Override
    protected Object[] tailOf(Object[] array, int visiblePoints) {
        // Example with startOffset 5 and visiblePoints 20: 30 entries exceed 25, so entries 10 to
        // 29 are kept. With 22 entries, entries 5 to 21 (17 points) are kept. A length below
        // startOffset makes copyOfRange throw IllegalArgumentException.
        int length = array.length;
        if (length > startOffset + visiblePoints) {
            return Arrays.copyOfRange(array, array.length - visiblePoints, array.length);
        } else {
            return Arrays.copyOfRange(array, startOffset, length);
        }
    }
}

/*
 * Draws a landscape K-line replay chart: a candle area with 5, 10 and 20-day averages above a
 * lower panel that shows volume, MACD, KDJ or BOLL, with shaded spans for trades. setData takes
 * the first barCount + 20 candles of a PkDetail, where the first 20 serve only as history for the
 * averages. Scrolling through the touch handler grows or shrinks that prefix, and applyKlines
 * hands its visible tail to the base view. Fields such as macdRange and bollUpper are written by
 * the sub-indicator pass and read by the label pass, so onDraw must keep that order.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.game.kline.IndicatorChart;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.NumberFormats.NumberFormatter;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简单k线图绘制控件
 */
public class KlineGameReplayView extends BaseKlineView {

    /** 当前截取的K线数量 */
    private int visibleCount;
    /**
     * Holds the MACD, KDJ and BOLL series and cuts them to the same prefix as the candles;
     * refreshed through applyIndicator when scrolling or switching indicators.
     */
    private IndicatorChart indicatorData;
    private KlineZoomTouchHandler scroller;
    protected QuoteSnapshot[] klines;
    /**
     * TradeInfo entries; a buy entry opens a span and the next sell entry closes it (see
     * drawMarkers).
     */
    protected List markers = new ArrayList();
    private Paint barPaint;

    private float volumeAreaHeight;
    private float klineAreaBottom;
    private IndicatorType selectedIndicator = IndicatorType.VOLUME;
    /**
     * Index of the last candle in the current prefix; drawMarkers compares it with barCount + 20
     * to learn how many bars have scrolled off the left.
     */
    private int lastIndex;
    private float gridPadding;
    /**
     * Accumulated scroll distance in pixels, clamped to zero or below; divided by the bar step it
     * gives how many bars beyond the first window are revealed.
     */
    private float scrollOffset2;// 滚动偏移量
    /**
     * Scale bounds of the BOLL panel, written by drawBoll and reused for its axis labels.
     */
    private float bollUpper;
    private float bollLower;
    private float labelX;
    private ArrayList labels;
    /**
     * Set in drawMacd and read by drawAxisLabels for the +range, 0 and -range labels.
     */
    private float macdRange;
    private String[] macdLabels = null;
    private String[] kdjLabels = null;
    private String[] bollLabels = null;

    public KlineGameReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateScale();
        ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);
        // Zoom through the touch handler is limited to between half and double size.
        scroller = new KlineZoomTouchHandler(this);
        scroller.setMaxZoom(2f);
        scroller.setMinZoom(0.5f);
        indicatorData = new IndicatorChart(20);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        gridPaint.setColor(0xFFDDDDDD);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(2f);
        // The first value of ScreenUtils.getScreenSize less 80 dp becomes the right edge of both
        // plot areas, the border and the grid.
        viewHeight = ScreenUtils.getScreenSize(getContext())[0] - AppUtils.dpToPx(getContext(), 80);
    }

    /**
     * A null markers array clears earlier trade spans; each non-null indicator series is loaded
     * whole and then cut to the same prefix as the candles.
     */
    public void setData(PkDetail detail, TradeInfo[] markers) {
        klines = detail.getKline();
        if (markers != null) {
            this.markers = new ArrayList(Arrays.asList(markers));
        } else {
            this.markers.clear();
        }
        // Copies the first barCount + 20 candles, or all of a shorter kline; the extra 20 are
        // history that lets the 20-day average start at the first visible bar.
        int windowLength = Math.min(klines.length, layout.count + 20);
        QuoteSnapshot[] snapshots = Arrays.copyOfRange(klines, 0, windowLength);
        // The scroll offset resets together with visibleCount, so new data always opens at its
        // first bars.
        visibleCount = snapshots.length;
        scrollOffset2 = 0;
        if (detail.getMacd() != null) {
            indicatorData.setMacdData(detail.getMacd());
            // Each indicator series is cut to the same prefix as the candles, so the
            // visible tail stays in step with the visible bars.
            indicatorData.setVisibleData(
                    Arrays.copyOfRange(detail.getMacd(), 0,
                            windowLength), layout.count);
        }
        if (detail.getKdj() != null) {
            indicatorData.setKdjData(detail.getKdj());
            indicatorData.setVisibleData(
                    Arrays.copyOfRange(detail.getKdj(), 0,
                            windowLength), layout.count);
        }
        if (detail.getBoll() != null) {
            indicatorData.setBollData(detail.getBoll());
            indicatorData.setVisibleData(
                    Arrays.copyOfRange(detail.getBoll(), 0,
                            windowLength), layout.count);
        }
        applyKlines(snapshots);
    }

    /**
     * extraSeries keeps the closes of the whole prefix, history included, for
     * computeMovingAverage, while the base view gets only the visible tail: the last barCount bars
     * once the prefix exceeds barCount + 20, otherwise everything after the 20 history bars. With
     * barCount 60, a prefix of 80 passes bars 20 to 79, one of 100 passes bars 40 to 99.
     */
    private void applyKlines(QuoteSnapshot[] snapshots) {
        final int length = snapshots.length;
        lastIndex = length - 1;
        extraSeries = new float[length];
        for (int i = 0; i < length; i++) {
            extraSeries[i] = snapshots[i].close;
        }
        setData(length > layout.count + 20 ? Arrays.copyOfRange(snapshots,
                length - layout.count, length) : Arrays.copyOfRange(snapshots, 20,
                length));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rects are laid out only for a non-empty landscape size; otherwise they keep their
        // earlier values.
        if (w > h && w > 0 && h > 0) {
            layoutRects();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            return;
        }
        drawBorder(canvas);
        drawGridLines(canvas);
        // Trade spans are drawn before the candles so their translucent fills lie underneath.
        drawMarkers(canvas);
        drawCandles(canvas, mainRect, dataCount, closePrices, avgPrices,
                highPrices, lowPrices, maxPrice, minPrice, layout, axisPaint);
        drawMaLines(canvas);
        drawSubIndicator(canvas);
        // Labels come last because they read macdRange and bollUpper/bollLower, which the
        // sub-indicator pass sets in the same frame.
        drawAxisLabels(canvas);
    }

    private void drawMaLines(Canvas canvas) {
        if (ma5 != null && ma5.length != 0) {
            // 5日平均线
            drawPolyline(canvas, ma5, 0, maxPrice, minPrice, mainRect, layout,
                    redPaint);
        }
        if (ma10 != null && ma10.length != 0) {
            // 10日平均线
            drawPolyline(canvas, ma10, 0, maxPrice, minPrice, mainRect, layout,
                    yellowPaint);
        }
        if (ma20 != null && ma20.length != 0) {
            // 20日平均线
            drawPolyline(canvas, ma20, 0, maxPrice, minPrice, mainRect, layout,
                    greenPaint);
        }
    }

    private void drawSubIndicator(Canvas canvas) {
        switch (selectedIndicator) {
        case VOLUME: // 画成交量
            drawVolumeBars(canvas, volumeRect, volumes, closePrices,
                    avgPrices, maxVolume, layout, axisPaint);
            break;
        case MACD: // 画MACD
            // The MACD branch checks getVisibleKlines, the series drawMacd draws from.
            if (indicatorData.getVisibleKlines() != null) {
                drawMacd(canvas);
            }
            break;
        case KDJ: // 画KDJ
            if (indicatorData.getVisibleKdj() != null) {
                drawKdj(canvas, volumeRect, indicatorData.getVisibleKdj(),
                        indicatorData.getKdjMax(), indicatorData.getKdjMin(), layout,
                        linePaint);
            }
            break;
        case BOLL: // 画布林
            // The BOLL branch checks getVisibleMacd, the series drawBoll hands to drawBollinger.
            if (indicatorData.getVisibleMacd() != null) {
                drawBoll(canvas);
            }
            break;
        }
    }

    private void drawMacd(Canvas canvas) {
        macdRange = indicatorData.getKlineRange();
        drawMacdBars(canvas, volumeRect, indicatorData.getVisibleKlines(), macdRange, layout,
                axisPaint);
        drawMacdLines(canvas, volumeRect, indicatorData.getVisibleKlines(), macdRange, layout,
                linePaint);
    }

    private void drawBoll(Canvas canvas) {
        bollUpper = indicatorData.getMacdMax();
        bollLower = indicatorData.getMacdMin();
        // The panel scale is widened to cover both the band and the visible prices so the OHLC
        // bars and the band share one axis; a band of 9.8 to 12.4 with prices of 10 to 12.6 gives
        // 9.8 to 12.6.
        bollUpper = (bollUpper > maxPrice) ? bollUpper : maxPrice;
        bollLower = (bollLower < minPrice) ? bollLower : minPrice;
        drawOhlcBars(canvas, volumeRect, closePrices, avgPrices, highPrices,
                lowPrices, bollUpper, bollLower, layout, linePaint);
        drawBollinger(canvas, volumeRect, indicatorData.getVisibleMacd(), bollUpper, bollLower,
                layout, linePaint);
    }

    private boolean hasData() {
        return closePrices != null && highPrices != null
                && lowPrices != null && extraSeries != null;
    }
    
    /**
     * 更新绘图比例
     */
    private void updateScale() {
        layout.itemSpacing = 1;
        layout.itemWidth = getCellHeight();
        // The bar count comes from getVisibleCount; setData and applyKlines add 20 history bars to
        // it.
        layout.count = getVisibleCount();
        layout.itemWidth = getCellWidth();
        // Half a bar of offset puts each bar's x at the centre of its slot.
        layout.offset = layout.itemWidth / 2;
        // A stroke as wide as one bar makes each line drawn with axisPaint exactly one bar wide.
        axisPaint.setStrokeWidth(layout.itemWidth);
    }
    
    /**
     * chartWidth takes the view height; the candle area gets 74% and the indicator panel 26%. For
     * a height of 500, klineAreaBottom is 370, the padding about 16.8, mainRect spans 16.8 to
     * 353.2 and volumeRect 370 to 500.
     */
    private void layoutRects() {
        chartWidth = getHeight();
        klineAreaBottom = chartWidth * 0.74f;
        volumeAreaHeight = chartWidth * 0.26f;
        gridPadding = klineAreaBottom / 22f;
        labelX = bottomMargin - labelPadding;
        mainRect.left = bottomMargin;
        mainRect.top = gridPadding;
        mainRect.right = viewHeight; 
        mainRect.bottom = klineAreaBottom - gridPadding; 
        volumeRect.left = bottomMargin;
        volumeRect.top = klineAreaBottom;
        volumeRect.right = viewHeight; 
        volumeRect.bottom = chartWidth;
    }
    
    private void drawBorder(Canvas canvas) {
        // The outer lines are inset by half the stroke so they lie fully inside the frame.
        final float strokeX = gridStrokeWidth * 0.5f;
        final float left = bottomMargin + strokeX;
        final float top = 0 + strokeX;
        final float right = viewHeight - strokeX;
        final float bottom = klineAreaBottom + volumeAreaHeight;
        final float middle = klineAreaBottom - strokeX;
        // Five segments: left, top, bottom and right edges, plus a divider at klineAreaBottom
        // between the candle and indicator panels.
        canvas.drawLines(new float[] { left, top, left, bottom, 
                left, top, right, top, left, bottom, right, bottom,
                right, top, right, bottom, left, middle, right, middle },
                gridPaint);
    }
    
    /**
     * Draws the labelCount - 2 interior horizontal lines evenly between the padded top and bottom
     * of the candle area, at the same heights as the middle price labels. With labelCount 5 and
     * klineAreaBottom 370, the lines fall at about 100.9, 185 and 269.1.
     */
    private void drawGridLines(Canvas canvas) {
        final float padding = klineAreaBottom / 22f;
        float[] lines = new float[(labelCount - 2) * 4];
        float spacing = (klineAreaBottom - 2 * padding) / (labelCount - 1);
        for (int i = 0; i < labelCount - 2; i++) {
            lines[i * 4] = bottomMargin;
           lines[i * 4 + 1] = (i + 1) * spacing + padding;
           lines[i * 4 + 2] = viewHeight;
           lines[i * 4 + 3] = lines[i * 4 + 1];
        }
        canvas.drawLines(lines, gridPaint);
    }
    
    /**
     * Sums the delta closes that end at the first visible bar, which sits delta - 1 places after
     * start. With 80 closes, 60 visible bars and delta 5, start is 16 and the sum covers indices
     * 16 to 20.
     */
    private float sumRecent(int delta) {
        float sum = 0;
        int start = extraSeries.length - (avgPrices.length + delta) + 1;
        for (int i = 0; i < delta; i++) {
            sum += extraSeries[i + start];
        }
        return sum;
    }

    @Override
    protected float[] computeMovingAverage(int delta) {
        float[] ma = new float[avgPrices.length];
        float sum = sumRecent(delta);
        ma[0] = sum / delta;
        // 滑动窗口：加入新值，移出最早的值
        int start = extraSeries.length - (avgPrices.length + delta);
        for (int i = 1; i < ma.length; i++) {
            // For delta 5 in the example above, start is 15, so step 1 adds avgPrices[1] and drops
            // extraSeries[16], the oldest value in the window.
            sum = sum + avgPrices[i] - extraSeries[start + i];
            ma[i] = sum / delta;
        }
        return ma;
    }
    
    /**
     * Pairs each buy with the following sell and shades the span between them. Indices are kline
     * positions, so 20 is taken off to get a visible bar number, and a further delta once the
     * prefix has scrolled. With barCount 60 and lastIndex 84, delta is 5, so a trade from kline 30
     * to 50 shades bars 5 to 25.
     */
    private void drawMarkers(Canvas canvas) {
        int size = markers.size();
        int start = 0;
        float openPrice = 0;
        for (int i = 0; i < size; i++) {
            TradeInfo detail = (TradeInfo) markers.get(i);
            if (detail.buy) {
                start = detail.index - 20;
                openPrice = klines[detail.index].close;
            } else {
                int end = detail.index - 20;
                float closePrice = klines[detail.index].close;
                // Spans that scrolled partly off the left are clamped at bar 0; spans that ended
                // before the first visible bar are skipped.
                if (end > start) {
                    if (lastIndex >= layout.count + 20) {
                        final int delta = lastIndex - (layout.count + 20) + 1;
                        start -= delta;
                        if (start < 0) {
                            start = 0;
                        }
                        end -= delta;
                        if (end < 0) {
                            continue;
                        }
                    }
                    drawBar(canvas, start, end, (closePrice - openPrice) >= 0);
                }
            }
            // Processing stops after the first marker whose index lies past the current prefix, so
            // later markers are not drawn.
            if (detail.index > lastIndex) {
                return;
            }
        }
    }
    
    /**
     * A span runs from the centre of its first bar to the centre of its last over the full chart
     * height; a span starting at bar 0 is pinned just inside the border. The colours have an alpha
     * of 0x19, which keeps the fills faint behind the candles.
     */
    private void drawBar(Canvas canvas, int start, int end, boolean isRed) {
        float left ;
        if (start == 0) {
            left = bottomMargin + gridStrokeWidth;
        } else {
            left = bottomMargin + (layout.getStep() * start + layout.offset);
        }
        float top = gridStrokeWidth;
        float right = bottomMargin + (layout.getStep() * end + layout.offset);
        float bottom = chartWidth - gridStrokeWidth;
        if (isRed) {
            barPaint.setColor(0x19E93D47);
        } else {
            barPaint.setColor(0x1903B57F);
        }
        canvas.drawRect(left, top, right, bottom, barPaint);
    }
    
    /**
     * Right-aligns price labels in the left margin: max at the top, min at the bottom and evenly
     * stepped values at the grid lines, with the panel labels below. Each group's text size
     * shrinks until its longest string fits bottomMargin - labelPadding.
     */
    private void drawAxisLabels(Canvas canvas) {
        final float padding = klineAreaBottom / 22f;
        float interValue = (maxPrice - minPrice) / (labelCount - 1);
        String[] labelValues = new String[labelCount];
        if (labels == null) {
            labels = new ArrayList();
        }
        labels.clear();
        labelValues[0] = NumberFormatter.formatPrice(maxPrice, highPrecision);
        labelValues[labelCount - 1] = NumberFormatter.formatPrice(minPrice, highPrecision);
        labels.add(labelValues[0]);
        labels.add(labelValues[labelCount - 1]);
        for (int i = 1; i < labelCount - 1; i++) {
            // With max 12, min 10 and labelCount 5 the step is 0.5, giving 10.5, 11 and 11.5 from
            // the bottom upwards.
            labelValues[i] = NumberFormatter.formatPrice(minPrice + i * interValue, highPrecision);
            labels.add(labelValues[i]);
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        UiHelper.shrinkTextSize(textPaint, bottomMargin - labelPadding,
                TextFormatUtils.findLongestString(labels));
        // The fitted price size is kept here because the panel labels are measured next with the
        // same paint.
        strokeWidthPx = textPaint.getTextSize();
        float interLine = (klineAreaBottom - 2 * padding) / (labelCount - 1);
        String[] volumeLabels = null;
        String thumbVolume = null;
        labels.clear();
        if (selectedIndicator == IndicatorType.VOLUME) {
            volumeLabels = NumberFormatter.splitVolume(maxVolume);
            thumbVolume = NumberFormatter.formatUnit(volumeLabels[1], scrollOffset);
            labels.add(volumeLabels[0]);
            labels.add(volumeLabels[1]);
        } else if (selectedIndicator == IndicatorType.MACD) {
            if (macdLabels == null) {
                macdLabels = new String[3];
            }
            macdLabels[0] = NumberFormatter.formatPrice(macdRange, highPrecision);
            macdLabels[1] = NumberFormatter.formatPrice(0.0, highPrecision);
            macdLabels[2] = NumberFormatter.formatPrice(-macdRange, highPrecision);
            labels.add(macdLabels[0]);
            labels.add(macdLabels[1]);
            labels.add(macdLabels[2]);
        } else if (selectedIndicator == IndicatorType.KDJ) {
            if (kdjLabels == null) {
                kdjLabels = new String[2];
            }
            kdjLabels[0] = NumberFormatter.formatDecimal(indicatorData.getKdjMax(), 0);
            kdjLabels[1] = NumberFormatter.formatDecimal(indicatorData.getKdjMin(), 0);
            labels.add(kdjLabels[0]);
            labels.add(kdjLabels[1]);
        } else if (selectedIndicator == IndicatorType.BOLL) {
            if (bollLabels == null) {
                bollLabels = new String[2];
            }
            bollLabels[0] = NumberFormatter.formatPrice(bollUpper, highPrecision);
            bollLabels[1] = NumberFormatter.formatPrice(bollLower, highPrecision);
            labels.add(bollLabels[0]);
            labels.add(bollLabels[1]);
        }
        textPaint.setTextSize(textSize);
        UiHelper.shrinkTextSize(textPaint, bottomMargin - labelPadding,
                TextFormatUtils.findLongestString(labels));
        gridLineWidth = textPaint.getTextSize();
        // Half the ascent moves text so its middle sits on the given y.
        float nudge = -textPaint.getFontMetrics().ascent / 2;
        textPaint.setTextSize(strokeWidthPx);
        float topMid = gridPadding;
        // If the padding is too small for half a line of text, the top and bottom labels are moved
        // inward by nudge so they are not clipped.
        if (topMid > nudge) {
            UiHelper.drawTextCentered(canvas, textPaint, labelValues[0], labelX, topMid);
            
            float midBot = klineAreaBottom - gridPadding;
            UiHelper.drawTextCentered(canvas, textPaint, labelValues[labelCount - 1], labelX,
                    midBot);
        } else {
            UiHelper.drawTextCentered(canvas, textPaint, labelValues[0], labelX, nudge);
            
            float botMid = klineAreaBottom - nudge;
            UiHelper.drawTextCentered(canvas, textPaint, labelValues[labelCount - 1], labelX,
                    botMid);
        }
        for (int i = 1; i < labelCount - 1; i++) {
            float bottom = klineAreaBottom - padding - i * interLine;
            UiHelper.drawTextCentered(canvas, textPaint, labelValues[i], labelX, bottom);
        }
        textPaint.setTextSize(gridLineWidth);
        // Volume shows two lines centred in the panel; MACD shows +range, 0 and -range; KDJ and
        // BOLL show their max and min at the panel edges.
        if (selectedIndicator == IndicatorType.VOLUME) {
            UiHelper.drawTextCentered(canvas, textPaint, volumeLabels[0], labelX, volumeRect.top
                    + volumeAreaHeight / 2 - nudge);
            UiHelper.drawTextCentered(canvas, textPaint, thumbVolume, labelX, volumeRect.top
                    + volumeAreaHeight / 2 + nudge);
        } else if (selectedIndicator == IndicatorType.MACD) {
            UiHelper.drawTextCentered(canvas, textPaint, macdLabels[0], labelX, volumeRect.top
                    + nudge);
            UiHelper.drawTextCentered(canvas, textPaint, macdLabels[1], labelX, volumeRect.top
                    + volumeAreaHeight / 2);
            UiHelper.drawTextCentered(canvas, textPaint, macdLabels[2], labelX,
                    volumeRect.bottom - nudge);
        } else if (selectedIndicator == IndicatorType.KDJ) {
            UiHelper.drawTextCentered(canvas, textPaint, kdjLabels[0], labelX, volumeRect.top
                    + nudge);
            UiHelper.drawTextCentered(canvas, textPaint, kdjLabels[1], labelX,
                    volumeRect.bottom - nudge);
        } else if (selectedIndicator == IndicatorType.BOLL) {
            UiHelper.drawTextCentered(canvas, textPaint, bollLabels[0], labelX, volumeRect.top
                    + nudge);
            UiHelper.drawTextCentered(canvas, textPaint, bollLabels[1], labelX,
                    volumeRect.bottom - nudge);
        }
    }

    @Override
    public void onZoom(float distance) {
        scrollBy(distance, false);
    }

    @Override
    public void onSelect(float distanceX) {
        scrollBy(distanceX, true);
    }
    
    /**
     * A negative distance reveals more later bars, a positive one takes them back. visibleCount
     * becomes barCount + 20 plus the whole bars scrolled: with barCount 60, a bar step of 10 and
     * an offset of -35, step is -3 and the prefix holds 83 bars.
     */
    private void scrollBy(float distance, boolean drag) {
        // Positive moves need at least barCount bars in the window; other moves run only until the
        // whole kline is shown.
        if (distance > 0
                ? (klines.length >= layout.count || visibleCount > klines.length)
                        && visibleCount >= layout.count
                : visibleCount != klines.length) {
            scrollOffset2 += distance;
            if (scrollOffset2 > 0) {
                scrollOffset2 = 0;
            }
            int step = (int) (scrollOffset2 / layout.getStep());
            int offsetMax = klines.length - layout.count - 20;
            // offsetMax caps the prefix at the full kline; a move past it is taken back out of the
            // offset.
            if (Math.abs(step) <= offsetMax) {
                int old = visibleCount;
                visibleCount = layout.count + 20 - step;
                if (old != visibleCount) {
                    // Only the selected indicator is recut here, before the candles, so its tail
                    // matches the new window.
                    if (selectedIndicator != IndicatorType.VOLUME) {
                        indicatorData.applyIndicator(selectedIndicator, visibleCount, layout.count);
                    }
                    applyKlines(Arrays.copyOfRange(klines, 0, visibleCount));
                }
            } else {
                scrollOffset2 -= distance;
            }
        }
    }
    
    @Override
    public void onDragStart(float deltaX) {
    }

    @Override
    public void onDrag(float deltaX, float deltaY, float distanceY) {
        
    }
    
    @Override
    public void onDragMove(float deltaY) {
    }

    @Override
    public void onDragEnd(float deltaY) {
        
    }
    
    /**
     * Since scrolling recuts only the selected indicator, switching recomputes the new one for the
     * current window when data is loaded.
     */
    public void setSelectedIndicator(IndicatorType indicator) {
        if (selectedIndicator != indicator) {
            selectedIndicator = indicator;
            if (klines != null && indicator != IndicatorType.VOLUME) {
                indicatorData.applyIndicator(indicator, visibleCount, layout.count);
            }
            invalidate();
        }
    }
}

/*
 * Draws a landscape candlestick chart: a price pane with candles, MA5/MA10/MA20 lines and a price
 * axis, above a lower pane that shows volume, MACD, KDJ or BOLL according to indicatorType.
 * setStockData and appendData fill klineData, with the oldest bars first. visibleCount marks where
 * the shown prefix of klineData ends, and applyEntries turns that prefix into the base class's
 * drawing arrays, keeping only the last layout.count bars. Gesture callbacks change this state:
 * onZoom and onSelect scroll through history by shrinking or growing the prefix, onDrag rescales
 * the bar width around a focus point, and onDragStart/onDragMove/onDragEnd move a crosshair
 * selection. onDraw lays the panes out on its first pass and then paints every layer from that
 * state.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;
import com.cydavo.app.stock.chart.ChartDataSet;
import com.cydavo.app.stock.chart.ChartKlinePoint;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.NumberFormats.NumberFormatter;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 横屏K线视图
 */
public class KlineLandscapeView extends BaseKlineView {

    /**
     * 选中项及缩放状态的监听器
     */
    private ChartDataListener selectionListener;

    /**
     * 视图滑动到边界时的事件监听器
     */
    private ChartResetListener edgeListener;

    /**
     * 全部K线数据
     */
    private QuoteSnapshot[] klineData;

    /**
     * 可见区间数值范围
     */
    private float visibleMax;
    /**
     * Together with visibleMax, this holds the combined BOLL and price range that drawBoll
     * computes in each frame. drawAxes reads it later in the same onDraw pass for the lower-pane
     * labels.
     */
    private float visibleMin;
    /**
     * 价格坐标文字的x坐标和日期文字的y坐标
     */
    private float labelX;
    private float labelY;

    /**
     * X position of the date label being drawn, recomputed for each label in drawTimeMarkers.
     */
    private float labelTextX;
    /**
     * 坐标轴文本内容
     */
    private ArrayList<String> labelTexts;

    /**
     * 初始K线宽度与间隔
     */
    private float baseScale;
    private float baseSpacing;
    /**
     * Cumulative zoom multiplier relative to baseScale and baseSpacing. onDrag multiplies it by
     * each gesture factor and rejects any step that would make a bar narrower than 5px or wider
     * than 60px.
     */
    private float scaleFactor = 1.0F;
    /**
     * Distance the finger has moved since onDragStart, added to startOffset to find the selected
     * bar.
     */
    private float dragOffset;
    private float startOffset;
    /**
     * Accumulated horizontal scroll in pixels, measured from the newest end of the data. Dividing
     * it by layout.getStep() gives the number of newest bars cut from the shown prefix.
     */
    private float scrollOffset4;
    /**
     * 左右间隔
     */
    private float itemGap;
    /**
     * Height of one legend row; the MA legend and the lower-pane legend are both vertically
     * centred in it.
     */
    private float rowHeight;
    private float gapHeight;
    private float subHeight;
    private float mainHeight;
    private float textGap;
    private float markerRadius;
    /**
     * Inset above and below the price plot, equal to mainHeight / 22; the same value is recomputed
     * as the buffer in drawHorizontalLines and drawAxes.
     */
    private float topPadding;
    /**
     * legend所在区域
     */
    private RectF legendRect;
    private int screenWidth;
    private int selectedIndex;

    /**
     * When true, legends are drawn from the left edge; updateSelection switches it so the legend
     * lands on the half of the chart away from the touch.
     */
    private boolean legendOnLeftFlag = true;
    /**
     * 是否正在拖动视图
     */
    private boolean isDragging;

    private ChartKlinePoint selectedItem;
    private Paint crosshairPaint;
    private Paint highlightPaint;
    private Paint labelPaint;
    private Paint legendPaint;

    /**
     * 当前截取的数据长度
     */
    private int dataCount2;
    /**
     * The anchor fields record the prefix length, the focus bar index and the bar count as they
     * were on the first scale step after a reset. setVisibleRange uses them so the same data bar
     * stays under the gesture focus.
     */
    private int anchorIndex;
    /**
     * 数据源数据长度
     */
    private int totalDataCount;
    private int anchorLength;
    private int anchorCount;
    /**
     * Translucent black (alpha 0x15) used by highlightPaint.
     */
    private int highlightColor = 0x15000000;
    /**
     * Starts true, so layoutViews runs once, on the first frame that has data; afterwards the pane
     * rectangles are reused.
     */
    private boolean needsLayout = true;

    /**
     * When true, scrolling stops 20 bars before the oldest bar that could be shown, and the edge
     * listener is called there.
     */
    private boolean limitScroll = true;
    private IndicatorType indicatorType = IndicatorType.VOLUME;
    private ChartDataSet indicatorData;
    /**
     * Length of the klineData prefix currently shown; the last layout.count entries of that prefix
     * are on screen.
     */
    private int visibleCount;
    private String[] macdLabels = null;
    private String[] kdjLabels = null;
    private String[] bollLabels = null;

    /**
     * Cleared by onReset; the next onDrag then captures new anchor values.
     */
    private boolean anchorSet = false;
    /**
     * A single colour, because the volume legend has one value.
     */
    private int[] volumeLegendColors = new int[]{
            neutralColor
    };
    private int[] macdLegendColors = new int[]{
            0xff6633ff,
            0xffff6b43,
            0xff07b9c0
    };

    private int[] kdjLegendColors = new int[]{
            0xff4a4acb,
            0xffd763f8,
            0xff22d5d5
    };
    private int[] bollLegendColors = new int[]{
            0xffd763f8,
            0xff4a4acb,
            0xff22d5d5
    };
    /**
     * 缩放和滑动手势监听器
     */
    private KlineZoomTouchHandler gestureHelper;

    /**
     * Sets up the initial bar geometry before any data arrives, then the gesture helper that calls
     * back into this view, and an empty indicator data set.
     */
    public KlineLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScale();
        // The view renders through a software layer rather than hardware acceleration.
        ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);
        gestureHelper = new KlineZoomTouchHandler(this);
        indicatorData = new ChartDataSet();
    }

    @Override
    protected void initPaints() {
        // Runs the base paint setup first, then adds the paints this view needs and derives its
        // pixel sizes from dp.
        super.initPaints();

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(neutralColor);
        labelPaint.setStrokeWidth(2);
        labelPaint.setTextSize(textSize);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStrokeWidth(2);

        crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crosshairPaint.setColor(0xff56aced);
        crosshairPaint.setStrokeWidth(2);
        legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendPaint.setColor(neutralColor);
        legendPaint.setStrokeWidth(2);
        legendPaint.setTextSize(labelTextSize);

        screenWidth = ScreenUtils.getScreenSize(getContext())[0];
        // viewHeight is used as the right edge of the plot (mainRect.right and the grid's right
        // border). Example: a 1080px screen width with a density of 3 gives 1080 - 240 = 840px.
        viewHeight = screenWidth - AppUtils.dpToPx(getContext(),80);
        rowHeight = AppUtils.dpToPx(getContext(),14);
        itemGap = AppUtils.dpToPx(getContext(),8);
        // Half the side of the square colour markers in the MA legend: 2dp scaled by 1.2.
        markerRadius = AppUtils.dpToPx(getContext(),2)*1.2f;
        textGap = AppUtils.dpToPx(getContext(),2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both sizes straight from the specs whatever their mode, so the parent decides the
        // size.
        super.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }


    @Override
    public void onZoom(float zoomFactor) {
        // Routed to applyScroll with selectionMode false, so reaching the scroll limit notifies
        // edgeListener.
        applyScroll(zoomFactor, false);
    }

    @Override
    public void onSelect(float selectFactor) {
        // Same scroll as onZoom, except that hitting the limit does not notify edgeListener.
        applyScroll(selectFactor, true);
    }

    /**
     * Moves the shown window through history: positive factors scroll toward older bars and
     * negative ones toward newer bars. The pixel total in scrollOffset4 becomes a number of newest
     * bars to drop, and the shorter prefix goes through applyEntries. Any move that would leave
     * the allowed range is undone, so scrollOffset4 stays consistent with visibleCount.
     */
    private void applyScroll(float zoomFactor, boolean selectionMode) {
        // Scrolling back is refused when every bar already fits on screen, or when fewer bars are
        // shown than the layout can hold.
        if (zoomFactor > 0) {
            if (totalDataCount < layout.count && visibleCount <= totalDataCount) {
                return;
            }
            if (visibleCount < layout.count) {
                return;
            }
        } else {
            // Already at the newest bar, so the offset is pinned to 0 instead of going negative.
            if (visibleCount == totalDataCount) {
                scrollOffset4 = 0;
                return;
            }
        }

        scrollOffset4 += zoomFactor;
        if (scrollOffset4 < 0) {
            scrollOffset4 = 0;
        }
        // Example: scrollOffset4 = 300 with a step of 10 gives nearScale 30; with 200 bars and
        // layout.count 50, maxAllowed is 150 and visible2 is 170, so bars 120..169 are shown.
        int nearScale = (int) (scrollOffset4 / layout.getStep());
        int maxAllowed = totalDataCount - layout.count;
        if (nearScale >= 0 && nearScale <= maxAllowed) {
            int visible2 = totalDataCount - nearScale;
            // With the limit on, the 20 oldest scrollable positions are kept in reserve. In the
            // example, 30 is still within 130; a nearScale of 135 would be rolled back and
            // reported.
            if (limitScroll) {
                maxAllowed -= 20;
                if (nearScale > maxAllowed) {
                    scrollOffset4 -= zoomFactor;
                    if (!selectionMode && edgeListener != null) {
                        edgeListener.onChartReset();
                    }
                    return;
                }
            }
            // Skips the rebuild when the pixel scroll has not crossed a whole bar.
            if (visibleCount != visible2) {
                visibleCount = visible2;
                if (indicatorType != IndicatorType.VOLUME) {
                    // Indicator ranges are recalculated only for MACD, KDJ and BOLL; volume uses
                    // the base class's values.
                    indicatorData.recalcRange(indicatorType, visibleCount, layout.count);
                }
                applyEntries(Arrays.copyOfRange(klineData, 0, visibleCount));
            }
        } else {
            // Outside 0..maxAllowed bars, the increment is undone so the next gesture starts from
            // the last valid offset.
            scrollOffset4 -= zoomFactor;
        }
    }

    /**
     * Changes the bar width around the horizontal focus point. The bar under the focus is found
     * before and after the new width is applied, and setVisibleRange picks a prefix length that
     * keeps that data bar under the finger. Ignored while a crosshair selection is active.
     */
    @Override
    public void onDrag(float scaleFactor, float gestFocusX, float gestFocusY) {
        if (isDragging) {
            return;
        }
        float newScale = this.scaleFactor * scaleFactor;
        float newCellWidth = baseScale * newScale;
        // Example: baseScale 10 and scaleFactor 1.0 with a gesture factor of 0.4 gives a 4px bar,
        // which is rejected and leaves all state unchanged.
        if (newCellWidth < 5f || newCellWidth > 60f) {
            return;
        }
        // Converts the focus x into a bar position inside the old layout, clamped to the visible
        // bars.
        int firstIndex = (int) ((gestFocusX - (bottomMargin + gridStrokeWidth)) / layout.getStep());
        int oldVisibleBars = layout.count;
        if (firstIndex < 0) {
            firstIndex = 0;
        } else if (firstIndex >= layout.count) {
            firstIndex = layout.count - 1;
        }
        this.scaleFactor = newScale;
        layout.itemSpacing = newScale * baseSpacing;
        layout.itemWidth = newCellWidth;
        // updateScale recalculates layout.count and layout.offset for the new width, so lastIndex
        // below is measured in the new layout.
        updateScale();
        int lastIndex = (int) ((gestFocusX - (bottomMargin + gridStrokeWidth)) / layout.getStep());
        if (lastIndex < 0) {
            lastIndex = 0;
        } else if (lastIndex >= layout.count) {
            lastIndex = layout.count - 1;
        }
        // Only the first step after a reset stores anchors, so later steps of the same gesture
        // measure from one fixed reference and rounding does not build up.
        if (!anchorSet) {
            anchorLength = dataCount2;
            anchorIndex = firstIndex;
            anchorCount = oldVisibleBars;
            anchorSet = true;
        }
        int oldTotal = dataCount2;
        setVisibleRange(oldVisibleBars, layout.count, firstIndex, lastIndex);
        // Rescales the pixel scroll to the new bar width and adds the change in prefix length, so
        // later onZoom calls still map scrollOffset4 to the right number of dropped bars.
        scrollOffset4 = scrollOffset4 * scaleFactor + (oldTotal - dataCount2) * layout.getStep();
        if (selectionListener != null) {
            selectionListener.onLoadFinished();
        }
    }

    @Override
    public void onRefresh() {
        // Besides the base behaviour, onRefresh tells the listener that loading started; onReset
        // clears the zoom anchor and reports a failed load.
        super.onRefresh();
        if (selectionListener != null) {
            selectionListener.onLoadStart();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        anchorSet = false;
        if (selectionListener != null) {
            selectionListener.onLoadFailed();
        }
    }

    /**
     * Computes how many leading bars of klineData to show after a width change. anchorLength -
     * anchorCount is the data index of the first visible bar when the anchor was taken, adding
     * anchorIndex + 1 passes the focused bar, and newVisibleBars - lastIndex - 1 adds the bars to
     * its right in the new layout.
     */
    private void setVisibleRange(int oldVisibleBars, int newVisibleBars, int anchorLast, int lastIndex) {
        if (klineData == null) {
            return;
        }
        // Example: anchorLength 170, anchorCount 50 and anchorIndex 24 put the focus on data bar
        // 144. With 80 new bars and lastIndex 39, count = 120 + 25 + 40 = 185, so bars 105..184
        // are shown and bar 144 sits at position 39.
        int count = anchorLength - anchorCount + (anchorIndex + 1) + (newVisibleBars - lastIndex - 1);
        // Clamps the result: never negative, at least a full screen of bars when the data has that
        // many, and never more than klineData holds. A count of 0 yields an empty copy, which
        // applyEntries ignores.
        if (count < 0) {
            count = 0;
        } else if (count < newVisibleBars) {
            if (count >= klineData.length) {
                count = klineData.length;
            } else {
                count = newVisibleBars;
            }
        } else if (count >= klineData.length) {
            count = klineData.length;
        }
        if (count > klineData.length) {
            count = klineData.length;
        }
        visibleCount = count;
        if (indicatorType != IndicatorType.VOLUME) {
            indicatorData.recalcRange(indicatorType, visibleCount, layout.count);
        }
        applyEntries(Arrays.copyOfRange(klineData, 0, visibleCount));
    }

    /**
     * Turns a prefix of klineData into drawing data. All its closes go into extraSeries, where the
     * moving averages can use bars left of the screen as history. Only the last layout.count
     * entries go to setData. Null or empty input leaves the previous data in place.
     */
    private void applyEntries(QuoteSnapshot[] entries) {
        if (entries == null || entries.length == 0) {
            return;
        }
        dataCount2 = entries.length;
        extraSeries = new float[dataCount2];
        for (int i = 0; i < dataCount2; i++) {
            extraSeries[i] = entries[i].close;
        }

        QuoteSnapshot[] visibleEntries = entries;
        // Example: a prefix of 185 with layout.count 80 keeps entries 105..184.
        if (dataCount2 > layout.count) {
            visibleEntries = Arrays.copyOfRange(entries, (entries.length - layout.count), entries.length);
        }
        setData(visibleEntries);
        invalidate();
    }

    /**
     * Stores the full MACD series, then passes the part matching the current klineData prefix as
     * the visible data. A visibleCount of 0 means no prefix has been set yet, so the whole series
     * is used.
     */
    public void setMacdData(MacdPoint[] klines) {
        indicatorData.setData(klines);
        MacdPoint[] visible = klines;
        if (visibleCount != klines.length && visibleCount != 0) {
            visible = Arrays.copyOfRange(klines, 0, visibleCount);
        }
        indicatorData.setVisibleData(visible, layout.count);
    }

    /**
     * Same prefix handling as setMacdData, for KDJ points.
     */
    public void setKdjData(KdjPoint[] data) {
        indicatorData.setData(data);
        KdjPoint[] visibleData = data;
        if (visibleCount != data.length && visibleCount != 0) {
            visibleData = Arrays.copyOfRange(data, 0, visibleCount);
        }
        indicatorData.setVisibleData(visibleData, layout.count);
    }

    /**
     * Same prefix handling as setMacdData, for BOLL points.
     */
    public void setBollData(BollPoint[] data) {
        indicatorData.setData(data);
        BollPoint[] visibleData = data;
        if (visibleCount != data.length && visibleCount != 0) {
            visibleData = Arrays.copyOfRange(data, 0, visibleCount);
        }
        indicatorData.setVisibleData(visibleData, layout.count);
    }

    /**
     * Puts older bars in front of the existing klineData and widens the prefix so the view still
     * ends near the same bars. Example: visibleCount 60 and 100 new bars give 60 + 95 = 155; if
     * the sum with length - 5 is not positive, the full length is added.
     */
    public void appendData(QuoteSnapshot[] entries) {
        // The new entries come first, so index 0 stays the oldest bar.
        klineData = (QuoteSnapshot[]) concatArrays((Object[]) entries, (Object[]) klineData);
        totalDataCount = klineData.length;
        if (visibleCount + entries.length - 5 > 0) {
            visibleCount += entries.length - 5;
        } else {
            visibleCount += entries.length;
        }
        if (indicatorType != IndicatorType.VOLUME) {
            indicatorData.recalcRange(indicatorType, visibleCount, layout.count);
        }
        applyEntries(Arrays.copyOfRange(klineData, 0, visibleCount));
    }

    /**
     * These append methods only forward the new points to indicatorData; the visible slices are
     * not rebuilt here.
     */
    public void appendMacdData(MacdPoint[] klines) {
        indicatorData.appendKlines(klines);
    }

    public void appendKdjData(KdjPoint[] data) {
        indicatorData.appendKdj(data);
    }

    public void appendBollData(BollPoint[] data) {
        indicatorData.appendMacd(data);
    }

    public QuoteSnapshot[] getData() {
        return klineData;
    }

    /**
     * Returns the elements of arr1 followed by those of arr2. Arrays.copyOf keeps arr1's runtime
     * array type, which lets the caller cast the result back to QuoteSnapshot[].
     */
    public static Object[] concatArrays(Object[] arr1, Object[] arr2) {
        Object[] result = Arrays.copyOf(arr1, arr1.length + arr2.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        return result;
    }

    /**
     * Replaces all data with the quote's points and shows from the newest bar: the prefix covers
     * everything and the scroll offset is 0.
     */
    public void setStockData(StockQuote3 quote, int periodType) {
        this.periodType = periodType;
        highPrecision = StockViews.isHighPrecision(quote);
        // quote.region is kept in scrollOffset and later passed to the share-formatting calls for
        // volume text.
        scrollOffset = quote.region;
        // Period, precision and region are updated before this check, so they change even when the
        // quote has no points.
        if (quote.klinePoints == null || quote.klinePoints.length == 0)
            return;
        klineData = quote.klinePoints;
        totalDataCount = klineData.length;
        visibleCount = totalDataCount;
        scrollOffset4 = 0;
        applyEntries(quote.klinePoints);
        invalidate();
    }

    /**
     * Paints back to front: date markers, grid, candles, moving averages, the lower indicator,
     * axis labels, and last the crosshair legend. drawIndicator must run before drawAxes, because
     * drawBoll sets the range that the BOLL labels show.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDataReady()) {
            return;
        }
        // getHeight() is only read here, on the first frame with data, to size the panes.
        if (needsLayout) {
            layoutViews();
            needsLayout = false;
        }
        drawTimeMarkers(canvas);
        drawGrid(canvas);
        drawHorizontalLines(canvas);
        drawCandles(canvas, mainRect, dataCount, closePrices,
                avgPrices, highPrices, lowPrices, maxPrice,
                minPrice, layout, axisPaint);
        drawMaLines(canvas);
        drawIndicator(canvas);
        drawAxes(canvas);
        if (isDragging) {
            drawCrosshairLegend(canvas);
        }
    }

    /**
     * Each MA line starts at the bar where its first full window ends, as given by getStartIndex.
     * The legend is drawn after the lines.
     */
    private void drawMaLines(Canvas canvas) {
        if (ma5 != null && ma5.length != 0) {
            int startIndex5 = getStartIndex(5);
            drawPolyline(canvas, ma5, startIndex5, maxPrice, minPrice, mainRect, layout, redPaint);
        }

        if (ma10 != null && ma10.length != 0) {
            int startIndex10 = getStartIndex(10);
            drawPolyline(canvas, ma10, startIndex10, maxPrice, minPrice, mainRect, layout, yellowPaint);
        }

        if (ma20 != null && ma20.length != 0) {
            int startIndex20 = getStartIndex(20);
            drawPolyline(canvas, ma20, startIndex20, maxPrice, minPrice, mainRect, layout, greenPaint);
        }
        drawMaLegend(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        switch (indicatorType) {
            case VOLUME:
                drawVolumeBars(canvas, volumeRect, volumes,
                        closePrices, avgPrices, maxVolume, layout, axisPaint);
                break;
            case MACD:
                if (indicatorData.getVisibleKlines() != null) {
                    drawMacdBars(canvas, volumeRect, indicatorData.getVisibleKlines(), indicatorData.getKlineRange(), layout, axisPaint);
                    drawMacdLines(canvas, volumeRect, indicatorData.getVisibleKlines(), indicatorData.getKlineRange(), layout, linePaint);
                }
                break;
            case KDJ:
                if (indicatorData.getVisibleKdj() != null) {
                    drawKdj(canvas, volumeRect, indicatorData.getVisibleKdj(),
                            indicatorData.getKdjMax(), indicatorData.getKdjMin(), layout, linePaint);
                }
                break;
            case BOLL:
                if (indicatorData.getVisibleMacd() != null) {
                    drawBoll(canvas);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plots price bars and Bollinger bands in the lower pane on one scale. The top of that scale
     * is the larger of the band maximum and the price maximum, and the bottom is the smaller of
     * the two minima.
     */
    private void drawBoll(Canvas canvas) {
        visibleMax = indicatorData.getMacdMax();
        visibleMin = indicatorData.getMacdMin();
        visibleMax = visibleMax > maxPrice ? visibleMax : maxPrice;
        visibleMin = visibleMin < minPrice ? visibleMin : minPrice;
        drawOhlcBars(canvas, volumeRect, closePrices, avgPrices,
                highPrices, lowPrices, visibleMax, visibleMin, layout, linePaint);
        drawBollinger(canvas, volumeRect, indicatorData.getVisibleMacd(),
                visibleMax, visibleMin, layout, linePaint);
    }

    /**
     * Draws a vertical line through the centre of the selected bar, from y 0 to chartWidth (the
     * height taken in layoutViews). The lower pane's legend then shows that bar's indicator
     * values. Each indicator array is indexed with selectedIndex.
     */
    private void drawCrosshairLegend(Canvas canvas) {
        float lineX = bottomMargin + (layout.getStep() * selectedIndex + layout.offset);
        canvas.drawLine(lineX, 0, lineX, chartWidth, crosshairPaint);

        if (indicatorType == IndicatorType.VOLUME) {
            String[] legendValues = new String[]{NumberFormatter.formatSharesLong(volumes[selectedIndex], scrollOffset)};
            drawLegend(canvas, legendRect, rowHeight, textGap, legendValues, volumeLegendColors, legendOnLeftFlag, legendPaint);
        } else if (indicatorType == IndicatorType.MACD && indicatorData.getVisibleKlines() != null) {
            MacdPoint entry = indicatorData.getVisibleKlines()[selectedIndex];
            String[] legendValues = new String[]{
                    String.format("DIFF:%s", entry.dif),
                    String.format("DEA:%s", entry.dea),
                    String.format("MACD:%s", entry.macd)
            };
            drawLegend(canvas, legendRect, rowHeight, textGap, legendValues, macdLegendColors, legendOnLeftFlag, legendPaint);
        } else if (indicatorType == IndicatorType.KDJ && indicatorData.getVisibleKdj() != null) {
            KdjPoint entry = indicatorData.getVisibleKdj()[selectedIndex];
            String[] legendValues = new String[]{
                    String.format("K:%s", entry.k),
                    String.format("D:%s", entry.d),
                    String.format("J:%s", entry.j),
            };
            drawLegend(canvas, legendRect, rowHeight, textGap, legendValues, kdjLegendColors, legendOnLeftFlag, legendPaint);
        } else if (indicatorType == IndicatorType.BOLL && indicatorData.getVisibleMacd() != null) {
            BollPoint entry = indicatorData.getVisibleMacd()[selectedIndex];
            String[] legendValues = new String[]{
                    String.format("UPPER:%s", entry.ub),
                    String.format("MID:%s", entry.boll),
                    String.format("LOWER:%s", entry.lb),
            };
            drawLegend(canvas, legendRect, rowHeight, textGap, legendValues, bollLegendColors, legendOnLeftFlag, legendPaint);
        }
    }

    /**
     * Writes the values on one row. Left alignment walks right from legendRect.left; right
     * alignment walks left from legendRect.right starting with the last value, so the on-screen
     * order is the same either way.
     */
    private void drawLegend(Canvas canvas, RectF legendRect, float rowHeight,
                            float itemGap, String[] values, int[] colors,
                            boolean alignLeft, Paint paint) {
        float centerY = legendRect.top + rowHeight / 2;
        int count = values.length;
        if (alignLeft) {
            float x = legendRect.left;
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < count; i++) {
                paint.setColor(colors[i]);
                UiHelper.drawTextCentered(canvas, paint, values[i], x, centerY);
                x += UiHelper.measureTextWidth(paint, values[i]) + itemGap;
            }
            return;
        }

        float x = legendRect.right;
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = count - 1; i >= 0; i--) {
            paint.setColor(colors[i]);
            UiHelper.drawTextCentered(canvas, paint, values[i], x, centerY);
            x -= UiHelper.measureTextWidth(paint, values[i]) + itemGap;
        }
    }

    private boolean hasValues(float[] series) {
        return series != null && series.length > 0;
    }

    /**
     * The offset counts back from the end of the series: offset 0 is the last value, and with
     * length 50, offset 3 reads index 46. An empty series or an out-of-range offset prints "--".
     */
    private String formatValue(String format, float[] series, int offset) {
        if (!hasValues(series) || offset < 0 || offset >= series.length) {
            return String.format(format, "--");
        }
        return String.format(format, NumberFormatter.formatNumberPrecision(series[series.length - 1 - offset], highPrecision));
    }

    /**
     * Shows the MA values for the selected bar while a crosshair is active, otherwise for the
     * newest bar. The MA arrays can be shorter than the bar arrays, so the position is counted
     * from the end.
     */
    private void drawMaLegend(Canvas canvas) {
        // Example: dataCount 50 and selectedIndex 45 give offset 4, so each MA value is read 4
        // entries before its last.
        int offset = isDragging ? (dataCount - 1) - selectedIndex : 0;
        String ma5Text = formatValue("MA5: %s", ma5, offset);
        String ma10Text = formatValue("MA10: %s", ma10, offset);
        String ma20Text = formatValue("MA20: %s", ma20, offset);
        legendPaint.setColor(neutralColor);
        if (legendOnLeftFlag) {
            legendPaint.setTextAlign(Paint.Align.LEFT);
            float x = bottomMargin + itemGap + markerRadius;
            float y = rowHeight / 2;
            canvas.drawRect(x - markerRadius, y - markerRadius, x + markerRadius, y + markerRadius, redPaint);
            x += markerRadius + textGap;
            UiHelper.drawTextCentered(canvas, legendPaint, ma5Text, x, y);
            x += UiHelper.measureTextWidth(legendPaint, ma5Text) + itemGap;
            canvas.drawRect(x - markerRadius, y - markerRadius, x + markerRadius, y + markerRadius, yellowPaint);
            x += markerRadius + textGap;
            UiHelper.drawTextCentered(canvas, legendPaint, ma10Text, x, y);
            x += UiHelper.measureTextWidth(legendPaint, ma10Text) + itemGap;
            canvas.drawRect(x - markerRadius, y - markerRadius, x + markerRadius, y + markerRadius, greenPaint);
            x += markerRadius + textGap;
            UiHelper.drawTextCentered(canvas, legendPaint, ma20Text, x, y);
        } else {
            legendPaint.setTextAlign(Paint.Align.RIGHT);
            // The right-aligned layout works from the right edge in reverse (MA20, MA10, MA5) so
            // the colour markers stay to the left of their text.
            float x = viewHeight - (itemGap + markerRadius);
            float y = rowHeight / 2;
            UiHelper.drawTextCentered(canvas, legendPaint, ma20Text, x, y);
            x -= textGap + markerRadius + UiHelper.measureTextWidth(legendPaint, ma20Text);
            canvas.drawRect(x - markerRadius, y - markerRadius, x + markerRadius, y + markerRadius, greenPaint);
            x -= itemGap + markerRadius;
            UiHelper.drawTextCentered(canvas, legendPaint, ma10Text, x, y);
            x -= textGap + markerRadius + UiHelper.measureTextWidth(legendPaint, ma10Text);
            canvas.drawRect(x - markerRadius, y - markerRadius, x + markerRadius, y + markerRadius, yellowPaint);
            x -= itemGap + markerRadius;
            UiHelper.drawTextCentered(canvas, legendPaint, ma5Text, x, y);
            x -= textGap + markerRadius + UiHelper.measureTextWidth(legendPaint, ma5Text);
            canvas.drawRect(x - markerRadius, y - markerRadius, x + markerRadius, y + markerRadius, redPaint);
        }
    }

    private boolean isDataReady() {
        return dates != null &&
                closePrices != null && highPrices != null &&
                lowPrices != null && extraSeries != null;
    }

    /**
     * Sets the starting bar geometry and stores it as the zoom baseline; every later width is
     * baseScale times scaleFactor.
     */
    private void initScale() {
        layout.itemSpacing = 1;
        layout.itemWidth = getCellHeight();
        updateScale();
        baseScale = layout.itemWidth;
        baseSpacing = layout.itemSpacing;
    }

    private void updateScale() {
        layout.count = getVisibleCount();
        layout.itemWidth = getCellWidth();
        layout.offset = layout.itemWidth / 2f;
        // With the stroke as wide as a bar, each line drawn with axisPaint fills the full bar
        // width.
        axisPaint.setStrokeWidth(layout.itemWidth);
    }

    /**
     * Splits the height into a 70% price pane, an 8% gap for date labels and a 22% lower pane.
     * Example: a height of 600 gives 420, 48 and 132, with topPadding of about 19.1. labelX puts
     * the price labels just left of the plot.
     */
    private void layoutViews() {
        chartWidth = getHeight();
        mainHeight = chartWidth * 0.7f;
        subHeight = chartWidth * 0.22f;
        gapHeight = chartWidth * 0.08f;
        topPadding = mainHeight / 22;
        labelX = bottomMargin - labelPadding;
        labelY = mainHeight + gapHeight / 2;
        mainRect.left = bottomMargin;
        mainRect.top = topPadding;
        mainRect.right = viewHeight;
        mainRect.bottom = mainHeight - topPadding;
        volumeRect.left = mainRect.left;
        volumeRect.top = mainHeight + gapHeight;
        volumeRect.right = mainRect.right;
        volumeRect.bottom = chartWidth;
        legendRect = new RectF();
        legendRect.left = volumeRect.left + itemGap;
        legendRect.right = volumeRect.right - itemGap;
        legendRect.top = volumeRect.top;
        legendRect.bottom = volumeRect.bottom;
    }

    /**
     * Outlines both panes with four segments each (drawLines reads 4 floats per segment).
     * Coordinates are inset by half the stroke width so the border stays inside the view.
     */
    private void drawGrid(Canvas canvas) {
        float offset = gridStrokeWidth * 0.5f;
        float verticalLine = bottomMargin + offset;
        float topPadding = 0 + offset;
        float mainHeight = this.mainHeight;
        float rightLine = viewHeight - offset;
        float[] mainGridLine = new float[]{
                verticalLine, topPadding, verticalLine, mainHeight,
                verticalLine, topPadding, rightLine, topPadding,
                verticalLine, mainHeight, rightLine, mainHeight,
                rightLine, topPadding, rightLine, mainHeight
        };
        float subTop = this.mainHeight + gapHeight - offset;
        float subBottom = chartWidth - offset;
        float[] subGridLine = new float[]{
                verticalLine, subTop, verticalLine, subBottom,
                verticalLine, subTop, rightLine, subTop,
                verticalLine, subBottom, rightLine, subBottom,
                rightLine, subTop, rightLine, subBottom
        };
        gridPaint.setColor(0xff8899a6);
        canvas.drawLines(mainGridLine, gridPaint);
        canvas.drawLines(subGridLine, gridPaint);
    }

    private void drawHorizontalLines(Canvas canvas) {
        float buffer = mainHeight / 22;
        // Only the labelCount - 2 inner lines are drawn, because the pane border already provides
        // the top and bottom.
        float[] hlines = new float[(labelCount - 2) * 4];
        float lineHeight = (mainHeight - 2 * buffer) / (labelCount - 1);
        for (int i = 0; i < labelCount - 2; i++) {
            hlines[i * 4] = bottomMargin;
            // Example: labelCount 5, mainHeight 420 and buffer 19.09 give a spacing of 95.45, with
            // lines at about 114.5, 210 and 305.5.
            hlines[i * 4 + 1] = (i + 1) * lineHeight + buffer;
            hlines[i * 4 + 2] = viewHeight;
            hlines[i * 4 + 3] = hlines[i * 4 + 1];
        }
        gridPaint.setColor(0x7f8899a6);
        canvas.drawLines(hlines, gridPaint);
    }

    /**
     * Sums the first window for the MA. When the closes reach at least period bars past the
     * screen's left edge, the window ends at the first visible bar. Example: 100 closes,
     * layout.count 50, period 5 give start 46 and indices 46..50, and 50 is the first visible bar.
     * Otherwise it sums the first period closes.
     */
    private float sumRecent(int period) {
        int dataCount = extraSeries.length;
        float sum = 0;
        if (dataCount < layout.count + period) {
            for (int k = 0; k < period; k++) {
                sum += extraSeries[k];
            }
        } else {
            int start = dataCount - (layout.count + period) + 1;
            for (int k = 0; k < period; k++) {
                sum += extraSeries[k + start];
            }
        }
        return sum;
    }

    /**
     * Visible position of the first MA point. With fewer closes than the layout holds, data starts
     * at position 0, so it is period - 1. With 52 closes, layout.count 50 and period 5, the screen
     * starts at close 2 and the first window ends at close 4, giving position 2. With enough
     * history it is 0.
     */
    private int getStartIndex(int period) {
        int dataCount = extraSeries.length;
        return dataCount < layout.count ? period - 1 :
                dataCount < layout.count + period ?
                        (period - (dataCount - layout.count)) - 1 :
                        0;
    }

    /**
     * Number of MA points: the visible bar count (the close count, capped at layout.count) minus
     * the start index, or 0 when that is not positive. Example: 30 closes, layout.count 50, period
     * 20 give 30 - 19 = 11.
     */
    private int countVisible(int period) {
        int startIndex = getStartIndex(period);
        return (extraSeries.length < layout.count ?
                extraSeries.length - startIndex :
                layout.count - startIndex) <= 0 ?
                0 : extraSeries.length < layout.count ?
                extraSeries.length - startIndex : layout.count - startIndex;
    }

    /**
     * Builds the MA with a running sum: each step adds the next close and drops the oldest one in
     * the window. Returns null when no bar has a full window, for example 3 closes with period 5.
     */
    @Override
    protected float[] computeMovingAverage(int period) {
        int count = countVisible(period);
        if (count == 0) {
            return null;
        }
        float[] ma = new float[count];
        float sum = sumRecent(period);
        ma[0] = sum / period;
        int end = extraSeries.length;
        if (end >= layout.count + period) {
            for (int i = 1; i < count; i++) {
                // With enough history, the window that ends on visible bar i covers closes end -
                // layout.count - period + i + 1 through end - layout.count + i.
                sum = sum + extraSeries[(end - layout.count + i)] - extraSeries[end - layout.count - period + i];
                ma[i] = sum / period;
            }
        } else {
            for (int i = 1; i < count; i++) {
                // With limited history the windows start at close 0, so window i covers closes i
                // through i + period - 1.
                sum = sum + extraSeries[(i + period - 1)] - extraSeries[i - 1];
                ma[i] = sum / period;
            }
        }
        return ma;
    }

    /**
     * Draws a dashed vertical line in both panes at each month boundary that filterMonthStarts
     * puts into indexList, and centres the matching label in the gap between the panes. Nothing is
     * drawn unless there are at least two month labels.
     */
    private void drawTimeMarkers(Canvas canvas) {
        if (monthLabels.size() > 1) {
            filterMonthStarts(monthLabels, monthIndices, labelList, indexList, dateStep);
            int count = indexList.size();
            float[] startX = new float[count];
            float[] startY = new float[count];
            float[] stopX = new float[count];
            float[] stopY = new float[count];
            for (int i = 0; i < count; i++) {
                startX[i] = indexList.get(count - 1 - i).intValue() * layout.getStep()
                        + layout.offset + bottomMargin;
                startY[i] = 0;
                stopX[i] = startX[i];
                stopY[i] = mainHeight;
            }
            for (int i = 0; i < count + 1; ++i) {
                if (i < count) {
                    canvas.drawLine(startX[i], startY[i], stopX[i], stopY[i], dashedPaint);
                    canvas.drawLine(startX[i], mainHeight + gapHeight,
                            stopX[i], mainHeight + gapHeight + subHeight, dashedPaint);
                }

            }
            for (int i = count - 1; i >= 0; i--) {
                float textWidth = UiHelper.measureTextWidth(labelPaint, labelList.get(i));
                labelTextX = indexList.get(i)
                        .intValue() * layout.getStep()
                        + layout.offset - textWidth / 2 +
                        bottomMargin;
                // Labels that would cross the left edge or the right edge (viewHeight) are
                // skipped, but their dashed lines are still drawn.
                if (labelTextX < 0 || labelTextX + textWidth > viewHeight)
                    continue;
                UiHelper.drawTextCentered(canvas,labelPaint, labelList.get(i),labelTextX,labelY);
            }
        }
    }

    /**
     * Draws the price labels beside the price pane and the indicator labels beside the lower pane.
     * Each group gets its own text size, shrunk until its longest label fits in bottomMargin -
     * labelPadding. The price-pane size is kept in strokeWidthPx and the lower-pane size in
     * gridLineWidth, so textPaint can switch between them.
     */
    private void drawAxes(Canvas canvas) {
        float buffer = mainHeight / 22;
        float step = (maxPrice - minPrice) / (labelCount - 1);
        String[] labels = new String[labelCount];
        if (labelTexts == null) {
            labelTexts = new ArrayList<String>();
        }
        labelTexts.clear();
        labels[0] = NumberFormatter.formatNumberPrecision(maxPrice, highPrecision);
        labels[labelCount - 1] = NumberFormatter.formatNumberPrecision(minPrice, highPrecision);
        labelTexts.add(labels[0]);
        labelTexts.add(labels[labelCount - 1]);
        for (int i = 1; i < labelCount - 1; i++) {
            // Inner labels go up in equal steps from the minimum; labels[0] holds the maximum and
            // the last entry the minimum.
            labels[i] = NumberFormatter.formatNumberPrecision(minPrice + i * step, highPrecision);
            labelTexts.add(labels[i]);
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(textSize);
        UiHelper.shrinkTextSize(textPaint, bottomMargin - labelPadding, TextFormatUtils.findLongestString(labelTexts));
        strokeWidthPx = textPaint.getTextSize();

        // step is reused here as a pixel spacing; label i sits at mainHeight - buffer - i * step,
        // on the same y as the grid lines. For labelCount 5 and mainHeight 420, label 1 is at
        // about 305.5.
        step = (mainHeight - 2 * buffer) / (labelCount - 1);
        String[] volumeValues = null;
        String volumeMax = null;
        labelTexts.clear();
        if (indicatorType == IndicatorType.VOLUME) {
            volumeValues = NumberFormatter.splitAmount(maxVolume);
            volumeMax = NumberFormatter.formatShares(volumeValues[1], scrollOffset);
            labelTexts.add(volumeValues[0]);
            labelTexts.add(volumeValues[1]);
        } else if (indicatorType == IndicatorType.MACD) {
            if (macdLabels == null) {
                macdLabels = new String[3];
            }
            macdLabels[0] = NumberFormatter.formatNumberPrecision(indicatorData.getKlineRange(), highPrecision);
            macdLabels[1] = NumberFormatter.formatNumberPrecision(0.0, highPrecision);
            macdLabels[2] = NumberFormatter.formatNumberPrecision(-indicatorData.getKlineRange(), highPrecision);
            labelTexts.add(macdLabels[0]);
            labelTexts.add(macdLabels[1]);
            labelTexts.add(macdLabels[2]);
        } else if (indicatorType == IndicatorType.KDJ) {
            if (kdjLabels == null) {
                kdjLabels = new String[2];
            }
            kdjLabels[0] = NumberFormatter.formatNumber(indicatorData.getKdjMax(), 0);
            kdjLabels[1] = NumberFormatter.formatNumber(indicatorData.getKdjMin(), 0);
            labelTexts.add(kdjLabels[0]);
            labelTexts.add(kdjLabels[1]);
        } else if (indicatorType == IndicatorType.BOLL) {
            if (bollLabels == null) {
                bollLabels = new String[2];
            }
            bollLabels[0] = NumberFormatter.formatNumberPrecision(visibleMax, highPrecision);
            bollLabels[1] = NumberFormatter.formatNumberPrecision(visibleMin, highPrecision);
            labelTexts.add(bollLabels[0]);
            labelTexts.add(bollLabels[1]);
        }

        textPaint.setTextSize(textSize);
        UiHelper.shrinkTextSize(textPaint, bottomMargin - labelPadding, TextFormatUtils.findLongestString(labelTexts));
        gridLineWidth = textPaint.getTextSize();
        // Half the font ascent: labels at a pane edge are moved in by this much so they are not
        // cut off.
        float textOffset = -textPaint.getFontMetrics().ascent / 2;
        textPaint.setTextSize(strokeWidthPx);
        // The max and min price labels sit at topPadding when it leaves room for half the text,
        // otherwise at textOffset from the pane edges.
        if (this.topPadding > textOffset) {
            UiHelper.drawTextCentered(canvas, textPaint, labels[0], labelX, this.topPadding);
            UiHelper.drawTextCentered(canvas, textPaint, labels[labelCount - 1], labelX, mainHeight - this.topPadding);
        } else {
            UiHelper.drawTextCentered(canvas, textPaint, labels[0], labelX, textOffset);
            UiHelper.drawTextCentered(canvas, textPaint, labels[labelCount - 1], labelX, mainHeight - textOffset);
        }
        for (int i = 1; i < labelCount - 1; i++) {
            float y = mainHeight - buffer - i * step;
            UiHelper.drawTextCentered(canvas, textPaint, labels[i], labelX, y);
        }
        textPaint.setTextSize(gridLineWidth);
        // The MACD labels are symmetric around the zero line in the middle of the pane. The BOLL
        // labels show the combined range drawBoll computed earlier in this frame.
        if (indicatorType == IndicatorType.VOLUME) {
            UiHelper.drawTextCentered(canvas, textPaint, volumeValues[0], labelX, volumeRect.top + textOffset);
            UiHelper.drawTextCentered(canvas, textPaint, volumeMax, labelX, volumeRect.bottom - textOffset);
        } else if (indicatorType == IndicatorType.MACD) {
            UiHelper.drawTextCentered(canvas, textPaint, macdLabels[0], labelX, volumeRect.top + textOffset);
            UiHelper.drawTextCentered(canvas, textPaint, macdLabels[1], labelX, volumeRect.top + subHeight / 2);
            UiHelper.drawTextCentered(canvas, textPaint, macdLabels[2], labelX, volumeRect.bottom - textOffset);
        } else if (indicatorType == IndicatorType.KDJ) {
            UiHelper.drawTextCentered(canvas, textPaint, kdjLabels[0], labelX, volumeRect.top + textOffset);
            UiHelper.drawTextCentered(canvas, textPaint, kdjLabels[1], labelX, volumeRect.bottom - textOffset);
        } else if (indicatorType == IndicatorType.BOLL) {
            UiHelper.drawTextCentered(canvas, textPaint, bollLabels[0], labelX, volumeRect.top + textOffset);
            UiHelper.drawTextCentered(canvas, textPaint, bollLabels[1], labelX, volumeRect.bottom - textOffset);
        }

    }

    /**
     * Releases the gesture helper before the base class detaches.
     */
    @Override
    protected void onDetachedFromWindow() {
        gestureHelper.cleanup();
        super.onDetachedFromWindow();
    }

    /**
     * Starts a crosshair selection at the touch x and reports the selected bar. While isDragging
     * is set, onDrag ignores scaling and onDraw draws the crosshair.
     */
    @Override
    public void onDragStart(float downX) {
        if (!canSelect()) {
            return;
        }
        startOffset = downX;
        dragOffset = 0;
        updateSelection();
        if (selectionListener != null) {
            selectionListener.onItemChanged(selectedItem);
        }
        isDragging = true;
        invalidate();
    }

    /**
     * Reports the final selection, hides the crosshair and moves the legend back to the left.
     */
    @Override
    public void onDragEnd(float upX) {
        if (!canSelect()) {
            return;
        }
        startOffset = 0;
        dragOffset = 0;
        if (selectionListener != null) {
            selectionListener.onItemSelected(selectedItem);
        }
        isDragging = false;
        legendOnLeftFlag = true;
        invalidate();

    }

    /**
     * Adds the move distance and reselects the bar under the finger.
     */
    @Override
    public void onDragMove(float offset) {
        if (!canSelect()) {
            return;
        }
        dragOffset += offset;
        updateSelection();
        if (selectionListener != null) {
            selectionListener.onItemMoved(selectedItem);
        }
        isDragging = true;
        invalidate();

    }

    /**
     * Turns the touch x, relative to the plot's left edge, into a bar index clamped to
     * 0..dataCount - 1. The bar's values are then copied into the reused selectedItem.
     */
    private void updateSelection() {
        float x = startOffset + dragOffset - (bottomMargin + gridStrokeWidth);
        int newIndex = (int) (x / layout.getStep());
        if (newIndex < 0) {
            selectedIndex = 0;
        } else if (newIndex >= dataCount) {
            selectedIndex = dataCount - 1;
        } else {
            selectedIndex = newIndex;
        }
        // A touch on the right half of the plot puts the legend on the left, and a touch on the
        // left half puts it on the right.
        if (x > (viewHeight - bottomMargin) / 2.0f) {
            legendOnLeftFlag = true;
        } else {
            legendOnLeftFlag = false;
        }
        if (selectedItem == null) {
            selectedItem = new ChartKlinePoint();
        }
        selectedItem.close = closePrices[selectedIndex];
        selectedItem.volume = avgPrices[selectedIndex];
        selectedItem.high = highPrices[selectedIndex];
        selectedItem.low = lowPrices[selectedIndex];
        selectedItem.date = dates[selectedIndex];
        // midPrice is the relative change of avgPrices from the previous bar: 10.5 after 10 gives
        // 0.05. The first bar has no predecessor, so it gets 0 and its own value as range.
        if (selectedIndex - 1 >= 0) {
            selectedItem.range = avgPrices[(selectedIndex - 1)];
            selectedItem.midPrice = (avgPrices[selectedIndex] - selectedItem.range)/selectedItem.range;
        } else {
            selectedItem.midPrice = 0;
            selectedItem.range = selectedItem.volume;
        }
    }

    /**
     * Selection also needs avgPrices, because updateSelection reads it.
     */
    private boolean canSelect() {
        return isDataReady() && avgPrices != null;
    }

    public void setSelectionListener(ChartDataListener dataListener) {
        selectionListener = dataListener;
    }

    public void setEdgeListener(ChartResetListener edgeListener) {
        this.edgeListener = edgeListener;
    }

    public void setLimitScroll(boolean limitScroll) {
        this.limitScroll = limitScroll;
    }

    /**
     * Only triggers a redraw when the type changes; indicator data must be supplied separately
     * through the set and append methods.
     */
    public void setIndicatorType(IndicatorType indicatorType) {
        if (this.indicatorType != indicatorType) {
            this.indicatorType = indicatorType;
            invalidate();
        }

    }
}

/*
 * Draws a candlestick chart with 5, 10 and 20-period moving averages, a volume panel and
 * alternating date bands, with its horizontal extent taken from the screen width. A caller passes
 * a KLineSeries to the daily, weekly or monthly setter. bindSeries copies the most recent
 * maxVisible bars into parallel arrays and computes the averages from the full close history. It
 * then derives the price range and grid line count and requests a redraw. onDraw splits the view
 * height once, then paints bands, frame, grid, candles, averages, volume bars and labels in that
 * order; candles, volume bars and date markers share one x mapping from bar index, and candles and
 * averages share one y mapping between maxPrice and minPrice.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.model.BaseQuote;
import com.cydavo.app.model.KLineBar;
import com.cydavo.app.model.KLineSeries;
import com.cydavo.app.utils.DensityUtils;
import com.cydavo.app.utils.QuoteUtils;
import com.cydavo.app.utils.TextMeasureUtils;
import com.cydavo.common.utils.NumberFormatUtils;
import com.cydavo.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * K线view
 */
public class KLineLandscapeView extends View
{

    // 5日均线颜色
    private int ma5Color = -4637584;

    // 10日均线颜色
    private int ma10Color = -2582012;

    // 20日均线颜色
    private int ma20Color = -15741990;

    // 上涨颜色
    private int upColor = -3066834;

    // 下跌颜色
    private int downColor = -16664217;

    // 网格线颜色
    private int gridColor = -12696500;

    // 偶数交易时段颜色
    private int evenSessionColor = 1276714275;

    // 奇数交易时段颜色
    private int oddSessionColor = -15723752;

    // 文字颜色
    private int textColor = -0x777778;

    // 交易时段分隔线颜色
    private int separatorColor = -0x70000000;

    /**
     * Number of bars kept after trimming; drawCandles sizes its loops and arrays from it.
     */
    private int visibleCount = 0;

    // 画笔
    private Paint candlePaint, volumePaint, ma5Paint, ma10Paint, ma20Paint, valueLabelPaint, dateLabelPaint,
            sessionFillPaint, gridPaint, markerLinePaint, separatorPaint;

    // 线宽
    private float lineWidth = 2f;
    /**
     * The price panel height is split into 27 equal steps: the outer grid lines sit one step
     * inside the panel, and tickStep spans 27 - 5 = 22 steps.
     */
    private final int gridDivisions = 27;

    // K线宽度
    private float candleWidth;

    // K线间隔
    private float candleGap = 1;

    /**
     * Written by drawMovingAverage from computeCandleWidth before each average is placed.
     */
    private float candleSlot;
    private int screenWidth;
    /**
     * Right edge of the plot, computed from the screen width less 20 dp rather than from the
     * view's measured width.
     */
    private float contentWidth;
    /**
     * Used as the x where the plot starts; price labels are drawn in the margin left of it, and
     * fitTextSize shrinks them to fit its width.
     */
    private int rightPadding;

    // 图表高度(view高度的0.7/0.22/0.08)
    private float chartHeight;
    private float volumeHeight;
    private float dateAreaHeight;
    private float viewHeight;
    /**
     * Default number of bars shown. updateCandleWidth raises it on wide screens, and it also
     * decides how many bars bindSeries keeps and where each average starts.
     */
    private int maxVisible = 60;

    // K线数据
    private float[] openPrices; // 开盘价
    private float[] highPrices; // 最高价
    private float[] lowPrices; // 最低价
    /**
     * Holds closes for the whole series, not just the visible tail, so the averages can use
     * history before the first shown bar.
     */
    private float[] closePrices; // 收盘价
    private float[] ma5Values;
    private float[] ma10Values;
    private float[] ma20Values;
    private long[] volumes;
    /**
     * Closes of the visible bars only, aligned index for index with openPrices.
     */
    private float[] closeValues;
    /**
     * Set in drawVolumeBars and read by drawPriceLabels, so the volume bars must be drawn before
     * the labels.
     */
    private long maxVolume;

    // 轴坐标文字大小
    private float axisTextSize = 20;

    // 价格区上下留白
    private float tickStep;

    // 日期分割线文字大小
    private float dateTextSize = 20;

    private String[] dateTexts;
    /**
     * Visible index of the first bar for each distinct date prefix, kept parallel to
     * dateLabelList, which holds the prefixes.
     */
    private ArrayList dateStartIndexes = new ArrayList();;
    private ArrayList dateLabelList = new ArrayList();;

    /**
     * Cleared after the first onDraw, so the vertical split uses the height seen at that draw.
     */
    private boolean needsLayout = true;

    // 价格区间
    private float maxPrice;
    private float minPrice;

    // 横向网格线数
    private int gridLineCount;

    // 是否股指
    private boolean isIndexSeries = false;

    /**
     * 0 labels volume with 手; any other value uses 股.
     */
    private int volumeUnitType;

    /**
     * 1 daily, 2 weekly, 3 monthly, as set by the matching setters.
     */
    private int periodType = 1;

    /**
     * Minimum distance in bars between two kept date markers; buildDateMarkers drops boundaries
     * closer than this.
     */
    private int minMarkerGap = 5;

    public KLineLandscapeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes are read by position in the StockChartView styleable, and each falls back to
        // the field's default when it is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StockChartView);
        axisTextSize = ta.getDimension(2, axisTextSize);
        dateTextSize = ta.getDimension(0, dateTextSize);
        textColor = ta.getColor(3, textColor);
        evenSessionColor = ta.getColor(7, evenSessionColor);
        oddSessionColor = ta.getColor(8, oddSessionColor);
        gridColor = ta.getColor(5, gridColor);
        upColor = ta.getColor(9, upColor);
        downColor = ta.getColor(10, downColor);
        ta.recycle();
        // Paints copy the colours and text size when they are built, so this must follow the
        // attribute reads. It also sets contentWidth and rightPadding, which updateCandleWidth
        // needs next.
        initPaints();
        updateCandleWidth();
        ViewLayerHelper.setLayerType(this, 1);
    }

    /**
     * Builds the paints and the horizontal extents. The candle and volume paints get their colours
     * per bar while drawing.
     */
    private void initPaints()
    {
        candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        candlePaint.setColor(upColor);
        candlePaint.setStrokeWidth(2f);
        volumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        volumePaint.setStrokeWidth(4f);
        ma5Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ma5Paint.setColor(ma5Color);
        ma5Paint.setStrokeWidth(2f);
        ma10Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ma10Paint.setColor(ma10Color);
        ma10Paint.setStrokeWidth(2f);
        ma20Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ma20Paint.setColor(ma20Color);
        ma20Paint.setStrokeWidth(2f);
        valueLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueLabelPaint.setColor(textColor);
        valueLabelPaint.setStrokeWidth(2f);
        valueLabelPaint.setTextSize(axisTextSize);
        dateLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dateLabelPaint.setColor(textColor);
        dateLabelPaint.setStrokeWidth(2f);
        dateLabelPaint.setTextSize(axisTextSize);
        sessionFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(lineWidth);
        markerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerLinePaint.setColor(gridColor);
        markerLinePaint.setStrokeWidth(lineWidth);

        // 设置虚线效果
        DashPathEffect pathEffect = new DashPathEffect(new float[]
        { 5, 5, 5, 5 }, 1);
        // This dashed paint draws the vertical date marker lines in both panels.
        markerLinePaint.setPathEffect(pathEffect);

        separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        separatorPaint.setColor(separatorColor);
        separatorPaint.setStrokeWidth(2f);
        int[] screen = ScreenUtils.getScreenSize(getContext());
        screenWidth = screen[0];
        contentWidth = screenWidth - DensityUtils.dpToPx(getContext(), 20);
        rightPadding = DensityUtils.dpToPx(getContext(), 30);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The spec sizes are used whatever their mode, so wrap_content takes all the space the
        // parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        super.setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * The three setters differ only in the period type, which picks the date prefix length and the
     * marker gap in bindSeries.
     */
    public void setDailySeries(KLineSeries series)
    {
        bindSeries(series, 1);
    }

    public void setWeeklySeries(KLineSeries series)
    {
        bindSeries(series, 2);
    }

    public void setMonthlySeries(KLineSeries series)
    {
        bindSeries(series, 3);
    }

    private void bindSeries(KLineSeries series, int timeType)
    {
        // Number of leading date characters that group bars into one band. Monthly series use 4,
        // daily and weekly 7, and any other type 0, which puts every bar in a single group.
        int splitCharCount = 7;
        periodType = timeType;
        if (periodType == 1)
        {
            minMarkerGap = 5;
        }
        else if (periodType == 2)
        {
            minMarkerGap = 10;
        }
        else if (periodType == 3)
        {
            minMarkerGap = 10;
            splitCharCount = 4;
        }
        else
        {
            splitCharCount = 0;
        }
        // These fields change before the empty check, so an empty series alters them while the
        // previous bars stay drawn.
        isIndexSeries = QuoteUtils.isIndex((BaseQuote) series);
        volumeUnitType = series.volumeUnit;
        KLineBar[] bars = series.bars;
        if (bars == null || bars.length == 0)
        {
            // Returns without invalidate, leaving the old arrays in place.
            return;
        }
        int barLen = bars.length;
        closePrices = new float[barLen];
        // Copied before trimming, so the averages can reach back past the visible window.
        for (int i = 0; i < barLen; i++)
        {
            closePrices[i] = bars[i].close;
        }
        // 只绘制最近的maxVisible个
        if (barLen > maxVisible)
        {
            KLineBar[] tempBars = new KLineBar[maxVisible];
            System.arraycopy(bars, bars.length - maxVisible, tempBars, 0, maxVisible);
            bars = tempBars;
        }
        barLen = bars.length;
        visibleCount = barLen;
        dateTexts = new String[barLen];
        openPrices = new float[barLen];
        highPrices = new float[barLen];
        lowPrices = new float[barLen];
        volumes = new long[barLen];
        closeValues = new float[barLen];
        HashSet set = new HashSet();
        dateStartIndexes.clear();
        dateLabelList.clear();
        for (int i = 0; i < barLen; i++)
        {
            dateTexts[i] = bars[i].date;
            openPrices[i] = bars[i].open;
            highPrices[i] = bars[i].high;
            lowPrices[i] = bars[i].low;
            volumes[i] = bars[i].volume;
            closeValues[i] = bars[i].close;
            // Each date needs at least splitCharCount characters, or substring throws. set.add is
            // true only the first time a prefix is seen, so a prefix that reappears later is not
            // recorded again.
            String temp = dateTexts[i].substring(0, splitCharCount);
            if (set.add(temp))
            {
                dateStartIndexes.add(i);
                dateLabelList.add(temp);
            }
        }
        // 数据准备完成
        ma5Values = movingAverage(5);
        ma10Values = movingAverage(10);
        ma20Values = movingAverage(20);
        // 价格范围
        float[] priceRange = computeValueRange();
        maxPrice = priceRange[0];
        minPrice = priceRange[1];
        // Depends on the maxPrice, minPrice and isIndexSeries values just set.
        gridLineCount = computeGridLineCount();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn until bindSeries has filled the arrays once.
        if (!hasData())
        {
            return;
        }
        if (needsLayout)
        {
            // getHeight is only meaningful after layout, so the vertical split waits for the first
            // draw.
            updateLayout();
            needsLayout = false;
        }
        // The bands go first so that everything drawn later lies over them.
        drawDateMarkers(canvas);
        drawFrame(canvas);
        drawHorizontalGrid(canvas);
        drawCandles(canvas);
        if (ma5Values != null && ma5Values.length != 0)
        {
            drawMovingAverage(canvas, 5, ma5Values);
        }
        if (ma10Values != null && ma10Values.length != 0)
        {
            drawMovingAverage(canvas, 10, ma10Values);
        }
        if (ma20Values != null && ma20Values.length != 0)
        {
            drawMovingAverage(canvas, 20, ma20Values);
        }
        // Must run before drawPriceLabels, which formats the maxVolume set here.
        drawVolumeBars(canvas);
        drawPriceLabels(canvas);
    }

    private boolean hasData()
    {
        return dateTexts != null && openPrices != null && highPrices != null && lowPrices != null
                && closePrices != null;
    }

    private void updateCandleWidth()
    {
        // With 20 dp at 60 px and a 2400 px screen, the plot is 2250 px wide and the first width
        // is about 36.6. That is clamped to 20, maxVisible becomes 107, and the width is
        // recomputed to about 20.07.
        candleWidth = computeCandleWidth();
        // K线宽度上限为20, 超出时增加可显示的K线数
        if (candleWidth > 20)
        {
            candleWidth = 20;
            maxVisible = computeVisibleCount();
            candleWidth = computeCandleWidth();
        }
        // Volume bars are drawn as lines with this stroke width, so each bar is as wide as a
        // candle.
        volumePaint.setStrokeWidth(candleWidth);
    }

    private void updateLayout()
    {
        // With a height of 500, the price panel is 350, the date strip 40 and the volume panel
        // 110, from top to bottom. tickStep is 350 / 22 ≈ 15.9, the margin above maxPrice and
        // below minPrice.
        viewHeight = getHeight();
        chartHeight = viewHeight * 0.7f;
        volumeHeight = viewHeight * 0.22f;
        dateAreaHeight = viewHeight * 0.08f;
        tickStep = chartHeight / (gridDivisions - 5);
    }

    private float computeCandleWidth()
    {
        // Shares the plot width, contentWidth - rightPadding, among maxVisible candles after the
        // gaps. The - 2 * lineWidth term inside the subtraction adds 4 px back.
        return (contentWidth - rightPadding - (candleGap * (maxVisible - 1) - 2 * lineWidth)) / maxVisible;
    }

    private int computeVisibleCount()
    {
        // n candles need n widths and n - 1 gaps, so adding one gap before dividing by width plus
        // gap gives the count that fits.
        return (int) ((contentWidth - rightPadding + candleGap) / (candleGap + candleWidth));
    }

    private void drawFrame(Canvas canvas)
    {
        // Each group of four floats is one segment, so each array outlines a rectangle: the price
        // panel at the top and the volume panel below the date strip.
        float points[] =
        { rightPadding, 0, rightPadding, chartHeight, rightPadding, 0, contentWidth, 0, rightPadding, chartHeight,
                contentWidth, chartHeight, 0 + contentWidth, 0, contentWidth, chartHeight };
        float points1[] =
        { rightPadding, chartHeight + dateAreaHeight, rightPadding, chartHeight + dateAreaHeight + volumeHeight,
                rightPadding, chartHeight + dateAreaHeight, contentWidth, chartHeight + dateAreaHeight, rightPadding,
                chartHeight + dateAreaHeight + volumeHeight, contentWidth, chartHeight + dateAreaHeight + volumeHeight,
                contentWidth, chartHeight + dateAreaHeight, contentWidth, chartHeight + dateAreaHeight + volumeHeight };
        canvas.drawLines(points, gridPaint);
        canvas.drawLines(points1, gridPaint);
    }

    private void drawHorizontalGrid(Canvas canvas)
    {
        // Lines run evenly from y = step to chartHeight - step, the same spacing drawPriceLabels
        // uses. With a single line, only the top one is drawn.
        float step = (float) chartHeight / gridDivisions;
        float[] gridPoints = new float[gridLineCount * 4];
        gridPoints[0] = rightPadding;
        gridPoints[1] = step;
        gridPoints[2] = contentWidth;
        gridPoints[3] = gridPoints[1];
        float gridLineStep = (chartHeight - 2 * step) / (gridLineCount - 1);
        for (int i = 1; i < gridLineCount; i++)
        {
            gridPoints[i * 4] = rightPadding;
            gridPoints[i * 4 + 1] = i * gridLineStep + step;
            gridPoints[i * 4 + 2] = contentWidth;
            gridPoints[i * 4 + 3] = gridPoints[i * 4 + 1];
        }
        canvas.drawLines(gridPoints, gridPaint);
    }

    private int computeGridLineCount()
    {
        int gridLineCount;
        if (isIndexSeries)
        {
            // A stock range of 1.5 gives 151, which is capped at 6. Index series use a 0.001 unit,
            // so small ranges still get several lines. A result of 1 is returned as is.
            gridLineCount = (int) ((maxPrice - minPrice) / 0.001f) + 1;
        }
        else
        {
            gridLineCount = (int) ((maxPrice - minPrice) / 0.01f) + 1;
        }
        if (gridLineCount < 1)
        {
            gridLineCount = 2;
        }
        return gridLineCount > 6 ? 6 : gridLineCount;
    }

    private float[] computeValueRange()
    {
        float max;
        float min;
        // The extremes are read from the ends of sorted copies, so the bar arrays keep their
        // order.
        float tempPrices[] = highPrices.clone();
        Arrays.sort(tempPrices);
        max = tempPrices[tempPrices.length - 1];
        tempPrices = lowPrices.clone();
        Arrays.sort(tempPrices);
        min = tempPrices[0];
        if (ma5Values != null && ma5Values.length != 0)
        {
            tempPrices = ma5Values.clone();
            Arrays.sort(tempPrices);
            max = max > tempPrices[tempPrices.length - 1] ? max : tempPrices[tempPrices.length - 1];
            min = min < tempPrices[0] ? min : tempPrices[0];
        }
        if (ma10Values != null && ma10Values.length != 0)
        {
            tempPrices = ma10Values.clone();
            Arrays.sort(tempPrices);
            max = max > tempPrices[tempPrices.length - 1] ? max : tempPrices[tempPrices.length - 1];
            min = min < tempPrices[0] ? min : tempPrices[0];
        }
        if (ma20Values != null && ma20Values.length != 0)
        {
            tempPrices = ma20Values.clone();
            Arrays.sort(tempPrices);
            max = max > tempPrices[tempPrices.length - 1] ? max : tempPrices[tempPrices.length - 1];
            min = min < tempPrices[0] ? min : tempPrices[0];
        }
        // A flat range is widened by 0.02 each way, so the price span used as a divisor is never
        // zero; all closes at 10.00 give 10.02 and 9.98.
        if (max == min)
        {
            max += 0.02f;
            min -= 0.02f;
        }
        float[] priceRange =
        { max, min };
        return priceRange;
    }

    private float sumRecentCloses(int period)
    {
        // Sums the window ending at the first bar that gets an average. With 100 closes,
        // maxVisible 60 and period 5, sIdx is 36 and closes 36 to 40 are summed, close 40 being
        // visible bar 0. Shorter series start at close 0.
        float sum = 0;
        int len = closePrices.length;
        if (len < maxVisible + period)
        {
            for (int i = 0; i < period; i++)
            {
                sum += closePrices[i];
            }
        }
        else
        {
            int sIdx = len - (maxVisible + period) + 1;
            for (int i = 0; i < period; i++)
            {
                sum += closePrices[i + sIdx];
            }
        }
        return sum;
    }

    private int startIndexFor(int period)
    {
        // Visible bar at which an average begins. Fewer than maxVisible closes start at period -
        // 1. Enough history starts at 0. With 62 closes and period 5, the window starts at close 2
        // and the first full average sits at close 4, which is visible index 5 - 2 - 1 = 2.
        int len = closePrices.length;
        if (len >= maxVisible)
        {
            if (len >= (maxVisible + period))
            {
                return 0;
            }
            else
            {
                return period - (len - maxVisible) - 1;
            }
        }
        else
        {
            return period - 1;
        }
    }

    private int visibleCountFor(int period)
    {
        // Visible bars from the start index on; 3 closes with period 5 give 3 - 4 = -1, reported
        // as 0.
        int start = startIndexFor(period);
        int len;
        if (closePrices.length < maxVisible)
        {
            len = closePrices.length - start;
        }
        else
        {
            len = maxVisible - start;
        }
        if (len <= 0)
        {
            return 0;
        }
        return len;
    }

    private float[] movingAverage(int period)
    {
        // A null result makes onDraw and computeValueRange skip this average.
        int size = visibleCountFor(period);
        if (size == 0)
        {
            return null;
        }
        // Each value is a rolling sum over period closes divided by period; each step adds the
        // entering close and subtracts the leaving one.
        float[] avg = new float[size];
        float sum = sumRecentCloses(period);
        avg[0] = sum / period;
        int len = closePrices.length;
        if (len < maxVisible)
        {
            for (int i = 1; i < size; i++)
            {
                sum = sum + closePrices[i + period - 1] - closePrices[i - 1];
                avg[i] = sum / period;
            }
        }
        else
        {
            if (len >= (maxVisible + period))
            {
                // With 100 closes and maxVisible 60, avg[1] adds close 41 and drops close 36.
                for (int i = 1; i < size; i++)
                {
                    sum = sum + closePrices[len - maxVisible + i] - closePrices[len - maxVisible - period + i];
                    avg[i] = sum / period;
                }
            }
            else
            {
                for (int i = 1; i < size; i++)
                {
                    // In this middle case the first window starts at close 0, so the leaving close
                    // is i - 1 and the entering one is i + period - 1.
                    sum = sum + closePrices[i + period - 1] - closePrices[i - 1];
                    avg[i] = sum / period;
                }
            }
        }
        return avg;
    }

    private void drawMovingAverage(Canvas canvas, int period, float[] values)
    {
        int startIndex = startIndexFor(period);
        int len = values.length;
        float priceRange = maxPrice - minPrice;
        float x = 0;
        candleSlot = computeCandleWidth();
        // The first point is offset by startIndex candle widths so the line begins over the bar
        // where the average starts; each later point steps one candle width plus a gap.
        x = candleSlot / 2f + startIndex * candleSlot;
        float[] points = new float[len];
        float[] y = new float[len];
        for (int i = 0; i < len; i++)
        {
            points[i] = candleWidth * i + x + candleGap * i + rightPadding;
            // maxPrice maps to tickStep and minPrice to chartHeight - tickStep. With a 350 panel,
            // tickStep 15.9, a range of 10 to 11 and a value of 10.5, y is 15.9 + 0.5 × 318.2 ≈
            // 175.
            y[i] = tickStep + (maxPrice - values[i]) / priceRange * (chartHeight - tickStep * 2);
        }
        Paint maPaint;
        if (period == 5)
        {
            maPaint = ma5Paint;
        }
        else if (period == 10)
        {
            maPaint = ma10Paint;
        }
        else if (period == 20)
        {
            maPaint = ma20Paint;
        }
        else
        {
            // Only periods 5, 10 and 20 have a paint; other periods draw nothing.
            return;
        }
        // Segments join neighbouring points, so a single value draws nothing.
        for (int i = 0; i < len - 1; i++)
        {
            canvas.drawLine(points[i], y[i], points[i + 1], y[i + 1], maPaint);
        }
    }

    private void drawVolumeBars(Canvas canvas)
    {
        float x;
        // The largest volume, read from a sorted copy, scales every bar to the volume panel.
        long tempVolumes[] = volumes.clone();
        Arrays.sort(tempVolumes);
        int len = volumes.length;
        maxVolume = tempVolumes[len - 1];
        for (int i = 0; i < len; i++)
        {
            float startY = 0;
            // Distance from the panel top to the bar top: a volume at half the maximum in a 110
            // panel starts 55 down. When every volume is 0, the bar is a stub at the bottom edge.
            startY = maxVolume != 0 ? volumeHeight - volumeHeight * volumes[i] / tempVolumes[len - 1] : volumeHeight;
            x = candleWidth * i + 0.5f * candleWidth + candleGap * i + rightPadding;
            float startY1 = chartHeight + dateAreaHeight + startY;
            // Bars stop lineWidth above the view's bottom edge.
            float endY1 = viewHeight - lineWidth;
            // A close equal to the open uses the up colour.
            if (closeValues[i] < openPrices[i])
            {
                volumePaint.setColor(downColor);
            }
            else
            {
                volumePaint.setColor(upColor);
            }
            canvas.drawLine(x, startY1, x, endY1, volumePaint);
        }
    }

    private void drawCandles(Canvas canvas)
    {
        float[] startXArr = new float[visibleCount];
        float[] startYArr = new float[visibleCount];
        float[] endXArr = new float[visibleCount];
        float[] endYArr = new float[visibleCount];
        float priceRange = maxPrice - minPrice;
        float step = chartHeight - 2 * tickStep;
        float offset = candleWidth / 2;
        for (int i = 0; i < visibleCount; i++)
        {
            startXArr[i] = candleWidth * i + candleGap * i + offset + rightPadding;
            endXArr[i] = startXArr[i];
            // The wick runs from the high's y down to the low's y through the candle centre.
            startYArr[i] = tickStep + (maxPrice - highPrices[i]) / priceRange * step;
            endYArr[i] = tickStep + (maxPrice - lowPrices[i]) / priceRange * step;
        }
        float[] lefts = new float[visibleCount];
        float[] tops = new float[visibleCount];
        float[] rights = new float[visibleCount];
        float[] bottoms = new float[visibleCount];
        for (int i = 0; i < visibleCount; i++)
        {
            lefts[i] = startXArr[i] - offset;
            rights[i] = startXArr[i] + offset;
            // The body top comes from the close and the bottom from the open, with both mapped
            // like the wick.
            tops[i] = tickStep + (maxPrice - closeValues[i]) / priceRange * step;
            bottoms[i] = tickStep + (maxPrice - openPrices[i]) / priceRange * step;
            if (closeValues[i] < openPrices[i])
            {
                candlePaint.setColor(downColor);
            }
            else
            {
                candlePaint.setColor(upColor);
            }
            canvas.drawLine(startXArr[i], startYArr[i], endXArr[i], endYArr[i], candlePaint);
            // A flat body is widened to 2 px so it stays visible.
            if (tops[i] == bottoms[i])
            {
                tops[i] = tops[i] - 1;
                bottoms[i] = bottoms[i] + 1;
            }
            canvas.drawRect(lefts[i], tops[i], rights[i], bottoms[i], candlePaint);
        }
    }

    private HashMap buildDateMarkers()
    {
        int dateCount = dateLabelList.size();
        HashMap map = new HashMap();
        // Entry 0 of the boundaries is always visible bar 0, so it is dropped and only later
        // boundaries can become markers.
        int mapSize = dateCount - 1;
        int dates[] = new int[mapSize];
        String labels[] = new String[mapSize];
        for (int i = 0; i < mapSize; i++)
        {
            dates[i] = (Integer) dateStartIndexes.get(i + 1);
            labels[i] = (String) dateLabelList.get(i + 1);
        }

        ArrayList tempArr = new ArrayList();
        ArrayList tempLabelArr = new ArrayList();
        tempArr.add(dates[mapSize - 1]);
        tempLabelArr.add(labels[mapSize - 1]);
        // Walks back from the last boundary and keeps one only if it lies more than minMarkerGap
        // bars before the last kept one. Boundaries 3, 15, 18 and 40 with a gap of 5 keep 40, 18
        // and 3. The seed compares with itself first and is skipped.
        for (int i = mapSize - 1; i >= 0; i--)
        {
            if (((Integer) tempArr.get(tempArr.size() - 1) - dates[i]) > minMarkerGap)
            {
                if (dates[i] > 0)
                {
                    tempArr.add(dates[i]);
                    tempLabelArr.add(labels[i]);
                }
            }
        }
        // The kept indexes are in descending order.
        Integer resultIndex[] = (Integer[]) tempArr.toArray(new Integer[tempArr.size()]);
        String resultLabel[] = (String[]) tempLabelArr.toArray(new String[tempLabelArr.size()]);
        map.put("index", resultIndex);
        map.put("time", resultLabel);
        return map;
    }

    private void drawDateMarkers(Canvas canvas)
    {
        int dateCount = dateLabelList.size();
        // With one date group there are no markers, and no bands are drawn either.
        if (dateCount > 1)
        {
            HashMap map = buildDateMarkers();
            Integer indexs[] = (Integer[]) map.get("index");
            String labels[] = (String[]) map.get("time");
            int len = indexs.length;
            float xTemp[] = new float[len];
            float y0[] = new float[len];
            float xTemp1[] = new float[len];
            float y1[] = new float[len];
            float offset = 0;
            offset = candleWidth / 2;
            for (int i = 0; i < len; i++)
            {
                // Reversed here so xTemp rises from left to right.
                xTemp[i] = indexs[len - 1 - i] * candleWidth + candleGap * indexs[len - 1 - i] + offset + rightPadding;
                y0[i] = 0;
                xTemp1[i] = xTemp[i];
                y1[i] = chartHeight;
            }
            // n markers give n + 1 bands: plot start to first marker, marker to marker, and last
            // marker to contentWidth. The colour alternates by band index in both panels.
            for (int i = 0; i < len + 1; i++)
            {
                float point0;
                float point1;
                if (i == 0)
                {
                    point0 = rightPadding;
                    point1 = xTemp[i];
                }
                else if (i == len)
                {
                    point0 = xTemp[i - 1];
                    point1 = contentWidth;
                }
                else
                {
                    point0 = xTemp[i - 1];
                    point1 = xTemp[i];
                }
                float startY = 0;
                startY = chartHeight;
                if (i % 2 == 0)
                {
                    sessionFillPaint.setColor(evenSessionColor);
                }
                else
                {
                    sessionFillPaint.setColor(oddSessionColor);
                }
                canvas.drawRect(point0, 0, point1, startY, sessionFillPaint);
                canvas.drawRect(point0, (int) (chartHeight + dateAreaHeight), point1, (int) (chartHeight
                        + dateAreaHeight + volumeHeight), sessionFillPaint);
                if (i < len)
                {
                    canvas.drawLine(xTemp[i], y0[i], xTemp1[i], y1[i], markerLinePaint);
                    canvas.drawLine(xTemp[i], chartHeight + dateAreaHeight, xTemp1[i], chartHeight + dateAreaHeight
                            + volumeHeight, markerLinePaint);
                }
            }
            float vPadding = 0f;
            float dateLabelHeight = TextMeasureUtils.getTextHeight(dateTextSize);
            if (dateAreaHeight > dateLabelHeight)
            {
                // Centres a label of dateTextSize height in the date strip when it fits; otherwise
                // the baseline sits on the strip's bottom.
                vPadding = (dateAreaHeight - dateLabelHeight) / 2f;
            }
            // Counting down walks the descending indexes in ascending bar order; a centred label
            // that would pass x = 0 or contentWidth is skipped.
            for (int i = len - 1; i >= 0; i--)
            {
                float textWidth = TextMeasureUtils.getTextWidth(dateLabelPaint, labels[i]);
                float x = indexs[i] * candleWidth + offset + candleGap * indexs[i] - textWidth / 2 + rightPadding;
                float y = chartHeight + dateAreaHeight - vPadding;
                if (x >= 0 && (x + textWidth) <= contentWidth)
                {
                    canvas.drawText(labels[i], x, y, dateLabelPaint);
                }
            }
        }
    }

    private void drawPriceLabels(Canvas canvas)
    {
        float step = chartHeight / gridDivisions;
        String res[] = new String[gridLineCount];
        // Value step between neighbouring labels, from minPrice upward.
        float gridGap = (maxPrice - minPrice) / (gridLineCount - 1);
        ArrayList labelList = new ArrayList();
        // Index series use formatPriceFine to match their 0.001 grid unit.
        if (isIndexSeries)
        {
            res[0] = NumberFormatUtils.formatPriceFine(maxPrice);
            res[gridLineCount - 1] = NumberFormatUtils.formatPriceFine(minPrice);
        }
        else
        {
            res[0] = NumberFormatUtils.formatPrice(maxPrice);
            res[gridLineCount - 1] = NumberFormatUtils.formatPrice(minPrice);
        }
        labelList.add(res[0]);
        labelList.add(res[gridLineCount - 1]);
        for (int i = 1; i < gridLineCount - 1; i++)
        {
            if (isIndexSeries)
            {
                res[i] = NumberFormatUtils.formatPriceFine(minPrice + i * gridGap);
            }
            else
            {
                res[i] = NumberFormatUtils.formatPrice(minPrice + i * gridGap);
            }
            labelList.add(res[i]);
        }
        float gridLineStep = (chartHeight - 2 * step) / (gridLineCount - 1);
        // Element 0 is drawn as the number and element 1 starts the unit line.
        String[] maxVolStr = NumberFormatUtils.formatVolume(maxVolume);
        String unit = "";
        if (volumeUnitType == 0)
        {
            unit = maxVolStr[1] + "手";
        }
        else
        {
            unit = maxVolStr[1] + "股";
        }
        labelList.add(maxVolStr[0]);
        labelList.add(maxVolStr[1]);
        float topY = 0;
        float bottomY = 0;
        // Shrinks valueLabelPaint itself, which all labels below are drawn with.
        Paint tempPaint = fitTextSize(valueLabelPaint, labelList);
        float textSize = tempPaint.getTextSize();
        float textHeight = TextMeasureUtils.getTextHeight(textSize);
        float padding = textHeight / 2;
        topY = padding;
        // When the margin exceeds half a text height, the top label sits just below the maxPrice
        // line and the bottom label just below the minPrice line. Otherwise both are kept inside
        // the panel.
        if (tickStep > padding)
        {
            topY += tickStep;
            bottomY = chartHeight - tickStep + padding;
        }
        else
        {
            bottomY = chartHeight - 2;
        }
        canvas.drawText(res[0], 1, topY, valueLabelPaint);
        for (int i = 1; i < gridLineCount - 1; i++)
        {
            // Label i is counted up from the bottom grid line, matching the rising values minPrice
            // + i × gridGap; adding half a text height centres the text on its line.
            float y = chartHeight - step - i * gridLineStep;
            canvas.drawText(res[i], 1, y + padding - 2, valueLabelPaint);
        }
        canvas.drawText(res[gridLineCount - 1], 1, bottomY, valueLabelPaint);
        // The maximum volume and its unit go in two text rows at the top left of the volume panel.
        canvas.drawText(maxVolStr[0], 0, chartHeight + dateAreaHeight + textHeight, valueLabelPaint);
        canvas.drawText(unit, 0, chartHeight + dateAreaHeight + textHeight + textHeight, valueLabelPaint);
    }

    private Paint fitTextSize(Paint paint, ArrayList labelList)
    {
        float textSize = paint.getTextSize();
        float textWidth = 0;
        String maxStrLength = "";
        // Picks the label with the most characters, ignoring strings that
        // NumberFormatUtils.isEmpty rejects, and measures only that one.
        int maxLength = 0;
        Iterator iterator = labelList.iterator();
        while (iterator.hasNext())
        {
            String tempStr = (String) iterator.next();
            if (!NumberFormatUtils.isEmpty(tempStr))
            {
                if (tempStr.length() > maxLength)
                {
                    maxLength = tempStr.length();
                    maxStrLength = tempStr;
                }
            }
        }
        textWidth = TextMeasureUtils.getTextWidth(paint, maxStrLength);
        // Lowers the size 1 at a time until that label fits within rightPadding or the size
        // reaches 0. Nothing in this class restores the size, so the smaller text carries into
        // later draws.
        while (textWidth > rightPadding)
        {
            if (textSize > 0)
            {
                textSize--;
                paint.setTextSize(textSize);
                textWidth = TextMeasureUtils.getTextWidth(paint, maxStrLength);
            }
            else
            {
                break;
            }
        }
        return paint;
    }
}

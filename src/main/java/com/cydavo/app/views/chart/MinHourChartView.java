/*
 * Draws an intraday price chart onto a Canvas: a price area on top, a volume area below it, and a
 * strip of session time labels at the bottom. setData copies each point's price, volume and time
 * out of a StockQuote3 and picks the grid and point counts from its region. It also finds the
 * price farthest from the previous close and the largest volume, sets the line and fill colours
 * from the sign of the change, and invalidates. onDraw works out heights and steps from the view
 * size once per new data or resize, then paints each layer over the ones before: bands, grid,
 * volume bars, filled area, price line with its four corner labels, running average line, middle
 * line and time labels. Every draw step reads fields written by setData and computeLayout, so
 * nothing is drawn until setData has received at least one point.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.entry.DailyBar;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.ViewCompatUtils;

import java.util.Arrays;

/**
 * 分时图
 * <p/>
 * 使用的数组：
 * (1)prices:价格
 * (2)volumes:成交量
 * (3)times:对应的时间
 * (4)xCoords:x坐标值
 * (5)yCoords:y坐标值
 * (6)gridPoints:网格
 * <p/>
 * 坐标系说明：
 * 左侧标注：价格
 * 右侧标注：涨跌幅
 */

public class MinHourChartView extends View {

    /**
     * Float counts for the line array of each region: 16 for the price box, 4 per vertical divider
     * and 16 for the four horizontal grid lines, e.g. 16 + 3*4 + 16 = 44 with four segments, 52
     * with six and 56 with seven.
     */
    private final int pointCount0 = 44;
    private final int pointCount1 = 52;
    private final int pointCount2 = 56;

    /**
     * Bottom-axis texts per region, drawn at the left edge, near the middle and right-aligned at
     * the right edge.
     */
    private final String[] timeLabels0 = {"09:30", "11:30/13:30", "15:00"};

    private final String[] timeLabels1 = {"09:30", "12:00/13:00", "16:00"};
    private final String[] timeLabels2 = {"09:30", "12:30", "16:00"};

    /**
     * Number of background bands per region; one fewer dashed divider is drawn between them.
     */
    private static int SEGMENTS_0 = 4;
    private static int SEGMENTS_1 = 6;
    private static int SEGMENTS_2 = 7;

    /**
     * Points across the full width; xStep and the volume bar width divide by one less than this,
     * and setData raises it to the data length when more points arrive.
     */
    private int pointsPerDay = 241;

    /**
     * 画笔：虚线分割线
     */
    private Paint dashedGridPaint;

    /**
     * 网格宽度
     */
    private float gridStrokeWidth = 2;

    /**
     * 均价线和走势线宽度
     */
    private float lineStrokeWidth = 2;

    private int midLineColor = 0xFFD5D4C4;
    private Paint midLinePaint;

    private int textColor = 0xFF000000;

    private Paint labelPaint;
    private int upLineColor = 0xFFFF420F;
    private int downLineColor = 0xFF3DA568;
    private Paint priceLinePaint;

    private int axisTextColor = Color.BLACK;

    private Paint axisLabelPaint;

    private int bandColorEven = Color.LTGRAY;
    private int bandColorOdd = Color.CYAN;

    private Paint bandPaint;

    private int accentColor = Color.RED;

    private Paint accentPaint;

    private int gridColor = 0xFF000000;
    private Paint gridLinePaint;

    private int averageColor = 0xFFD5AE01;
    private int areaUpColor = 0x2EFF392C;
    private int areaDownColor = 0x2E3DA568;
    private int areaFlatColor = 0x2E5C6369;

    private Paint volumeBarPaint;
    private Paint areaPaint;
    private Paint averageLinePaint;

    private int backgroundAlphaColor = 0x60000000;
    private Paint backgroundPaint;

    private int upBarColor = 0xFFA63401;
    private int downBarColor = 0xFF2A7312;

    /**
     * 高度参数，(priceHeight+volumeHeight +gapHeight+ labelAreaHeight) = height
     */

    private float height;

    // 股票分时区域：占比0.66
    private float priceHeight;

    // 股票成交量区域：占比0.24
    private float volumeHeight;

    // 股票分时和成交量之间间隔的高度，占比0.028
    private float gapHeight;

    // 标签区域：占比:0.072
    private float labelAreaHeight;

    /**
     * 全局需要动态计算的部分：<br>
     */
    private boolean needsLayout = true;

    private float width;

    /**
     * Ten units: the distance from the previous-close level to either end of the price scale.
     */
    private float tenUnitHeight;

    /**
     * One twenty-second of the price area height; the scale puts the farthest price one unit below
     * the top, the previous close at unit 11 and the mirrored price at unit 21.
     */
    private float unitHeight;

    // 分割点个数：0:4, 1:6, 2:7
    private int slots = SEGMENTS_0;

    // 距离昨收最远的价格，决定纵轴的范围
    private float basePrice;

    /**
     * The height of a full bar; when it is zero every bar is drawn with zero height.
     */
    private long maxVolume;  // 最大量
    private float xStep;     // 横轴增加的步长

    // 每个区块的宽度
    private float slotWidth;

    // 各点坐标参数
    private float[] xCoords;
    private float[] yCoords;
    /**
     * Receives copies of the price box, divider and horizontal grid lines in drawDividers; its
     * length is chosen per region from the counts above.
     */
    private float[] gridPoints;

    /**
     * 成交量竖线之间的间隙
     */
    private float slotGap = 1;

    // 获得的数据
    private float[] prices;   // 分时
    private long[] volumes;

    // 昨天收盘价
    private float preClose;

    private String[] times;   // 对应的时间点

    /**
     * 绘制文字标注的参数
     */
    private float priceTextHeight;
    /**
     * Scaled height of axis text, used to centre the time labels vertically in the label strip.
     */
    private float axisTextHeight;
    private float titleTextSize = 20;
    private float axisTextSize = 20;

    private final int priceUnitCount = 22;

    /**
     * True when the quote's trade value is at least 1; price labels then use two decimals instead
     * of three.
     */
    private boolean plainFormat = false;

    public MinHourChartView(Context context) {
        this(context, null);
    }

    /**
     * Reads sizes and colours from the StockChartView styleable by index, keeping each field's
     * initial value where an attribute is absent; the paints are built only after this so they
     * pick up the values read here.
     */
    public MinHourChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.StockChartView);
        titleTextSize = ta.getDimension(2,
                titleTextSize);
        axisTextSize = ta.getDimension(0,
                axisTextSize);
        textColor = ta.getColor(3,
                textColor);
        axisTextColor = ta.getColor(1,
                axisTextColor);
        gridStrokeWidth = ta.getDimension(
                4, gridStrokeWidth);
        lineStrokeWidth = ta.getDimension(
                6, lineStrokeWidth);
        bandColorEven = ta.getColor(
                7, bandColorEven);
        bandColorOdd = ta.getColor(
                8, bandColorOdd);
        gridColor = ta.getColor(5,
                gridColor);
        upBarColor = ta.getColor(9,
                upBarColor);
        downBarColor = ta.getColor(10,
                downBarColor);
        ta.recycle();

        initPaints();

        ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);
    }

    /**
     * Builds every Paint once; setData later changes only colours. mode is still 0 here, so the
     * grid array, segment count and points per day start with the first region's values until
     * applyMode runs.
     */
    private void initPaints() {
        midLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        midLinePaint.setColor(midLineColor);
        midLinePaint.setStrokeWidth(2);
        // Dash of 5 on and 5 off, shared by the middle line and the dashed dividers.
        float[] midInterval = new float[]{5, 5, 5, 5};
        DashPathEffect effect = new DashPathEffect(midInterval, 1);
        midLinePaint.setPathEffect(effect);

        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisLabelPaint.setColor(axisTextColor);
        axisLabelPaint.setStrokeWidth(4);
        axisLabelPaint.setTextSize(axisTextSize);

        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(accentColor);
        accentPaint.setStrokeWidth(2);

        priceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        priceLinePaint.setColor(upLineColor);
        priceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        priceLinePaint.setStrokeCap(Paint.Cap.ROUND);
        priceLinePaint.setStrokeWidth(lineStrokeWidth);

        gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLinePaint.setColor(gridColor);
        gridLinePaint.setStrokeWidth(gridStrokeWidth);


        dashedGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedGridPaint.setColor(gridColor);
        dashedGridPaint.setStrokeWidth(gridStrokeWidth);
        dashedGridPaint.setPathEffect(effect);

        volumeBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        volumeBarPaint.setStrokeWidth(4);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(textColor);
        labelPaint.setStrokeWidth(4);
        labelPaint.setTextSize(titleTextSize);

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(areaUpColor);
        areaPaint.setStrokeWidth(2);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundAlphaColor);
        backgroundPaint.setStrokeWidth(2);

        averageLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averageLinePaint.setColor(averageColor);
        averageLinePaint.setStrokeWidth(lineStrokeWidth);

        if (mode == 0) {
            gridPoints = new float[pointCount0];
            slots = SEGMENTS_0;
            pointsPerDay = 241;
        } else if (mode == 1) {
            gridPoints = new float[pointCount1];
            slots = SEGMENTS_1;
            pointsPerDay = 331;
        } else if (mode == 2) {
            gridPoints = new float[pointCount2];
            slots = SEGMENTS_2;
            pointsPerDay = 390;
        }
        priceTextHeight = measureTextHeight(titleTextSize);
        axisTextHeight = measureTextHeight(axisTextSize);

    }

    /**
     * Region of the last data set; it drives the grid size, band layout, time label texts and the
     * volume unit.
     */
    private int mode = 0;

    /**
     * Takes the region from the quote and sizes the grid array, segment count and point count to
     * match. A day longer than the usual count gets one extra slot, e.g. 242 orderBook entries in
     * region 0 give 242 instead of 241. For any other region, mode is stored but the three values
     * keep what they held before.
     */
    private void applyMode(StockQuote3 series) {

        mode = series.region;

        if (mode == 0) {
            gridPoints = new float[pointCount0];
            slots = SEGMENTS_0;
            if (series.orderBook.length > 241) {
                pointsPerDay = 242;
            } else {
                pointsPerDay = 241;
            }
        } else if (mode == 1) {
            gridPoints = new float[pointCount1];
            slots = SEGMENTS_1;
            if (series.orderBook.length > 331) {
                pointsPerDay = 332;
            } else {
                pointsPerDay = 331;
            }
        } else if (mode == 2) {
            gridPoints = new float[pointCount2];
            slots = SEGMENTS_2;
            if (series.orderBook.length > 390) {
                pointsPerDay = 391;
            } else {
                pointsPerDay = 390;
            }

        }
    }

    /**
     * An empty orderBook leaves every field as it was, so the previous chart keeps showing.
     */
    public void setData(final StockQuote3 series) {
        DailyBar[] pricePonts = series.orderBook;
        int size = pricePonts.length;
        if (size > 0) {
            applyMode(series);
            // Longer data widens the x axis so the last point still lands inside the view, e.g.
            // 250 entries in region 0 give 250 points rather than 242.
            if (size > pointsPerDay) {
                pointsPerDay = size;
            }
            prices = new float[size];
            volumes = new long[size];
            times = new String[size];
            preClose = series.settlement;

            for (int i = 0; i < size; i++) {
                DailyBar pp = pricePonts[i];
                prices[i] = pp.price;
                volumes[i] = pp.volume;
                times[i] = pp.date;
            }

            plainFormat = series.trade >= 1;
            // 记录最大值和最小值
            basePrice = computeBasePrice();
            maxVolume = maxVolume();
            // The line colour changes only for a nonzero change; a zero change sets just the flat
            // fill, and the line keeps its last colour.
            if (series.pricechange == 0) {

                areaPaint.setColor(areaFlatColor);
            } else {
                if (series.pricechange < 0) {
                    priceLinePaint.setColor(downLineColor);
                    areaPaint.setColor(areaDownColor);
                } else {
                    priceLinePaint.setColor(upLineColor);
                    areaPaint.setColor(areaUpColor);
                }
            }

            // Forces computeLayout on the next draw because pointsPerDay may have changed.
            needsLayout = true;
            invalidate();
        }


    }

    // 获得最大成交量
    private long maxVolume() {
        // Sorts a copy so the stored order, which the bars follow, is kept; the last element is
        // the largest. setData calls this only with at least one volume.
        long[] volumes2 = volumes.clone();
        Arrays.sort(volumes2);
        return volumes2[volumes2.length - 1];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the view fills the space the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsLayout = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasData()) {
            // Layout is worked out from the view size on the first draw after new data or a resize.
            if (needsLayout) {
                computeLayout();
                needsLayout = false;
            }



            // Bands go first so every later layer paints over them. computeCoords must run before
            // drawArea and drawAxisLabels, which read its arrays, and the area fill comes before
            // the price line so the line stays on top.
            drawBands(canvas);
            drawDividers(canvas);

            drawVolume(canvas);

            computeCoords();
            drawArea(canvas, xCoords, yCoords);
            drawAxisLabels(canvas, xCoords, yCoords);
            drawAverageLine(canvas);
            drawMidLine(canvas);
            drawTimeLabels(canvas);
        }
    }

    // 检查所有的状态是否都初始化了
    private boolean hasData() {
        // setData sets prices and volumes together, and only for a non-empty list, so both being
        // present means there is something to draw.
        return prices != null && volumes != null
                && (mode == -1 ? false : true);
    }

    /**
     * 根据绘图区域的大小算出各部分的高度和步长
     */
    private void computeLayout() {
        // The four parts share the full height: 0.66 + 0.24 + 0.028 + 0.072 = 1, e.g. 1000 px
        // gives 660 for prices, 240 for volume, 28 for the gap and 72 for labels.
        height = getHeight();
        width = getWidth();
        priceHeight = height * 0.66f;
        volumeHeight = height * 0.24f;
        gapHeight = height * 0.028f;
        labelAreaHeight = height * 0.072f;

        //添加防护，如果不大于x轴点数防止负数，则赋0。
        if (width <= pointsPerDay) {
            // The gap between volume bars is the width left after one pixel per point, spread over
            // the gaps and capped at 1, e.g. width 720 with 241 points gives (720 - 241) / 240 ≈
            // 2.0, capped to 1.
            slotGap = 0;
        } else {
            slotGap = (width * 1.0f - (pointsPerDay * 1.0f)) / (pointsPerDay - 1);
            if (slotGap > 1.0f) {
                slotGap = 1.0f;
            }
        }

        // Keeps the line inside the grid stroke at both edges: point 0 sits at gridStrokeWidth and
        // the last of pointsPerDay points at width minus gridStrokeWidth.
        xStep = (width * 1.0f - (2.0f * gridStrokeWidth))
                / (pointsPerDay - 1);

        unitHeight = priceHeight / 22;
        tenUnitHeight = 10 * unitHeight;

        slotWidth = computeSlotWidth();

    }

    /**
     * 分割线坐标的个数：每条分割线4个值
     *
     * @return
     */
    private int segmentFloatCount() {
        // Each dashed divider takes four floats (x0, y0, x1, y1), and there is one divider fewer
        // than segments, e.g. (4 - 1) * 4 = 12.
        return (slots - 1) * 4;
    }

    /**
     * Region 0 splits the width into equal segments. Other regions use a half-width first band
     * followed by full bands, so the width is cut into 2*slots - 1 halves: with six segments each
     * full band is 2/11 of the width and the first is 1/11, giving 1 + 5*2 = 11 elevenths.
     */
    private float computeSlotWidth() {
        float slotWidth = 0;
        if (mode == 0) {

            slotWidth = width / slots;
        } else {
            int d = (slots * 2) - 1;
            slotWidth = 2 * (width / d);
        }
        return slotWidth;
    }

    // 划分大块区域的背景色
    private void drawBands(Canvas canvas) {

        // Bands alternate between the even and odd colours and are painted in both the price and
        // volume areas, leaving the gap and the label strip unpainted.
        if (mode == 0) {
            for (int i = 0; i < slots; i++) {
                int left = (int) (slotWidth * i);
                int right = (int) (slotWidth * (i + 1));
                int topY = (int) priceHeight;

                if (0 == i % 2) {
                    bandPaint.setColor(bandColorEven);
                } else {
                    bandPaint.setColor(bandColorOdd);
                }
                canvas.drawRect(left, 0, right, topY, bandPaint);
                canvas.drawRect(left, (int) (priceHeight + gapHeight), right,
                        (int) (priceHeight + gapHeight + volumeHeight), bandPaint);
            }
        } else if (mode == 1 || mode == 2) {
            // The first band runs from 0 to half a segment; band i then spans from 2i - 1 to 2i +
            // 1 half-segments, e.g. with seven segments band 1 covers 1/13 to 3/13 of the width.
            float offset = slotWidth / 2;

            for (int i = 0; i < slots; i++) {
                int left = 0;
                int right = 0;
                int topY = 0;
                if (i == 0) {
                    topY = (int) priceHeight;
                    right = (int) offset;
                    left = 0;
                } else {
                    left = (int) (slotWidth * (i - 1) + offset);
                    right = (int) (slotWidth * (i) + offset);
                    topY = (int) priceHeight;
                }
                if (0 == i % 2) {
                    bandPaint.setColor(bandColorEven);
                } else {
                    bandPaint.setColor(bandColorOdd);
                }
                canvas.drawRect(left, 0, right, topY, bandPaint);
                canvas.drawRect(left, (int) (priceHeight + gapHeight), right,
                        (int) (priceHeight + gapHeight + volumeHeight), bandPaint);
            }
        }

    }

    /**
     * Horizontal lines at units 1, 6, 16 and 21 of 22: the top and bottom of the price scale, and
     * the half-way levels above and below the previous close at unit 11.
     */
    private float[] buildHorizontalGrid() {
        float unit = priceHeight / 22;
        float[] grid = new float[]{0, unit, width, unit, 0, 6 * unit, width,
                6 * unit, 0, 16 * unit, width, 16 * unit, 0, 21 * unit, width,
                21 * unit};

        return grid;
    }

    /**
     * Dividers fall on the edges between bands: at multiples of slotWidth in region 0, and at odd
     * half-segments otherwise, e.g. 1/11, 3/11 and so on up to 9/11 of the width for six segments.
     */
    private void drawDividers(Canvas canvas) {
        int count = segmentFloatCount();
        float[] topCoords = new float[count];
        float[] bottomCoords = new float[count];

        if (this.mode == 0) {

            for (int i = 0; i < slots - 1; i++) {
                float x = slotWidth * (i + 1);
                topCoords[i * 4] = x;
                topCoords[i * 4 + 1] = 0;
                topCoords[i * 4 + 2] = x;
                topCoords[i * 4 + 3] = priceHeight;

                bottomCoords[i * 4] = x;
                bottomCoords[i * 4 + 1] = priceHeight + gapHeight;
                bottomCoords[i * 4 + 2] = x;
                bottomCoords[i * 4 + 3] = priceHeight + gapHeight + volumeHeight;
            }
        } else {
            float offset = slotWidth / 2;
            for (int i = 0; i < slots - 1; i++) {
                if (i == 0) {
                    float x = (i + 1) * offset;
                    topCoords[i * 4] = x;
                    topCoords[i * 4 + 1] = 0;
                    topCoords[i * 4 + 2] = x;
                    topCoords[i * 4 + 3] = priceHeight;

                    bottomCoords[i * 4] = x;
                    bottomCoords[i * 4 + 1] = priceHeight + gapHeight;
                    bottomCoords[i * 4 + 2] = x;
                    bottomCoords[i * 4 + 3] = priceHeight + gapHeight
                            + volumeHeight;
                } else {
                    float x = slotWidth * i + offset;
                    topCoords[i * 4] = x;
                    topCoords[i * 4 + 1] = 0;
                    topCoords[i * 4 + 2] = x;
                    topCoords[i * 4 + 3] = priceHeight;

                    bottomCoords[i * 4] = x;
                    bottomCoords[i * 4 + 1] = priceHeight + gapHeight;
                    bottomCoords[i * 4 + 2] = x;
                    bottomCoords[i * 4 + 3] = priceHeight + gapHeight
                            + volumeHeight;
                }
            }
        }
        // The four solid sides of the price box, as left, top, bottom and right line segments.
        float[] params = {0, 0, 0, // 顶部方框四边的线
                priceHeight, 0, 0, width, 0, 0,
                priceHeight, width, priceHeight, 0 + width, 0, width,
                priceHeight};

        //添加成交量矩形框的线
        float offset = priceHeight + gapHeight;
        // The same four sides for the volume box, which starts below the gap.
        float[] rectParams = {0, offset, 0,
                offset + volumeHeight, 0, offset, width, offset,
                0, offset + volumeHeight, width, offset + volumeHeight, width, offset,
                width, offset + volumeHeight};

        float[] grid = buildHorizontalGrid();

        // gridPoints is filled with the price box, then the dividers, then the horizontal lines,
        // which exactly fills the length chosen per region.
        System.arraycopy(params, 0, gridPoints, 0, params.length);
        System.arraycopy(topCoords, 0, gridPoints, params.length,
                topCoords.length);
        System.arraycopy(grid, 0, gridPoints, params.length
                + topCoords.length, grid.length);

        canvas.drawLines(params, gridLinePaint);
        canvas.drawLines(topCoords, dashedGridPaint);

        canvas.drawLines(grid, gridLinePaint);
        canvas.drawLines(rectParams, gridLinePaint);
        canvas.drawLines(bottomCoords, dashedGridPaint);


    }

    /**
     * 画成交量
     *
     * @param canvas
     */
    private void drawVolume(Canvas canvas) {
        // 修正x轴成交量宽度和间隙
        float wid = ((width - (slotGap * (pointsPerDay - 1))) / (pointsPerDay - 1));
        // Bar width is the width left after the gaps, spread over pointsPerDay - 1 bars. Above 3
        // px the bar is held at 3 and the gap takes the rest, e.g. width 1080 with 241 points and
        // slotGap 1 gives (1080 - 240) / 240 = 3.5, so the width becomes 3 and slotGap (1080 -
        // 720) / 240 = 1.5. That slotGap stays in the field until the next layout, and on later
        // draws it yields a width of exactly 3 again.
        if (wid > 3f) {
            wid = 3f;
            slotGap = ((width - (3 * (pointsPerDay - 1))) / (pointsPerDay - 1));
        }

        volumeBarPaint.setStrokeWidth(wid);

        int size = volumes.length;
        float eachHeight = 0f; // 成交量竖线顶端距区域顶部的距离
        float scale = volumeHeight;
        for (int j = 0; j < size; j++) {
            // Each bar's top is lowered in proportion to how far its volume falls short of the
            // largest, e.g. volume 500 against 2000 in a 240 px area leaves 180 px empty above the
            // bar.
            if (maxVolume != 0) {
                scale = volumeHeight * volumes[j];
                eachHeight = volumeHeight - (scale / (float) (maxVolume));
            } else {
                eachHeight = volumeHeight;
            }
            // 起点和终点
            float sx = ((float) j) * wid + slotGap * j;
            // Bar j starts at j * (wid + slotGap) and runs from its computed top down to the
            // bottom of the volume area.
            float sy = priceHeight + gapHeight + eachHeight;
            float ex = sx;
            float ey = priceHeight + gapHeight + volumeHeight;

            // The first bar is coloured against the previous close, the others against the prior
            // point's price; an equal price counts as rising.
            if (j == 0) {
                if (prices[j] < preClose) {
                    volumeBarPaint.setColor(downBarColor);
                } else {
                    volumeBarPaint.setColor(upBarColor);
                }
            } else {
                if (prices[j] < prices[j - 1]) {
                    volumeBarPaint.setColor(downBarColor);
                } else {
                    volumeBarPaint.setColor(upBarColor);
                }
            }

            canvas.drawLine(sx, sy, ex, ey, volumeBarPaint);
        }

        // The largest volume is printed as two lines in the top-left corner of the volume area:
        // the first element of splitAmount, then the second followed by a per-region unit
        // character, each on a translucent box sized to its text.
        String[] maxv = NumberFormatter.splitAmount(maxVolume);
        String volDesc = null;
        if (mode == 0) {
            volDesc = maxv[1] + "手";
        } else {
            volDesc = maxv[1] + "股";
        }
        float keepX = 1.0f;
        float keepY1 = priceHeight + gapHeight;
        float rectX1 = measureTextWidth(labelPaint, maxv[0]);
        float rectY1 = keepY1 + measureTextHeight(titleTextSize);
        float rectX2 = measureTextWidth(labelPaint, volDesc);
        float rectY2 = rectY1 + measureTextHeight(titleTextSize) + 2;

        canvas.drawRect(keepX, keepY1, rectX1, rectY1 + 2, backgroundPaint); // 供文字改为黑底白字
        canvas.drawRect(keepX, rectY1, rectX2, rectY2 + 2, backgroundPaint); // 供文字改为黑底白字
        canvas.drawText(maxv[0], keepX, rectY1, labelPaint);
        canvas.drawText(volDesc, keepX, rectY2, labelPaint);
    }

    /**
     * 画价格折线和坐标上的文字
     *
     * @param canvas
     */
    private void drawAxisLabels(Canvas canvas, float[] x, float[] y) {
        // Draws the price line from the coordinates computed by computeCoords, then labels the top
        // and bottom of the price scale. The scale is symmetric about the previous close: the far
        // price sets one end and its mirror sets the other, e.g. close 10 and farthest price 10.5
        // give top 10.5, bottom 9.5 and +5% / -5%; a farthest price of 9.6 gives top 10.4 and
        // bottom 9.6 with +4% / -4%.
        int size = prices.length; // 股票成交数

        float preY = 0f;
        float aftY = 0f;
        float per = 0f;
        float nored_per = 0;
        if (basePrice > preClose) {
            preY = basePrice;
            per = (basePrice - preClose) / preClose;
            aftY = preClose * (1 - per);
            nored_per = -per;
        } else {
            aftY = basePrice;
            per = (preClose - basePrice) / preClose;
            preY = preClose * (1 + per);
            nored_per = -per;
        }

        // Segments join consecutive points, so a single point draws no line.
        for (int i = 0; i < size - 1; i++) {
            canvas.drawLine(x[i], y[i], x[i + 1], y[i + 1], priceLinePaint);
        }

        Rect bounds = new Rect();
        String text = null;
        if (plainFormat) {
            text = NumberFormatter.formatNumber(preY, 2);
        } else {
            text = NumberFormatter.formatNumber(preY, 3);
        }

        labelPaint.getTextBounds(text, 0, text.length(), bounds);


        float px1 = 1;
        float py1 = 1;
        float px2 = px1 + measureTextWidth(labelPaint, text);
        float py2 = priceTextHeight;

        // Each label sits on a translucent box sized from its measured text width and the scaled
        // title height.
        canvas.drawRect(px1, py1, px2 + 1, py2, backgroundPaint); // 供文字改为黑底白字

        canvas.drawText(text, 1, priceTextHeight - 2, labelPaint);

        // Y2Label的绘制
        if (plainFormat) {
            text = NumberFormatter.formatNumber(aftY, 2);
        } else {
            text = NumberFormatter.formatNumber(aftY, 3);
        }

        int preTextWidth = measureTextWidth(labelPaint, text);
        px1 = 1.5f;
        py1 = priceHeight - priceTextHeight;
        px2 = preTextWidth + 2;
        py2 = priceHeight - 1;

        canvas.drawRect(px1, py1, px2, py2, backgroundPaint); // 供文字改为黑底白字
        canvas.drawText(text, 1, priceHeight - 2, labelPaint);

        // Y3Label的绘制

        String nPer = NumberFormatter.formatRatioPercent(per, 2);
        // Right-side percentage labels are right-aligned against the view edge, the positive one
        // at the top and its negative at the bottom.
        px1 = width - measureTextWidth(labelPaint, nPer);
        py1 = 1;
        px2 = width - 1;
        py2 = priceTextHeight;

        canvas.drawRect(px1, py1, px2, py2, backgroundPaint);
        canvas.drawText(nPer, width - measureTextWidth(labelPaint, nPer),
                priceTextHeight - 2, labelPaint);
        // Y4Label的绘制

        nPer = NumberFormatter.formatRatioPercent(nored_per, 2);

        px1 = width - measureTextWidth(labelPaint, nPer);
        py1 = priceHeight - priceTextHeight;
        px2 = width - 1;
        py2 = priceHeight - 1;
        canvas.drawRect(px1, py1, px2, py2, backgroundPaint);
        canvas.drawText(nPer, width
                        - measureTextWidth(labelPaint, nPer),
                priceHeight - 2, labelPaint);
    }

    /**
     * 计算好各点的坐标，后面绘制折线用
     */
    private void computeCoords() {
        int size = prices.length; // 股票成交数

        xCoords = new float[size];
        yCoords = new float[size];


        float value = 0f;
        // 计算点坐标
        for (int i = 0; i < size; i++) {
            value = prices[i];

            // At or above the close, the price rises from the unit-11 level by ten units per
            // |basePrice - preClose|; below it, it falls by the same scale. E.g. close 10,
            // basePrice 10.5 and a 660 px price area (unit 30): 10.25 maps to 30 + 0.5*300 = 180
            // px, and 9.5 maps to 300 + 30 + 300 = 630 px. Since basePrice is the farthest price,
            // every point lands between units 1 and 21.
            if (value - preClose >= 0) {
                yCoords[i] = unitHeight
                        + (1 - (((value - preClose) / Math.abs(basePrice
                        - preClose))))
                        * tenUnitHeight;
            } else {
                yCoords[i] = ((preClose - value) / Math.abs(basePrice
                        - preClose)) * tenUnitHeight
                        + unitHeight
                        + tenUnitHeight;
            }
            // Uses the same x positions as the average line so the two lines stay aligned point by
            // point.
            xCoords[i] = ((float) i) * xStep + gridStrokeWidth;
        }

    }

    /**
     * 画折线区域的颜色
     *
     * @param canvas
     * @param x
     * @param y
     */
    private void drawArea(Canvas canvas, float[] x, float[] y) {
        // Fills the polygon under the price line: from the bottom-left corner through every point,
        // down to the bottom under the last point and back, so data shorter than pointsPerDay
        // leaves the right side unfilled.
        final int size = prices.length; // 股票成交数
        Path path = new Path();// 填充颜色用 ;
        path.moveTo(0f, priceHeight);// 1.移动到起始点值

        for (int i = 0; i < size; i++) {
            path.lineTo(x[i], y[i]);
        }
        // 连到最后一个点的底部
        path.lineTo(x[size - 1], priceHeight);
        // 回到起点
        path.lineTo(0f, priceHeight);

        // 画出
        canvas.drawPath(path, areaPaint);
    }

    /**
     * 获得距离昨收最远的价格
     *
     * @return
     */
    private float computeBasePrice() {
        // Returns whichever extreme lies farther from the previous close, choosing the minimum on
        // a tie.
        float[] prices2 = prices.clone();
        int size = prices.length;
        Arrays.sort(prices2);
        float min = prices2[0];
        float max = prices2[size - 1];

        float basePrice = 0f;
        if (Math.abs(max - preClose) > Math.abs(min - preClose)) {
            basePrice = max;
        } else {
            basePrice = min;
        }

        // If every price equals the close, |basePrice - preClose| would be zero, and it divides
        // every y coordinate; nudging by 0.02 keeps the scale finite and puts such prices on the
        // middle line.
        if (basePrice == preClose) {
            basePrice = preClose + 0.02f;
        }

        return basePrice;
    }

    // 画横轴的时间标注
    private void drawTimeLabels(Canvas canvas) {
        String[] labels = null;
        float x2 = 0f;
        if (mode == 0) {

            labels = timeLabels0;
            // 中间的标注居中
            x2 = (width - measureTextWidth(axisLabelPaint, labels[1])) / 2f;

        } else if (mode == 1) {
            labels = timeLabels1;
            // The middle label is placed around 5/11 of the width, where the third divider falls,
            // shifted left by a quarter of its text width.
            x2 = 5 * width / 11f - measureTextWidth(axisLabelPaint, labels[1]) / 4f;
        } else if (mode == 2) {
            labels = timeLabels2;
            // Here the middle label is centred on 6/13 of the width.
            x2 = (6 * width / 13f) - measureTextWidth(axisLabelPaint, labels[1]) / 2f;
        } else {
            return;
        }
        float x1 = 0;
        float x3 = width - measureTextWidth(axisLabelPaint, labels[2]);

        float y = 0f;
        // The baseline is lifted from the bottom by half the spare height of the label strip, e.g.
        // a 72 px strip with 16 px text puts it 28 px above the bottom; text taller than the strip
        // sits on the bottom edge.
        if (labelAreaHeight > axisTextHeight) {
            y = (labelAreaHeight - axisTextHeight) / 2f;
        }

        y = height - y;
        canvas.drawText(labels[0], x1, y, axisLabelPaint);
        canvas.drawText(labels[1], x2, y, axisLabelPaint);
        canvas.drawText(labels[2], x3, y, axisLabelPaint);
    }

    // 穿过折线区域中间的横线
    private void drawMidLine(Canvas canvas) {
        // Half the price area height is unit 11 of 22, the level that computeCoords gives the
        // previous close.
        canvas.drawLine(0, priceHeight / 2, 0 + width, priceHeight / 2,
                midLinePaint);
    }

    /**
     * 计算出每个点的均价并画均价线
     */
    private void drawAverageLine(Canvas canvas) {
        // Plots the running mean of all prices so far, e.g. prices 10, 11, 12 give averages 10,
        // 10.5, 11, with the same y scale and x positions as the price line; volumes play no part
        // in it.
        int size = prices.length; // 股票成交数
        float[] avgYCoords = new float[size];
        float[] avgXCoords = new float[size];
        float[] avgPrices = new float[size];

        // 从第一个点开始和之前的累加后取平均值
        float sumPrices = 0f;
        for (int i = 0; i < size; i++) {
            sumPrices += prices[i];
            avgPrices[i] = sumPrices / (i + 1);
        }

        float value = 0f;
        // 计算点坐标
        for (int i = 0; i < size; i++) {
            value = avgPrices[i];

            if (value - preClose >= 0) {
                avgYCoords[i] = unitHeight
                        + (1 - (((value - preClose) / Math.abs(basePrice
                        - preClose))))
                        * tenUnitHeight;
            } else {
                avgYCoords[i] = ((preClose - value) / Math.abs(basePrice - preClose))
                        * tenUnitHeight
                        + unitHeight
                        + tenUnitHeight;
            }
            avgXCoords[i] = ((float) i) * xStep + gridStrokeWidth;

        }

        for (int i = 0; i < avgYCoords.length - 1; i++) {
            canvas.drawLine(avgXCoords[i], avgYCoords[i], avgXCoords[i + 1],
                    avgYCoords[i + 1], averageLinePaint);
        }

    }

    /**
     * 得到文字高度：指定字号
     *
     * @param textSize
     */
    public int measureTextHeight(float textSize) {
        // Uses a fresh default Paint, so only the size counts, not the label paints' typeface. The
        // ascent-to-descent height is rounded up, scaled to about 80% and truncated, e.g. 23.4 px
        // rounds to 24 and gives 19.
        Paint pe = new Paint();
        // 文字大小
        pe.setTextSize(textSize);
        Paint.FontMetrics fm = pe.getFontMetrics();
        int ceil = (int) Math.ceil(fm.descent - fm.ascent);
        return (int) (ceil * 0.800000011920929d);
    }

    /**
     * 得到文字宽度：逐个字符累加
     *
     * @param paint
     * @param text
     */
    protected int measureTextWidth(Paint paint, String text) {
        // Rounds each character width up before summing, so the result can exceed the drawn width
        // by up to one pixel per character; null or empty text gives 0.
        if (text != null && text.length() > 0) {
            int textWidths = 0;
            int length = text.length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);

            for (int i = 0; i < length; i++) {
                textWidths += (int) Math.ceil(widths[i]);
            }
            return textWidths;
        }
        return 0;
    }
}

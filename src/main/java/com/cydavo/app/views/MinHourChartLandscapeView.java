/*
 * Draws a landscape intraday chart: a price band with a filled price line, a running-average line,
 * a dashed middle line and grid, and a volume-bar band below it, with time labels in the gap
 * between the two bands and price/percent/volume labels at the edges. setData copies prices,
 * volumes and times out of a KLineSeries, applies the chart type (column count and slot count),
 * finds the price farthest from the previous close and the largest volume, picks colours, then
 * flags the layout for recomputation and invalidates. onDraw recomputes sizes from the current
 * view size when flagged, then paints the layers back to front. The price band maps the previous
 * close to its vertical middle and the extreme price to row 1 or row 21 of its 22 rows, and the
 * average line, mid line, frame lines and Y labels all depend on that mapping.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.a.BaseQuote;
import com.cydavo.app.a.KLineSeries;
import com.cydavo.app.a.PricePoint;
import com.cydavo.app.utils.DensityUtils;
import com.cydavo.app.utils.QuoteUtils;
import com.cydavo.app.utils.TextMeasureUtils;
import com.cydavo.common.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 横屏分时图
 */
public class MinHourChartLandscapeView extends View {

    /**
     * 网格线坐标数组
     */
    private float[] linePoints;

    /**
     * 视图高度
     */
    private float viewHeight;

    /**
     * 视图宽度
     */
    private float viewWidth;

    /**
     * 价格图高度
     */
    private float priceChartHeight;

    /**
     * 交易量图高度
     */
    private float volumeChartHeight;

    /**
     * 价格图和交易量图之间的间隙高度
     */
    private float gapHeight;

    /**
     * 上日收盘价
     */
    private float previousClose;

    /**
     * 分时每分钟价格数组
     */
    private float[] prices;

    /**
     * 最大偏离价
     */
    private float maxDeviationPrice;

    /**
     * 填充区域画笔
     */
    private Paint areaPaint;

    /**
     * 辅助线画笔
     */
    private Paint auxPaint;

    /**
     * 中间分隔线画笔
     */
    private Paint midLinePaint;

    /**
     * 均线画笔
     */
    private Paint averageLinePaint;

    /**
     * 均价线颜色值
     */
    private int averageColor = 0xffd5ae01;

    /**
     * 分时图折线下跌颜色
     */
    private int downColor = 0xff3da568;

    /**
     * 分时图折线画笔宽度
     */
    private float thickLineWidth = 2;

    /**
     * 网格线画笔宽度（默认值为2）
     */
    private float lineStrokeWidth = 2;

    /**
     * 上涨时填充区域颜色（默认颜色为透明红色）
     */
    private int areaColor = 0x2eff392c;

    /**
     * Y轴标签文字颜色（默认黑色）
     */
    private int labelColor = 0xff000000;

    /**
     * X轴时间文字颜色（默认黑色）
     */
    private int axisTextColor = 0xff000000;

    /**
     * 中间分割线颜色
     */
    private int midLineColor = 0xffd5d4c4;

    /**
     * 文字画笔
     */
    private Paint labelPaint;

    /**
     * 文字高度
     */
    private float labelTextHeight;

    /**
     * 文字大小
     */
    private float labelTextSize = 20;

    /**
     * X轴文字画笔
     */
    private Paint axisTextPaint;

    /**
     * X轴文字高度
     */
    private float axisTextHeight;

    /**
     * X轴文字大小
     */
    private float axisTextSize = 20;

    /**
     * 分时图折线颜色上涨颜色
     */
    private int upColor = 0xffff420f;

    /**
     * 下跌时填充区域颜色
     */
    private int downAreaColor = 0x2e3da568;

    /**
     * 平盘时填充区域颜色
     */
    private int flatAreaColor = 0x2e5c6369;

    /**
     * 辅助线颜色（X轴方向）
     */
    private int auxColor = 0x60000000;

    /**
     * 交易量柱形图涨跌颜色
     */
    private int volumeUpColor = 0xffa63401;
    /**
     * Bars use volumeDownColor when a minute's price is below the price of the minute before it,
     * and volumeUpColor otherwise.
     */
    private int volumeDownColor = 0xff2a7312;

    /**
     * 交易量柱形图画笔
     */
    private Paint volumeBarPaint;

    /**
     * 最大交易量
     */
    private long maxVolume;

    /**
     * 交易量
     */
    private long[] volumes;

    /**
     * 价格折线画笔
     */
    private Paint priceLinePaint;

    /**
     * 分时数据点的横轴数组
     */
    private float[] pointX;

    /**
     * 分时数据点的纵轴数组
     */
    private float[] pointY;

    /**
     * x轴方向每个点的距离
     */
    private float pointSpacing;

    /**
     * 价格图纵向分为22行，每行的高度
     */
    private float rowHeight;

    /**
     * 昨收线上方（或下方）价格区域的高度
     */
    private float halfPriceHeight;

    /**
     * 水平方向上两个交易量柱状图之间的距离
     */
    private float pointGap = 1;

    /**
     * 网格线的画笔（X和Y轴）
     */
    private Paint gridPaint;

    /**
     * 虚线画笔
     */
    private Paint dashedGridPaint;

    /**
     * 分隔线颜色
     */
    private int gridColor = 0xff000000;

    /**
     * 图表左右两边的留白
     */
    private int horizontalPadding;

    /**
     * 分时时间列表
     */
    private String[] times;

    /**
     * 列宽
     */
    private float columnWidth;

    /**
     * 各交易时间类型下网格线坐标数组的长度
     */
    private final int pointCountType0 = 44;
    /**
     * Each length equals 16 border values, plus 4 per column divider, plus 16 frame-line values;
     * for type 0 that is 16 + 4*3 + 16 = 44.
     */
    private final int pointCountType1 = 52;
    private final int pointCountType2 = 56;

    /**
     * 价格图纵向行数
     */
    private final int rowCount = 22;

    /**
     * 横轴数据点个数
     */
    private int slotCount = 241;
    /**
     * 交易时间类型
     */
    private int chartType = 0;
    /**
     * 各交易时间类型下的列数
     */
    private static int daySegments = 4;
    /**
     * Types 1 and 2 give their first column half the width of the others; see computeColumnWidth.
     */
    private static int halfDaySegments = 6;
    private static int fullDaySegments = 7;
    /**
     * 列数
     */
    private int segmentCount = daySegments;

    /**
     * X轴时间标签
     */
    private final String[] labelsType0 = new String[] { "09:30", "11:30/13:30", "15:00" };
    private final String[] labelsType1 = new String[] { "09:30", "12:00/13:00", "16:00" };
    private final String[] labelsType2 = new String[] { "09:30", "12:30", "16:00" };

    /**
     * 是否需要计算布局
     */
    private boolean needsInit = true;

    /**
     * 价格标签是否使用紧凑格式
     */
    private boolean useCompactFormat = false;

    /**
     * 列画笔
     */
    private Paint columnPaint;

    /**
     * 高亮画笔
     */
    private Paint highlightPaint;

    /**
     * 高亮颜色
     */
    private int highlightColor = 0xffff0000;

    /**
     * 构造函数
     * 
     * @param context
     */
    public MinHourChartLandscapeView(Context context) {
        // Delegates with null attributes, so every styled value keeps its field default.
        this(context, null);
    }

    public MinHourChartLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by their index within R.styleable.StockChartView, and each call falls
        // back to the field's current default.
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.StockChartView);
        labelTextSize = style.getDimension(2, labelTextSize);
        axisTextSize = style.getDimension(0, axisTextSize);
        axisTextColor = style.getColor(1, axisTextColor);
        labelColor = style.getColor(3, labelColor);
        lineStrokeWidth = style.getDimension(4,
                lineStrokeWidth);
        thickLineWidth = style
                .getDimension(6, thickLineWidth);
        columnColorEven = style.getColor(7,
                columnColorEven);
        columnColorOdd = style.getColor(8, columnColorOdd);
        gridColor = style.getColor(5, gridColor);
        volumeUpColor = style.getColor(9, volumeUpColor);
        volumeDownColor = style.getColor(10,
                volumeDownColor);
        // The TypedArray must be recycled once all values are read.
        style.recycle();

        // Paints are built from the sizes and colours resolved above, so this call must come after
        // the attribute reads.
        initPaints();
        // 1：使用软件绘制层
        ViewLayerHelper.setLayerType(this, 1);
    }

    /**
     * 相邻列的背景颜色
     */
    private int columnColorEven = 0xffcccccc;
    /**
     * Java runs field initializers before the constructor body whatever their position in the
     * class, so the styled values read in the constructor replace these defaults.
     */
    private int columnColorOdd = 0xff00ffff;

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 绘制中间部分虚线的画笔
        midLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        midLinePaint.setColor(midLineColor);
        midLinePaint.setStrokeWidth(2f);
        // 绘制虚线的风格
        float intervals[] = new float[] { 5, 5, 5, 5 };
        // The same dash effect object is shared with dashedGridPaint.
        DashPathEffect effects = new DashPathEffect(intervals, 1);
        midLinePaint.setPathEffect(effects);

        // 绘制坐标文字的画笔
        axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisTextPaint.setColor(axisTextColor);
        axisTextPaint.setStrokeWidth(4);
        axisTextPaint.setTextSize(axisTextSize);

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStrokeWidth(2);

        // 分时图折线画笔及颜色
        priceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        priceLinePaint.setColor(upColor);
        priceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        priceLinePaint.setStrokeCap(Paint.Cap.ROUND);
        priceLinePaint.setStrokeWidth(thickLineWidth);

        // 网格线画笔和颜色
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(lineStrokeWidth);

        // 虚线画笔
        dashedGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedGridPaint.setColor(gridColor);
        dashedGridPaint.setStrokeWidth(lineStrokeWidth);
        dashedGridPaint.setPathEffect(effects);

        // 交易量
        volumeBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        volumeBarPaint.setStrokeWidth(4f);

        // 标签画笔
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setStrokeWidth(4f);
        labelPaint.setTextSize(labelTextSize);

        // 填充区域的画笔
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(areaColor);
        areaPaint.setStrokeWidth(2f);

        // 辅助线画笔（X轴方向）
        auxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        auxPaint.setColor(auxColor);
        auxPaint.setStrokeWidth(2f);

        // 均线画笔
        averageLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averageLinePaint.setColor(averageColor);
        averageLinePaint.setStrokeWidth(thickLineWidth);

        // Text heights and the side padding are cached here; labelTextHeight keeps the original
        // size even after fitTextSize later shrinks labelPaint.
        labelTextHeight = TextMeasureUtils.getTextHeight(labelTextSize);
        axisTextHeight = TextMeasureUtils.getTextHeight(axisTextSize);
        // horizontalPadding is both the left/right margin of every band and the width budget that
        // fitTextSize shrinks labels to fit into.
        horizontalPadding = DensityUtils.dipToPx(getContext(), 30);

    }

    /**
     * Sets linePoints size, column count and slot count from data.e; data.ad adds one slot in each
     * case (for example 241 becomes 242 for type 0). Any other value of data.e leaves the previous
     * settings unchanged.
     */
    private void applyChartType(KLineSeries data) {
        this.chartType = data.e;
        if (this.chartType == 0) {
            this.linePoints = new float[pointCountType0];
            this.segmentCount = daySegments;
            if (data.ad)
                slotCount = 242;
            else
                slotCount = 241;
        } else if (this.chartType == 1) {
            this.linePoints = new float[pointCountType1];
            this.segmentCount = halfDaySegments;
            if (data.ad)
                slotCount = 332;
            else
                slotCount = 331;
        } else if (this.chartType == 2) {
            this.linePoints = new float[pointCountType2];
            this.segmentCount = fullDaySegments;
            if (data.ad)
                slotCount = 391;
            else
                slotCount = 390;
        }
    }

    public void setData(KLineSeries data) {
        // 判断数据的合法性
        PricePoint timePoints[] = data.aa;
        int totalDatas = timePoints.length;
        // Empty input returns before any field is changed, so the chart from the previous call
        // stays on screen.
        if (totalDatas <= 0)
            return;
        int dataCount = totalDatas;
        applyChartType(data);
        // The slot count only ever grows to fit the data, so every point gets an x position; with
        // fewer points than slots the line stops short of the right edge.
        if (totalDatas > slotCount) {
            slotCount = dataCount;
        }

        // 分配价格、交易量和时间的空间
        prices = new float[dataCount];
        // prices, volumes and times are index-aligned: entry i of each comes from timePoints[i].
        volumes = new long[dataCount];
        times = new String[dataCount];

        // 前日收盘价（昨收）
        previousClose = data.q;

        // 将价格、交易量和时间存储在对应的数组中
        for (int i = 0; i < dataCount; i++) {
            // The b, c and a fields of each point are copied into prices, volumes and times
            // respectively.
            prices[i] = timePoints[i].b;
            volumes[i] = timePoints[i].c;
            times[i] = timePoints[i].a;
        }

        // 价格标签是否使用紧凑格式
        useCompactFormat = QuoteUtils.isCompactFormat((BaseQuote) data);

        // 一天交易中的偏差最大的股票价格
        maxDeviationPrice = findExtremePrice();
        // 找出分时数据中最大的交易量
        maxVolume = findMaxVolume();

        // 画笔填充区域大小和颜色，正常颜色，涨跌颜色
        if (QuoteUtils.isFlat(data)) {
            // 价格平
            areaPaint.setColor(flatAreaColor);
        } else if (data.ak < 0f) {
            // 跌的分时
            priceLinePaint.setColor(downColor);
            areaPaint.setColor(downAreaColor);
        } else {
            // 涨的分时
            priceLinePaint.setColor(upColor);
            areaPaint.setColor(areaColor);
        }
        // The layout depends on slotCount, which applyChartType may have just changed, so it is
        // recomputed on the next draw.
        needsInit = true;
        invalidate();
    }

    /**
     * 找出分时数据中最大的交易量
     * 
     */
    private long findMaxVolume() {
        // A sorted copy is used so that volumes keeps its minute order, which drawVolumeBars
        // relies on when pairing bar i with price i.
        long[] pricesAry = volumes.clone();
        Arrays.sort(pricesAry);
        // The last element of the ascending copy is the maximum; the input is never empty here
        // because setData returns early for zero points.
        long result = pricesAry[pricesAry.length - 1];
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure spec mode is ignored, so the view always takes the full width and height it
        // is offered, even for wrap_content.
        super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only flags the change; sizes are read from getWidth and getHeight on the next draw.
        needsInit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData())
            return;
        // Layout is recomputed on the next draw after a size change or new data from setData.
        if (needsInit) {
            computeLayout();
            needsInit = false;
        }
        // 先画列背景
        drawColumns(canvas);
        // 绘制分割线
        drawGridLines(canvas);
        // 交易量
        drawVolumeBars(canvas);
        // pointX and pointY must be computed before the fill and the price line read them; the
        // fill is drawn first so the line sits on top of it.
        computePricePoints();
        drawAreaFill(canvas, pointX, pointY);
        drawPriceLine(canvas, pointX, pointY);
        // 均线和中间线
        drawAverageLine(canvas);
        drawMidLine(canvas);
        // x轴坐标
        drawXAxisLabels(canvas);
        // y轴坐标
        drawYAxisLabels(canvas);
    }

    private boolean hasData() {
        // prices and volumes are assigned together in setData, so both being set means data has
        // arrived at least once.
        return this.prices != null && this.volumes != null && chartType != -1;
    }

    private void computeLayout() {
        viewHeight = getHeight();
        viewWidth = getWidth();

        // The price band, the label gap and the volume band take 70%, 8% and 22% of the height,
        // which sum to the full view.
        priceChartHeight = viewHeight * 0.7f;
        volumeChartHeight = viewHeight * 0.22f;
        gapHeight = viewHeight * 0.08f;
        // 当view的宽度不大于数据点个数时，不留间隙
        if (viewWidth <= slotCount) {
            // This is only a starting value; drawVolumeBars may overwrite pointGap when its bar
            // width would exceed 3 px.
            pointGap = 0;
        } else// 将分时数据平均分割后完全填充viewWidth
        {
            // Spreads the spare width over the slot gaps and caps it at 1; for example width 1200
            // and 241 slots give (1200 - 241) / 240 ≈ 4.0, capped to 1.
            pointGap = (viewWidth * 1.0f - slotCount * 1.0f) / (slotCount - 1);
            if (pointGap > 1)// 最大填充为1
                pointGap = 1;
        }
        // X轴方向每个点的距离
        pointSpacing = (viewWidth * 1.0f - horizontalPadding * 2 - lineStrokeWidth * 2)
                / (slotCount - 1);
        // With 22 rows, halfPriceHeight is 10 rows, so the previous close sits at row 11 (the
        // band's middle) and the extreme price at row 1 or row 21.
        rowHeight = priceChartHeight / 22f;
        halfPriceHeight = rowHeight * 10f;
        // Needs viewWidth set above and segmentCount set by applyChartType.
        columnWidth = computeColumnWidth();

    }

    /**
     * 获取竖线坐标数组的长度（每条竖线4个坐标值）
     */
    private int getLinePointCount() {
        // One vertical divider per boundary between columns; for 4 columns that is 3 lines, or 12
        // values.
        return 4 * (segmentCount - 1);
    }

    /**
     * 获取列宽
     * 
     */
    private float computeColumnWidth() {
        float columnWidth;
        // Type 0 uses equal columns; the other types split the inner width into 2n - 1 half-units
        // and give every column two units except the first, which gets one.
        if (chartType == 0) {
            columnWidth = (viewWidth - horizontalPadding * 2) / segmentCount;
        } else {
            int startMargin = horizontalPadding;
            int endMargin = horizontalPadding;
            int totalUnits = 2 * segmentCount - 1;
            // For six columns: 11 half-units, so the first column spans 1/11 of the inner width
            // and each of the other five spans 2/11, which together fill it exactly.
            columnWidth = (viewWidth - startMargin - endMargin) / totalUnits * 2;
        }
        return columnWidth;
    }

    /**
     * 
     * 绘制价格和交易量图中的列
     * 
     */
    private void drawColumns(Canvas canvas) {
        int left, top, right, bottom;
        // Colours alternate by column index, and the same rectangle bounds are repeated in the
        // volume band so the columns line up across both bands.
        if (chartType == 0) {
            for (int i = 0; i < segmentCount; i++) {
                left = (int) (columnWidth * i) + horizontalPadding;
                right = (int) (columnWidth * (i + 1)) + horizontalPadding;
                bottom = (int) (priceChartHeight);

                if (i % 2 == 0)
                    columnPaint.setColor(columnColorEven);
                else
                    columnPaint.setColor(columnColorOdd);

                // 画价格图列
                canvas.drawRect(left, 0, right, bottom, columnPaint);

                left = (int) (columnWidth * i) + horizontalPadding;
                right = (int) (columnWidth * (i + 1)) + horizontalPadding;
                top = (int) (priceChartHeight + gapHeight);
                bottom = (int) (priceChartHeight + gapHeight + volumeChartHeight);

                // 画交易量图列
                canvas.drawRect(left, top, right, bottom, columnPaint);
            }
        } else if (this.chartType == 1 || this.chartType == 2) {
            // Column 0 runs from the padding to half a column width; column i runs from (i - 1) *
            // w + w/2 to i * w + w/2, so the last column ends at the right padding.
            float offsetWidth = columnWidth / 2;
            for (int i = 0; i < segmentCount; i++) {
                if (i == 0) {
                    left = horizontalPadding;
                    right = horizontalPadding + (int) offsetWidth;
                    bottom = (int) (priceChartHeight);
                } else {
                    left = (int) (columnWidth * (i - 1) + offsetWidth) + horizontalPadding;
                    right = (int) (columnWidth * i + offsetWidth) + horizontalPadding;
                    bottom = (int) (priceChartHeight);
                }
                if (i % 2 == 0)
                    columnPaint.setColor(columnColorEven);
                else
                    columnPaint.setColor(columnColorOdd);

                canvas.drawRect(left, 0, right, bottom, columnPaint);
                top = (int) (priceChartHeight + gapHeight);
                bottom = (int) (priceChartHeight + gapHeight + volumeChartHeight);
                // 画交易量图列
                canvas.drawRect(left, top, right, bottom, columnPaint);
            }
        }
    }

    /**
     * 获取价格图中四条水平线的坐标
     */
    private float[] buildFrameLines() {
        // Horizontal lines at rows 1 and 21 match the y of the extreme price above and below the
        // close, and rows 6 and 16 match half that deviation, as mapped in computePricePoints.
        float rowUnit = priceChartHeight / 22f;
        float rightX = viewWidth - horizontalPadding;
        return new float[] {
                horizontalPadding, (float) rowUnit, rightX,
                (float) rowUnit,
                horizontalPadding, (float) 6 * rowUnit, rightX,
                (float) 6 * rowUnit,
                horizontalPadding, (float) 16 * rowUnit, rightX,
                (float) 16 * rowUnit,
                horizontalPadding, (float) 21 * rowUnit, rightX,
                (float) 21 * rowUnit };
    }

    /**
     * 绘制网格线（X轴和Y轴方向）
     */
    private void drawGridLines(Canvas canvas) {
        // Both arrays hold 4 values per divider: x and top y, then x and bottom y.
        float[] drawColumnPriceArray = new float[this.getLinePointCount()];
        float[] drawColumnVolumeArray = new float[this.getLinePointCount()];
        if (this.chartType == 0) {
            // 画价格图和交易量图中列之间的竖线
            for (int i = 0; i < segmentCount - 1; i++) {
                float x = columnWidth * (i + 1) + horizontalPadding;
                drawColumnPriceArray[i * 4] = x;
                drawColumnPriceArray[i * 4 + 1] = 0;
                drawColumnPriceArray[i * 4 + 2] = x;
                drawColumnPriceArray[i * 4 + 3] = priceChartHeight;
                drawColumnVolumeArray[i * 4] = x;
                drawColumnVolumeArray[i * 4 + 1] = priceChartHeight + gapHeight;
                drawColumnVolumeArray[i * 4 + 2] = x;
                drawColumnVolumeArray[i * 4 + 3] = priceChartHeight + gapHeight + volumeChartHeight;
            }
        } else {
            float x;
            // Divider positions match the column edges used in drawColumns: the first at half a
            // column width, then at i * w + w/2 past the padding.
            float offsetWidth = columnWidth / 2f;
            for (int i = 0; i < segmentCount - 1; i++) {
                if (i == 0) {
                    x = horizontalPadding + (i + 1) * offsetWidth;
                    drawColumnPriceArray[i * 4] = x;
                    drawColumnPriceArray[i * 4 + 1] = 0;
                    drawColumnPriceArray[i * 4 + 2] = x;
                    drawColumnPriceArray[i * 4 + 3] = priceChartHeight;

                    drawColumnVolumeArray[i * 4] = x;
                    drawColumnVolumeArray[i * 4 + 1] = priceChartHeight + gapHeight;
                    drawColumnVolumeArray[i * 4 + 2] = x;
                    drawColumnVolumeArray[i * 4 + 3] = priceChartHeight + gapHeight
                            + volumeChartHeight;
                } else {
                    x = columnWidth * i + offsetWidth + horizontalPadding;
                    drawColumnPriceArray[i * 4] = x;
                    drawColumnPriceArray[i * 4 + 1] = 0;
                    drawColumnPriceArray[i * 4 + 2] = x;
                    drawColumnPriceArray[i * 4 + 3] = priceChartHeight;
                    drawColumnVolumeArray[i * 4] = x;
                    drawColumnVolumeArray[i * 4 + 1] = priceChartHeight + gapHeight;
                    drawColumnVolumeArray[i * 4 + 2] = x;
                    drawColumnVolumeArray[i * 4 + 3] = priceChartHeight + gapHeight
                            + volumeChartHeight;
                }

            }
        }

        // Border lines for the two bands sit on the padding edges and band boundaries computed in
        // computeLayout.
        float startX = horizontalPadding;
        float stopX = viewWidth - horizontalPadding;
        float priceStartY = 0;
        float priceStopY = priceChartHeight;
        float volumeStartY = priceChartHeight + gapHeight;
        float volumeStopY = priceChartHeight + gapHeight + volumeChartHeight;
        // 价格图边框
        final float[] drawLineArray = new float[] { startX, priceStartY, startX, priceStopY,

        startX, priceStartY, stopX, priceStartY,

        startX, priceStopY, stopX, priceStopY,

        stopX + priceStartY, priceStartY, stopX, priceStopY };

        // 价格图中的水平线
        final float[] drawFrameLineArray = this.buildFrameLines();
        // 交易量图边框
        final float[] drawLineBottomArray = new float[] { startX, volumeStartY, startX,
                volumeStopY,

                startX, volumeStartY, stopX, volumeStartY,

                startX, volumeStopY, stopX, volumeStopY,

                stopX, volumeStartY, stopX, volumeStopY };
        // Copies the price border, price dividers and frame lines into linePoints back to back;
        // their combined length equals the linePoints size chosen in applyChartType.
        System.arraycopy(drawLineArray, 0, this.linePoints, 0, drawLineArray.length);
        System.arraycopy(drawColumnPriceArray, 0, this.linePoints, drawLineArray.length,
                drawColumnPriceArray.length);
        System.arraycopy(drawFrameLineArray, 0, this.linePoints, drawLineArray.length
                + drawColumnPriceArray.length, drawFrameLineArray.length);

        // 画线
        canvas.drawLines(drawLineArray, gridPaint);
        // Dividers use the dashed paint, while the borders and frame lines use the solid grid
        // paint.
        canvas.drawLines(drawColumnPriceArray, dashedGridPaint);
        canvas.drawLines(drawFrameLineArray, gridPaint);
        canvas.drawLines(drawLineBottomArray, gridPaint);

        canvas.drawLines(drawColumnVolumeArray, dashedGridPaint);

    }

    /**
     * 绘制交易量柱形图
     * 
     * @param canvas
     */
    private void drawVolumeBars(Canvas canvas) {
        // Width per bar is the space left after the gaps, shared over slotCount - 1 steps.
        float pointWidth = (viewWidth - horizontalPadding * 2 - pointGap * (slotCount - 1))
                / (slotCount - 1);

        // Bars are capped at 3 px wide and the gap absorbs the rest; for an inner width of 1020
        // and 241 slots, (1020 - 1 * 240) / 240 = 3.25, so the gap becomes (1020 - 720) / 240 =
        // 1.25. The changed gap is kept, so later draws compute exactly 3 and keep it.
        if (pointWidth > 3) {
            pointGap = ((viewWidth - horizontalPadding * 2 - 3 * (slotCount - 1)) / (slotCount - 1));
            pointWidth = 3;
        }
        volumeBarPaint.setStrokeWidth(pointWidth);
        float x;
        float volumeStartY;
        float volumeStopY;
        // 一次性画出所有的交易量柱形图
        int size = volumes.length;
        for (int i = 0; i < size; i++) {
            // 绘制交易量柱形图
            if (maxVolume != 0) {
                // Bar height is proportional to volume over maxVolume; a zero maximum draws every
                // bar at zero height instead of dividing by zero.
                volumeStartY = volumeChartHeight - volumeChartHeight * volumes[i] / maxVolume;
            } else {
                volumeStartY = volumeChartHeight;
            }
            // Bars step by bar width plus gap from the left padding.
            x = i * pointWidth + pointGap * i + horizontalPadding;
            volumeStartY = priceChartHeight + gapHeight + volumeStartY;

            // Bars stop one stroke width above the volume band's bottom border.
            volumeStopY = priceChartHeight + gapHeight + volumeChartHeight - lineStrokeWidth;
            // 价格下跌用下跌颜色，否则用上涨颜色
            if (i == 0) {
                // 第一个数据点与昨收比较
                if (prices[i] < previousClose)
                    volumeBarPaint.setColor(volumeDownColor);
                else
                    volumeBarPaint.setColor(volumeUpColor);
            } else {
                // A price equal to the previous minute counts as up.
                if (prices[i] < prices[i - 1])
                    volumeBarPaint.setColor(volumeDownColor);
                else
                    volumeBarPaint.setColor(volumeUpColor);
            }
            // The bar is a line stroked with the bar width, so x is its centre.
            canvas.drawLine(x, volumeStartY, x, volumeStopY, volumeBarPaint);

        }

    }

    /**
     * 
     * 绘制价格线部分
     * 
     * @param canvas
     *            canvas对像
     * @param xPoints
     *            横轴
     * @param yPoints
     *            竖轴
     * 
     */
    private void drawPriceLine(Canvas canvas, float[] xPoints, float[] yPoints) {
        int pointsCount = prices.length;
        // Connects neighbouring points, so a single data point draws no line.
        for (int i = 0; i < pointsCount - 1; i++) {
            canvas.drawLine(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1], priceLinePaint);
        }
    }

    /**
     * 计算图中所有点的坐标
     */
    private void computePricePoints() {

        pointX = new float[prices.length];
        pointY = new float[prices.length];

        float priceOfPointY;

        for (int i = 0; i < prices.length; i++) {
            priceOfPointY = prices[i];

            // Prices at or above the close map into the upper 10 rows and prices below it into the
            // lower 10; with close 10 and extreme 11, a price of 10.5 gives (1 - 0.5) * 10 + 1 =
            // row 6, and 9.5 gives 0.5 * 10 + 1 + 10 = row 16.
            if (priceOfPointY - previousClose >= 0)// 不低于前日收盘价
            {
                // The divisor is the absolute distance of the extreme price from the close, so
                // both halves share one scale and the farthest price lands exactly on row 1 or row
                // 21.
                pointY[i] = (float) (1 - (priceOfPointY - previousClose) / Math
                        .abs(maxDeviationPrice - previousClose))
                        * halfPriceHeight + rowHeight;
            } else {
                pointY[i] = (float) (previousClose - priceOfPointY)
                        / Math.abs(maxDeviationPrice - previousClose) * halfPriceHeight + rowHeight
                        + halfPriceHeight;
            }

            // x starts one stroke width inside the left padding and advances by pointSpacing per
            // minute.
            pointX[i] = pointSpacing * i + lineStrokeWidth + horizontalPadding;

        }

    }

    /**
     * 绘制填充区域（填充分时数据和坐标轴之间的图形部分）
     * 
     * @param canvas
     *            画笔
     * @param xPoints
     *            分时数据点的x坐标数组
     * @param yPoints
     *            分时数据点的y坐标数组
     */
    private void drawAreaFill(Canvas canvas, float[] xPoints, float[] yPoints) {
        int pointsCount = prices.length;
        Path path = new Path();
        // The path starts at the bottom-left of the price band, follows the price points, drops to
        // the bottom under the last point and closes back, so the fill covers the area between the
        // line and the band's bottom.
        path.moveTo(horizontalPadding, priceChartHeight);
        for (int i = 0; i < pointsCount; i++) {
            path.lineTo(xPoints[i], yPoints[i]);
        }
        path.lineTo(xPoints[pointsCount - 1], priceChartHeight);
        path.lineTo(horizontalPadding, priceChartHeight);
        canvas.drawPath(path, areaPaint);
    }

    /**
     * 找出分时数据中最大的偏差值
     * <ul>
     * <li>偏移值是与分时数据中<b>最大值</b>或<b>最小值</b>与<b>昨收盘价</b>的偏差取<b>较大值</b></li>
     * <li>如果偏离价等于昨收，返回昨收加0.02</li>
     * </ul>
     * 
     */
    private float findExtremePrice() {
        // A copy is sorted so that the minute order of prices is untouched.
        float[] pricesAry = prices.clone();
        int curRealCount = prices.length;
        Arrays.sort(pricesAry);
        float minPrice = pricesAry[0];
        float maxPrice = pricesAry[curRealCount - 1];

        float deviationPrice;

        // Picks whichever of the lowest and highest price lies farther from the close, with ties
        // going to the lowest; for close 10, min 9.5 and max 10.3 the result is 9.5.
        if (Math.abs(maxPrice - previousClose) > Math.abs(minPrice - previousClose)) {
            deviationPrice = maxPrice;
        } else {
            deviationPrice = minPrice;
        }
        // Moving the result off the close keeps the divisor |maxDeviationPrice - previousClose|
        // used by the y mapping and labels from being zero.
        if (deviationPrice == previousClose) {
            return previousClose + 0.02f;
        }

        return deviationPrice;
    }

    /**
     * 绘制价格坐标轴下方的时间标签
     */
    private void drawXAxisLabels(Canvas canvas) {
        String[] labels;
        float startX;
        float midX;
        float endX;
        // The middle label is centred for type 0; for types 1 and 2 the 5/11 and 6/13 factors have
        // denominators equal to the 11 and 13 half-column units of six and seven columns.
        if (chartType == 0) {
            labels = labelsType0;
            midX = (viewWidth - TextMeasureUtils.getTextWidth(axisTextPaint, labels[1])) / 2;
        } else if (chartType == 1) {
            labels = labelsType1;
            midX = viewWidth * 5f / 11f - TextMeasureUtils.getTextWidth(axisTextPaint, labels[1]) / 4f;
        } else if (chartType == 2) {
            labels = labelsType2;
            midX = viewWidth * 6f / 13f - TextMeasureUtils.getTextWidth(axisTextPaint, labels[1]) / 2f;
        } else {
            return;
        }
        startX = horizontalPadding;
        float firstLabelPosY = 0;
        // When the gap is shorter than the text, the offset stays 0 and the baseline sits on the
        // top of the volume band.
        if (gapHeight > axisTextHeight) {
            // 时间标签在价格图和交易量图之间的空隙中垂直居中
            firstLabelPosY = (gapHeight - axisTextHeight) / 2;
        }
        firstLabelPosY = priceChartHeight + gapHeight - firstLabelPosY;
        float startLabelPosY = firstLabelPosY;
        float stopLabelPosY = firstLabelPosY;
        // The end label is right-aligned to the right padding, and the start label is left-aligned
        // to the left padding.
        endX = viewWidth - TextMeasureUtils.getTextWidth(axisTextPaint, labels[2]) - horizontalPadding;
        canvas.drawText(labels[0], startX, startLabelPosY, axisTextPaint);
        canvas.drawText(labels[1], midX, startLabelPosY, axisTextPaint);

        canvas.drawText(labels[2], endX, stopLabelPosY, axisTextPaint);
    }

    /**
     * 绘制价格图中间（昨收位置）的虚线
     */
    private void drawMidLine(Canvas canvas) {
        // priceChartHeight / 2 equals row 11, the y where the previous close maps, so this line
        // marks the close.
        canvas.drawLine(horizontalPadding, priceChartHeight / 2, viewWidth - horizontalPadding,
                priceChartHeight / 2, midLinePaint);

    }

    /**
     * 绘制价格图Y轴上的标签：价格、涨跌幅和最大交易量
     * 
     * @param canvas
     */
    private void drawYAxisLabels(Canvas canvas) {
        // 用于记录标签值
        ArrayList<String> labels = new ArrayList<String>();
        String topRight;// 顶部涨跌幅
        String bottomRight;// 底部涨跌幅
        float v;
        float rightLabelX;
        // 昨收价及零涨跌幅
        String middleLeft;
        String middleRight;

        String typeUnit;// 交易量单位

        String bottomLeft;
        String topLeft;
        String[] res = null;
        float topPrice;
        float topPercent;
        float bottomPrice;
        float bottomPercent;
        // The label range is symmetric around the close: with close 10 and extreme 11, the top is
        // 11 at +10% and the bottom is (1 - 0.1) * 10 = 9 at -10%.
        if (maxDeviationPrice > previousClose) {
            // 上部分价格和涨跌幅度的最大值
            topPrice = maxDeviationPrice;
            topPercent = (float) (maxDeviationPrice - previousClose) / previousClose;

            // 下部分价格和涨跌幅度的最小值
            bottomPercent = -topPercent;
            bottomPrice = (1 - topPercent) * previousClose;
        } else {
            // 下部分价格的最小值
            bottomPrice = maxDeviationPrice;
            // Here the extreme is below the close, so the top price is mirrored upward; extreme 9
            // with close 10 gives 10% and a top of 11.
            topPercent = (float) (previousClose - maxDeviationPrice) / previousClose;

            // 上部分价格的最大值及上下涨跌幅度
            bottomPercent = -topPercent;
            topPrice = (1 + topPercent) * previousClose;
        }

        // Only the top and bottom prices switch to the compact format; the close always uses
        // formatPrice.
        if (useCompactFormat) {
            topLeft = NumberFormatUtils.formatCompactPrice(topPrice);
            bottomLeft = NumberFormatUtils.formatCompactPrice(bottomPrice);
            middleLeft = NumberFormatUtils.formatPrice(previousClose);
        } else {
            topLeft = NumberFormatUtils.formatPrice(topPrice);
            bottomLeft = NumberFormatUtils.formatPrice(bottomPrice);
            middleLeft = NumberFormatUtils.formatPrice(previousClose);
        }

        topRight = NumberFormatUtils.formatPercent(topPercent);
        middleRight = "0.00%";
        bottomRight = NumberFormatUtils.formatPercent(bottomPercent);
        // The first element is drawn as the volume number, and the second is joined with 手 for
        // type 0 or 股 otherwise to form the unit line.
        String[] vs = NumberFormatUtils.splitVolume(maxVolume);
        res = vs;
        if (this.chartType == 0) {
            typeUnit = res[1] + "手";
        } else {
            typeUnit = res[1] + "股";
        }
        labels.add(topLeft);
        labels.add(middleLeft);
        labels.add(bottomLeft);
        labels.add(topRight);
        labels.add(middleRight);
        labels.add(bottomRight);
        labels.add(res[0]);
        labels.add(typeUnit);
        // Sizes are fitted against all eight labels at once so every label shares one text size;
        // the shrink changes labelPaint itself and carries over to later draws.
        labelPaint = fitTextSize(labelPaint, labels);
        float fontHeight = TextMeasureUtils.getTextHeight(labelPaint.getTextSize());
        float baselineOffset = fontHeight / 2;
        // 文本基线Y坐标
        float rowOffset = rowHeight;
        float topRowBaseY, bottomRowBaseY, middleRowBaseY;
        // When a row is taller than half the text height, the top and bottom baselines are offset
        // by half a font height below the row-1 and row-21 frame lines.
        if (rowOffset > baselineOffset) {
            topRowBaseY = baselineOffset + rowOffset;
            bottomRowBaseY = priceChartHeight - rowOffset + baselineOffset;
        } else {
            // 可用空间不足（不垂直居中文本）
            topRowBaseY = baselineOffset;
            bottomRowBaseY = priceChartHeight - 2;
        }
        // Right-side labels are right-aligned to the view edge, outside the right padding.
        v = viewWidth - TextMeasureUtils.getTextWidth(labelPaint, topRight);
        rightLabelX = viewWidth - TextMeasureUtils.getTextWidth(labelPaint, bottomRight);
        // Left labels start at x = 1 inside the left padding, which fitTextSize keeps them within.
        canvas.drawText(topLeft, 1, topRowBaseY, labelPaint);
        canvas.drawText(bottomLeft, 1, bottomRowBaseY, labelPaint);

        canvas.drawText(topRight, v, topRowBaseY, labelPaint);
        canvas.drawText(bottomRight, rightLabelX, bottomRowBaseY, labelPaint);

        // The close labels are placed around the band's middle, the same y as the dashed mid line.
        middleRowBaseY = priceChartHeight / 2 + labelTextHeight / 2;
        rightLabelX = viewWidth - TextMeasureUtils.getTextWidth(labelPaint, middleRight);
        canvas.drawText(middleLeft, 0, middleRowBaseY, labelPaint);
        canvas.drawText(middleRight, rightLabelX, middleRowBaseY, labelPaint);

        // 交易量图顶部
        v = priceChartHeight + gapHeight + fontHeight;
        canvas.drawText(res[0], 1, v, labelPaint);
        canvas.drawText(typeUnit, 1, v + fontHeight + 2, labelPaint);
    }

    /**
     * 调整标签文字大小，使最长的标签不超过左右留白的宽度
     * 
     * @param labelPaint
     * @param values
     * @return
     */
    private Paint fitTextSize(Paint labelPaint, ArrayList<String> values) {
        // The longest label is chosen by character count, not by measured width, and empty strings
        // are skipped.
        float textSize = labelPaint.getTextSize();

        // find the longest string by character count
        int maxStrLen = 0;
        String longestStr = "";
        for (String s : values) {
            if (NumberFormatUtils.isEmpty(s))
                continue;
            int len = s.length();
            if (len > maxStrLen) {
                longestStr = s;
                maxStrLen = len;
            }
        }
        // now scale the paint to the longest string
        float w = TextMeasureUtils.getTextWidth(labelPaint, longestStr);
        // Shrinks one size step at a time until the longest label fits in horizontalPadding or the
        // size reaches 0.
        while (w > horizontalPadding && textSize > 0) {
            textSize -= 1;
            labelPaint.setTextSize(textSize);
            w = TextMeasureUtils.getTextWidth(labelPaint, longestStr);
        }

        return labelPaint;
    }

    /**
     * 绘制均价线，均价为开盘以来价格的累计平均值
     * 
     * @param canvas
     *            canvas对像
     */
    private void drawAverageLine(Canvas canvas) {
        float[] averageX;
        float[] averageY;

        int dataCount;
        dataCount = prices.length;
        averageX = new float[dataCount];
        averageY = new float[dataCount];
        float totalPrice = 0;
        float averagePrices[] = new float[dataCount];

        // Running mean of all prices so far: prices 10, 11, 12 give averages 10, 10.5 and 11.
        for (int i = 0; i < dataCount; i++) {
            totalPrice = totalPrice + prices[i];
            averagePrices[i] = totalPrice / (i + 1);
        }
        float priceOfPointY;
        for (int i = 0; i < dataCount; i++) {
            // 均价及每分钟画点
            priceOfPointY = averagePrices[i];

            // Uses the same close-centred mapping as computePricePoints, so the average line
            // shares the price line's scale.
            if (priceOfPointY - previousClose >= 0)// 均价不低于前日收盘价
            {
                averageY[i] = (float) (1 - (priceOfPointY - previousClose)
                        / Math.abs(maxDeviationPrice - previousClose)) * halfPriceHeight + rowHeight;
            } else {
                averageY[i] = (float) (previousClose - priceOfPointY)
                        / Math.abs(maxDeviationPrice - previousClose) * halfPriceHeight + rowHeight + halfPriceHeight;
            }

            averageX[i] = pointSpacing * i + lineStrokeWidth + horizontalPadding;
        }

        // 逐个画点
        for (int i = 0; i < prices.length - 1; i++) {
            // Connects neighbouring averages in the same way drawPriceLine connects prices.
            canvas.drawLine(averageX[i], averageY[i], averageX[i + 1], averageY[i + 1],
                    averageLinePaint);
        }
    }
}

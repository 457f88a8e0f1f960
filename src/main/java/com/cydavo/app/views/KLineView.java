/*
 * Draws a candlestick chart of at most the latest 60 bars, with 5-, 10- and 20-period moving
 * averages in the price area and a volume histogram below it. One of the three public setters
 * copies a KLineSeries into parallel arrays. It then computes the averages over the full close
 * series, the price range and the label count, records where each date group starts, and
 * invalidates. onDraw lays out the areas once from the view size and paints in a fixed order: date
 * bands and dashed dividers, borders, horizontal grid, candles, average lines, volume bars and
 * finally price labels. Every x position uses a fixed 60-slot width, so a shorter series leaves
 * the right side empty.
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
import com.cydavo.app.utils.QuoteUtils;
import com.cydavo.app.utils.TextMeasureUtils;
import com.cydavo.common.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 
 * @Description: 绘制K线图（价格K柱、均线及成交量）
 * 
 */
public class KLineView extends View {

    private Paint              candlePaint;            // k线画笔
    private Paint              volumePaint;            // 成交量画笔
    private Paint              ma5Paint;
    private Paint              ma10Paint;
    private Paint              ma20Paint;
    private Paint              textPaint;
    private Paint              bandPaint;
    private Paint              gridPaint;
    private Paint              dashPaint;
    private Paint              labelBgPaint;

    private int                ma5Color         = 0xffb93c70;
    private int                ma10Color        = 0xffd89a04;
    private int                ma20Color        = 0xff0fcbda;
    private int                riseColor        = 0xffd1342e;
    private int                fallColor        = 0xff01b967;
    private int                gridColor        = 0xff3e444c;
    private int                bandColorEven    = 0x4C191D23;
    private int                bandColorOdd     = 0xff101318;
    private int                textColor        = 0xff888888;
    private int                labelBgColor     = 0x90000000;

    private String[]           dates;                   // 日期序列
    private float[]            openPrices;           // 开盘价格序列
    private float[]            highPrices;               // 最高价格序列
    private float[]            lowPrices;                // 最低价格序列
    /**
     * Holds the close of every bar in the series, not only the displayed 60; the averages read
     * back into bars that were cut off, so the first displayed bars can still have a full window.
     */
    private float[]            maPrices;              // 用于计算均线的全部收盘价格序列
    private float[]            closePrices;              // 收盘价格序列
    /**
     * Each average array starts at display index startIndex(period) and runs to the last bar, so
     * it can be shorter than pointCount; it is null when the series has fewer closes than the
     * period.
     */
    private float[]            ma5;                  // 平均线
    private float[]            ma10;                 // 平均线
    private float[]            ma20;                 // 平均线
    private long[]             volumes;               // 成交量序列
    /**
     * Covers highs, lows and all three averages, widened by 0.02 each way when flat; every y
     * coordinate in the price area is mapped from maxPrice down to minPrice.
     */
    private float              maxPrice;               // 最高价
    private float              minPrice;               // 最低价
    private float              viewWidth;                 // view宽
    private float              viewHeight;                 // view高
    private int                labelCount;               // 纵坐标标签数
    /**
     * Number of displayed bars, 1 to 60 once setData has run; the per-bar arrays all have this
     * length.
     */
    private int                pointCount         = 0;      // 点数
    private float              priceAreaHeight;         // 价格区域高度
    private float              volumeAreaHeight;         // 成交量区域高度
    private float              areaGap;                  // 成交量区域和价格区域间的空隙
    private float              bottomPadding;            // 底部空隙
    private float              pricePadding;           // 上下最大值间的间距
    private float              candleWidth;             // 柱宽
    private float              lineWidth          = 2;
    /**
     * Starts true and is cleared after the first computeLayout; nothing in this class sets it
     * back, so area sizes are taken from the first draw that has data.
     */
    private boolean            layoutDirty        = true;   // 布局标志
    private float              barGap             = 1;      // 间隔
    /**
     * Divides priceAreaHeight to get the inset of the top and bottom horizontal grid lines, e.g.
     * 660 / 27 ≈ 24.4 px.
     */
    private final int          topInsetDivisor    = 27;     // 上下空隙因子
    /**
     * Only written by drawMaLine; the other drawing methods use a local slot width from
     * getSlotWidth.
     */
    private float                slotWidth;
    private float              textSize           = 20;
    private float              lineTextSize       = 20;
    /**
     * Parallel raw lists filled by setData with the display index and date prefix of the first bar
     * in each date group, in ascending order; the first entry is always bar 0.
     */
    private ArrayList dateIndices = new ArrayList<Integer>();//每个间隔的第一个点的索引
    private ArrayList dateLabels = new ArrayList<String>();//日期标签
    private int      unitType;                              //规模单位 0 是手 1股
    /**
     * Chosen per series by QuoteUtils; switches price labels to three decimals and the label-count
     * step from 0.01 to 0.001.
     */
    private boolean  thousandthPrecision = false;//默认小数保留两位处理
    private int      chartPeriod = 1;//图表周期 1日线 2周线 3月线
    private int      labelSpacing = 5;//标签最小间隔 日线5，周线和月线10

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styled values are read by raw index into the StockChartView styleable; an absent
        // attribute keeps the field's initial value as its default.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.StockChartView);
        textSize = a
                .getDimension(
                        2,
                        textSize);
        lineTextSize = a
                .getDimension(
                        0,lineTextSize);
        textColor = a.getColor(
                3,
                textColor);
        bandColorEven = a.getColor(
                7,
                bandColorEven);
        bandColorOdd = a.getColor(
                8,
                bandColorOdd);
        gridColor = a.getColor(
                5,
                gridColor);
        riseColor = a.getColor(
                9,
                riseColor);
        fallColor = a.getColor(
                10,
                fallColor);

        // recycle the TypedArray
        a.recycle();

        // Must run after the attributes are read, because the paints copy textColor, gridColor and
        // the average colours when they are created.
        initPaints();
        //关闭硬件加速
        ViewLayerHelper.setLayerType(this, View.LAYER_TYPE_SOFTWARE);

    } 
    

    /**
     * Creates every paint once; candlePaint, volumePaint and bandPaint get their colour again per
     * bar or band while drawing, the others keep the colour set here.
     */
    private void initPaints() {

        candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        candlePaint.setColor(riseColor);
        candlePaint.setStrokeWidth(2);

        volumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This width is replaced by candleWidth in computeLayout, which turns each vertical volume
        // line into a bar as wide as a candle.
        volumePaint.setStrokeWidth(4);

        // 初始化平均线画笔
        ma5Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ma5Paint.setColor(ma5Color);
        ma5Paint.setStrokeWidth(2);

        ma10Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ma10Paint.setColor(ma10Color);
        ma10Paint.setStrokeWidth(2);

        ma20Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ma20Paint.setColor(ma20Color);
        ma20Paint.setStrokeWidth(2);

        // 初始化文本画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(textSize);

        // 初始化区间背景画笔
        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 初始化网格画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(lineWidth);

        // 初始化虚线画笔
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 创建一个画笔
        dashPaint.setColor(gridColor);
        dashPaint.setStrokeWidth(lineWidth);
        // 数组依次为实线段、空白段的长度
        // 第二个参数是相位偏移
        DashPathEffect effect1 = new DashPathEffect(
                new float[] { 5, 5, 5, 5 }, 1);
        dashPaint.setPathEffect(effect1);

        // 标签画笔
        labelBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBgPaint.setColor(labelBgColor);
        labelBgPaint.setStrokeWidth(2);

    }



    /**
     * Uses the size carried by each spec regardless of its mode, so the view takes whatever space
     * its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.setMeasuredDimension(width, height);

    }


    /**
     * The three public setters differ only in the period code passed to setData: 1 daily, 2
     * weekly, 3 monthly, which selects the label spacing and the date prefix length.
     */
    public void setDailyData(KLineSeries series)
    {
    	setData(series,1);
    }
    
    public void setWeeklyData(KLineSeries series)
    {
    	setData(series,2);
    }
    
    public void setMonthlyData(KLineSeries series)
    {
    	setData(series,3);
    }
	/**
	 * Precision and unit type are taken before the empty check, so an empty series changes them
	 * but leaves the previous bars and drawing untouched. The order of steps matters: the averages
	 * need maPrices, computePriceRange folds the averages into the range, and computeLabelCount
	 * needs that range.
	 */
	private void setData(KLineSeries series,int chartType){
		chartPeriod = chartType;
		int dateStrLength = 0;
		// Bars whose first dateStrLength characters match fall into one date group; daily and
		// weekly use 7 characters and monthly 4, and weekly and monthly ticks need more than 10
		// bars between them instead of 5.
		if (chartType == 1) {
			labelSpacing = 5;
			dateStrLength = 7;
		} else if (chartType == 2) {
			labelSpacing = 10;
			dateStrLength = 7;
		} else if (chartType == 3) {
			labelSpacing = 10;
			dateStrLength = 4;
		}
		thousandthPrecision = QuoteUtils.isThousandthPrecision((BaseQuote) series);
		unitType = series.unitType;
		KLineBar[] datas = series.bars;
		if (datas == null || datas.length == 0) {
			return;
		}
		// 砍头
		int maDataLength = datas.length;
		maPrices = new float[maDataLength];
		for (int i = 0; i < maDataLength; i++) {
			maPrices[i] = datas[i].close;
		}
		// Only the last 60 bars are kept for drawing; e.g. 100 bars keep indices 40..99 as display
		// 0..59, while maPrices still has all 100 closes.
		if (maDataLength > 60) {
			KLineBar[] maxdatas = new KLineBar[60];
			System.arraycopy(datas, datas.length - 60, maxdatas, 0, 60);
			datas = maxdatas;
		}

		pointCount = datas.length;
		// 初始化原始数据数组
		dates = new String[pointCount];
		openPrices = new float[pointCount];
		highPrices = new float[pointCount];
		lowPrices = new float[pointCount];
		volumes = new long[pointCount];
		closePrices = new float[pointCount];
		// A prefix is recorded only the first time the set sees it, so each group contributes its
		// first bar; the lists are cleared because they are reused across calls, and a date
		// shorter than dateStrLength makes substring throw.
		HashSet timeUniqueContainer = new HashSet();
		// 日线数据
		dateIndices.clear();
		dateLabels.clear();
		String formateDate = "";
		for (int i = 0; i < pointCount; i++) {
			dates[i] = datas[i].date;
			openPrices[i] = datas[i].open;
			highPrices[i] = datas[i].high;
			lowPrices[i] = datas[i].low;// lowPrice;
			volumes[i] = datas[i].volume;
			closePrices[i] = datas[i].close;
			formateDate = dates[i].substring(0, dateStrLength);
			if (timeUniqueContainer.add(formateDate)) {
				dateIndices.add(i);
				dateLabels.add(formateDate);
			}
		}
		// 计算平均线
		ma5 = computeMa(5);
		ma10 = computeMa(10);
		ma20 = computeMa(20);
		// 计算并设置最高最低价
		float[] minMaxPrice = computePriceRange();
		maxPrice = minMaxPrice[0];
		minPrice = minMaxPrice[1];
		
		labelCount = computeLabelCount();
		invalidate();		
	}

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Nothing is drawn until setData has filled the arrays.
        if (!hasData()) {
            return;
        }

        // 首次绘制时计算布局
        if (layoutDirty) {
            computeLayout();
            layoutDirty = false;
        }

        // Date bands are filled rectangles, so they are painted first as background; price labels
        // come last so their backgrounds sit over candles and lines.
        drawDateAxis(canvas);
        drawGrid(canvas);
        drawHorizontalGrid(canvas);
        drawCandles(canvas);

        if (!(ma5 == null || ma5.length == 0)) {
            drawMaLine(canvas, 5, ma5);
        }

        if (!(ma10 == null || ma10.length == 0)) {
            drawMaLine(canvas, 10, ma10);
        }

        if (!(ma20 == null || ma20.length == 0)) {
            drawMaLine(canvas, 20, ma20);
        }
        drawVolume(canvas);
        drawPriceAxis(canvas);

    }

    /**
     * closePrices and volumes are not checked, but setData assigns them in the same pass as the
     * checked arrays.
     */
    private boolean hasData() {

        return dates != null && openPrices != null && highPrices != null
                && lowPrices != null && maPrices != null ;
    }

    /**
     * Splits the height 66% price, 2.8% gap, 24% volume and 7.2% bottom padding, which sums to
     * 100%. For a 600×1000 view: price 660, gap 28, volume 240, bottom 72, pricePadding 30, and
     * candleWidth (600 − 59) / 60 ≈ 9.02 for 60 bars with 59 one-pixel gaps.
     */
    private void computeLayout() {

        viewHeight = getHeight();
        viewWidth = getWidth();
        priceAreaHeight = viewHeight * 0.66f;
        volumeAreaHeight = viewHeight * 0.24f;
        areaGap = viewHeight * 0.028f;
        bottomPadding = viewHeight * 0.072f;
        pricePadding = priceAreaHeight / 22f;
        candleWidth = (viewWidth - barGap
                * (60 - 1))
                / 60;
        volumePaint.setStrokeWidth(candleWidth);
    }
    
    /**
     * Width of one of 60 fixed slots, 10 px for a 600 px view; candles, averages and date ticks
     * centre on slot i at (i + 0.5) × slotWidth.
     */
    private float getSlotWidth() {
        return viewWidth / 60;
    }

    /**
     * Draws a four-sided border around both the price and the volume area as coordinate pairs for
     * Canvas.drawLines. Edges are inset by half the line width so the stroke stays inside the
     * view; the right-edge term (viewWidth − viewWidth) / 2 adds zero, leaving that edge at
     * viewWidth − lineWidth.
     */
    private void drawGrid(Canvas canvas) {

        // 绘制网格：
        // 价格区域和成交量区域各画左、上、下、右四条边框线
        float halfLineWidth = lineWidth / 2;
        float[] pts_p = new float[] {
                // 左边
                0 + halfLineWidth,
                0 + halfLineWidth,
                0 + halfLineWidth,
                0 + priceAreaHeight,

                0 + halfLineWidth, // 上面
                0 + halfLineWidth,
                0 + viewWidth - lineWidth,
                0 + halfLineWidth,

                0 + halfLineWidth, // 底部
                0 + priceAreaHeight,
                0 + viewWidth - lineWidth,
                0 + priceAreaHeight,

                0 + viewWidth - lineWidth // 右边
                        + (0 + viewWidth - 0 - viewWidth) / 2,
                0 + halfLineWidth,
                0 + viewWidth - lineWidth
                        + (0 + viewWidth - 0 - viewWidth) / 2,
                0 + 0 + priceAreaHeight };

        // 成交量区域
        float[] pts_v = new float[] {
                // 左边
                0 + halfLineWidth,
                0 + 0 + priceAreaHeight + areaGap,

                0 + halfLineWidth,
                0 + 0 + priceAreaHeight + areaGap + volumeAreaHeight
                        + halfLineWidth,

                0 + halfLineWidth, // 上面
                0 + 0 + priceAreaHeight + areaGap,

                0 + viewWidth - lineWidth,
                0 + 0 + priceAreaHeight + areaGap,

                0 + halfLineWidth, // 下面
                0 + 0 + priceAreaHeight + areaGap + volumeAreaHeight
                        + halfLineWidth,

                0 + viewWidth - lineWidth,
                0 + 0 + priceAreaHeight + areaGap + volumeAreaHeight
                        + halfLineWidth,

                0 + viewWidth - lineWidth, // 右边
                0 + 0 + priceAreaHeight + areaGap,

                0 + viewWidth - lineWidth,
                0 + 0 + priceAreaHeight + areaGap + volumeAreaHeight
                        + halfLineWidth };

        canvas.drawLines(pts_p, gridPaint);
        canvas.drawLines(pts_v, gridPaint);

    }

    /**
     * 绘制水平网格
     * 
     */
    private void drawHorizontalGrid(Canvas canvas) {
    	// 每个点的坐标
        float gridHeight = priceAreaHeight / topInsetDivisor;
        // One full-width line per price label: the first sits gridHeight below the top and the
        // rest are spaced evenly down to gridHeight above the bottom. With priceAreaHeight 660 and
        // six labels, gridHeight ≈ 24.4 and the interval (660 − 48.9) / 5 ≈ 122.2.
        float[] pts = new float[4 * labelCount];
        pts[0] = 0 + 0;
        pts[1] = 0 + gridHeight;
        pts[2] = 0 + viewWidth;
        pts[3] = pts[1];

        float gridInterval = (priceAreaHeight - 2 * gridHeight)
                / (labelCount - 1);

        for (int i = 1; i < labelCount; i++) {
            pts[i * 4] = 0 + 0;
            pts[i * 4 + 1] = 0 + gridHeight + i
                    * gridInterval;
            pts[i * 4 + 2] = 0 + viewWidth;
            pts[i * 4 + 3] = pts[i * 4 + 1];
        }

        canvas.drawLines(pts, gridPaint);

    }

    /**
     * 计算价格标签数
     * 
     */
    private int computeLabelCount() {
        float unit = 0;
        if (thousandthPrecision) {
            unit = 0.001f;
        } else {
            unit = 0.01f;
        }
        // Counts display-unit steps across the range plus one, then caps at 6; e.g. 10.00 to 12.00
        // at 0.01 gives 201, capped to 6. A count below 1 becomes 2.
        int cnt = (int) ((maxPrice - minPrice) / unit) + 1;
        if (cnt < 1) {
            cnt = 2;
        }
        if (cnt > 6) {
            cnt = 6;
        }
        return cnt;
    }

    private float[] computePriceRange() {
        // Sorting clones finds each extreme while the series arrays stay in bar order.
        float[] maxPriceArray = highPrices.clone();
        Arrays.sort(maxPriceArray);
        float max = maxPriceArray[maxPriceArray.length - 1];
        float[] minPriceArray = lowPrices.clone();
        Arrays.sort(minPriceArray);
        float min = minPriceArray[0];
        
    	// Each average that exists can widen the range, so the average lines stay inside the
    	// mapped price area.
    	if (!(ma5 == null || ma5.length == 0)) {
    		maxPriceArray = ma5.clone();
    		Arrays.sort(maxPriceArray);
        	max = max > maxPriceArray[maxPriceArray.length - 1] ? max
                    : maxPriceArray[maxPriceArray.length - 1];
           
           min = min < maxPriceArray[0] ? min : maxPriceArray[0];
    	}
    	
        if (!(ma10 == null || ma10.length == 0)) {
            maxPriceArray = ma10.clone();
            Arrays.sort(maxPriceArray);
            max = max > maxPriceArray[maxPriceArray.length - 1] ? max
                    : maxPriceArray[maxPriceArray.length - 1];
            min = min < maxPriceArray[0] ? min : maxPriceArray[0];
            
        }

        if (!(ma20 == null || ma20.length == 0)) {
        	maxPriceArray = ma20.clone();
            Arrays.sort(maxPriceArray);
            max = max > maxPriceArray[maxPriceArray.length - 1] ? max
                    : maxPriceArray[maxPriceArray.length - 1];
            min = min < maxPriceArray[0] ? min : maxPriceArray[0];
            
        }
     
        // 最高最低相同时，上下各扩展0.02
        if (max == min)
        {
        	// A flat range would make the y mapping divide by zero, so it is opened to 0.04.
        	max = max + 0.02f;
        	min = min - 0.02f;

        }
        
        // Index 0 holds the maximum and index 1 the minimum.
        float[] minMaxPrice = { max, min };
        return minMaxPrice;
    }

    /**
     * Returns the sum of the first window an average needs. If the series has fewer than 60 + day
     * closes, that window is maPrices[0..day−1]; otherwise it is the day closes ending at the
     * first displayed bar, index length − 60. E.g. 100 closes and day 5 sum maPrices[36..40].
     */
    private float sumRecentPrices(int day) {

        float sum = 0;
        // This local is the number of bars cut off in front of the displayed ones, not the field
        // of the same name.
        int pointCount = maPrices.length - 60;

        if (maPrices.length < 60 + day) {
            for (int i = 0; i < day; i++) {
                sum += maPrices[i];
            }
        } else {
            int idx = pointCount + 1 - day;
            for (int i = 0; i < day; i++) {
                sum += maPrices[idx + i];
            }
        }
        return sum;
    }
    
    /**
     * Display index of the first bar with a full window. With fewer than 60 closes nothing is cut,
     * so it is day − 1; with 62 closes and day 20, two bars are cut and the window maPrices[0..19]
     * ends at display index 17; with at least 60 + day closes even display bar 0 has a full
     * window.
     */
    private int startIndex(int day) {
    	
    	int idx = 0;

        if (maPrices.length < 60) {
        	idx = day - 1;
        } else if (maPrices.length < 60 + day) {
        	idx = day - (maPrices.length - 60) - 1;
        } else {
        	idx = 0;
        }
        
        return idx;
    }
    
    /**
     * Builds the average as a running sum: it starts from sumRecentPrices, then for each next bar
     * adds the close entering the window and subtracts the one leaving it. timecount is the number
     * of displayed bars from startIndex on, so ma[i] belongs to display index startIndex + i; when
     * the series has fewer closes than count, timecount is not positive and null is returned.
     */
    private float[] computeMa(final int count) {
        int pointCount = maPrices.length - 60;
        int firsttime = startIndex(count);
        int timecount;
        if (maPrices.length < 60)
			timecount = maPrices.length - firsttime;
		else
			timecount = 60 - firsttime;
		if (timecount <= 0)
			return null;
        float[] ma = new float[timecount];
        float sumRecent = sumRecentPrices(count);
        ma[0] = sumRecent / count;
        // While the series is shorter than 60 + count the windows start at index 0, so step i
        // covers maPrices[i..i+count−1]; this holds in both branches below.
        if (maPrices.length < 60) {
            for (int i = 1; i < timecount; i++) {
                sumRecent = sumRecent + maPrices[i + count - 1]
                        - maPrices[i - 1];
                ma[i] = sumRecent / count;
            }

        } else {
            float sumRecentMA = sumRecent;
            if (maPrices.length < 60 + count) {
                for (int i = 1; i < timecount; i++) {

                    sumRecentMA = sumRecentMA + maPrices[i + count - 1]
                            - maPrices[i - 1];
                    ma[i] = sumRecentMA / count;
                }
            } else {
                // Here the first window ends at the first displayed bar, index pointCount, so step
                // i adds maPrices[pointCount + i] and drops maPrices[idx + i − 1]; with 100 closes
                // and count 5 the first step adds index 41 and drops index 36.
                int idx = pointCount + 1 - count;
                for (int i = 1; i < timecount; i++) {

                    sumRecentMA = sumRecentMA + maPrices[i + pointCount]
                            - maPrices[i - 1 + idx];
                    ma[i] = sumRecentMA / count;
                }
            }

        }
        
        return ma;
    }

    /**
     * Maps each average onto the candle y scale and joins neighbours with straight segments. x
     * starts startIndex(days) slots in, at the candle of the bar the value belongs to. y =
     * pricePadding + (maxPrice − value) / range × (priceAreaHeight − 2 × pricePadding); with
     * bounds 12 and 10, height 660 and padding 30, a value of 11 lands at 330.
     */
    private void drawMaLine(Canvas canvas, final int days, float[] maData) {
    	int pointInterval = startIndex(days);
        int pointCount = maData.length;
        float pointSpace = maxPrice - minPrice;
        slotWidth = getSlotWidth();
        float xoffset = pointInterval * slotWidth + this.slotWidth / 2.0f;
        float[] pts = new float[pointCount];
        float[] ptsx = new float[pointCount];
        float areaHeight = priceAreaHeight - 2 * pricePadding;
        for (int i = 0; i < pointCount; i++) {
        	ptsx[i] = xoffset + slotWidth
					* i;
            pts[i] = pricePadding
                    + (maxPrice - maData[i]) / pointSpace
                    * areaHeight;

        }
        boolean can;
        Paint linePaint = null;
        // Only periods 5, 10 and 20 have a paint; any other value draws nothing, and a single
        // value draws no segment.
        if (days == 5) {
            can = true;
            linePaint = ma5Paint;
        } else if (days == 10) {
            can = true;
            linePaint =  ma10Paint;
        } else if (days == 20) {
            can = true;
            linePaint= ma20Paint;
        } else {
            can = false;
        }

        if (can) {
            for (int i = 0; i < pointCount - 1; i++) {
                canvas.drawLine(ptsx[i], pts[i],
                        ptsx[i + 1], pts[i + 1], linePaint);
            }

        }

    }

    

    /**
     * Scales every bar to the largest volume in the window, which fills volumeAreaHeight; e.g.
     * with a maximum of 8000, a volume of 2000 is 60 px tall in a 240 px area. Bars grow upward
     * from the bottom of the volume area.
     */
    private void drawVolume(Canvas canvas) {
        long[] volumesTempArray = volumes.clone();
        Arrays.sort(volumesTempArray);
        int pointCount = volumes.length;
        float volumeHeight = 0;
        long maxVolume = volumesTempArray[pointCount - 1];
        // 数据处理
        for (int i = 0; i < pointCount; i++) {
            // An all-zero window would divide by zero, so every bar gets zero height instead.
            if (maxVolume == 0) {
                volumeHeight = 0;
            } else {
                volumeHeight = volumeAreaHeight
                        * (float) (volumes[i])
                        / (float) (volumesTempArray[pointCount - 1]);
            }
            // Bars step by candleWidth + barGap, which is (viewWidth + 1) / 60.
            float posX = 0 + (i + 0.5f) * candleWidth
                    + i * barGap;
            float posY = 0 + priceAreaHeight + areaGap
                    + volumeAreaHeight - volumeHeight;
            float posEndY = 0 + priceAreaHeight + areaGap
                    + volumeAreaHeight;
            // Equal open and close counts as rising, the same rule the candles use.
            if (closePrices[i] < openPrices[i]) {
                volumePaint.setColor(fallColor);
            } else {
                volumePaint.setColor(riseColor);
            }
            
            // 绘制柱
            canvas.drawLine(posX, posY, posX, posEndY, volumePaint);

        }
        // 绘制标签
        String[] arr = NumberFormatUtils.formatVolume(maxVolume);
        // formatVolume returns two strings: arr[0] is drawn as the value and arr[1] starts the
        // unit line, which ends in 手 when unitType is 0 and 股 otherwise. Both lines sit at the top
        // left of the volume area over translucent boxes as wide as their text.
        String unit = unitType == 0 ? arr[1] + "手" : arr[1] + "股";
        float totalSize = TextMeasureUtils
				.getTextHeight(lineTextSize);
		float widthMax = TextMeasureUtils.getTextWidth(textPaint, arr[0]);
		float widthUnit = TextMeasureUtils.getTextWidth(textPaint, unit);
		float textX = 1;
		float textY = 0 + priceAreaHeight + areaGap
				+ totalSize;
		float bgY = 0 + areaGap + priceAreaHeight;
		canvas.drawRect(textX - 0, bgY, widthMax, priceAreaHeight + areaGap + totalSize + 2, labelBgPaint);
		canvas.drawRect(textX - 0, priceAreaHeight + areaGap + totalSize , widthUnit, priceAreaHeight + areaGap + totalSize*2 + 3, labelBgPaint);
			canvas.drawText(arr[0], textX, textY, textPaint);
			canvas.drawText(unit, textX, textY + totalSize, textPaint);

    }

    /**
     * 绘制k柱。
     * 
     */
    private void drawCandles(Canvas c) {

        // Each bar gets a wick from its high to its low at the slot centre and a body from close
        // to open that fills the slot less half a pixel on each side, both using the shared
        // price-to-y mapping.
        float[] tempMinXs = new float[pointCount];
        float[] tempMinYs = new float[pointCount];
        float[] tempMaxXs = new float[pointCount];
        float[] tempMaxYs = new float[pointCount];
        float slotWidth = getSlotWidth();
        
        float minXoffset = slotWidth / 2.0f;
        float halfSlot = slotWidth / 2.0f;
        float minYoffset = 0;
        float areaHeight = priceAreaHeight - 2.0f
                * pricePadding;

        float pointSpace = maxPrice - minPrice;

        // 计算最高最低点X/Y坐标
        for (int i = 0; i < pointCount; i++) {
            // 计算x坐标
            tempMinXs[i] = minXoffset + (i * slotWidth);

            tempMaxXs[i] = tempMinXs[i];
            // 计算最高最低坐标Y坐标
            tempMinYs[i] = minYoffset
                    + pricePadding
                    + (maxPrice - highPrices[i]) / pointSpace
                    * areaHeight;
            tempMaxYs[i] = minYoffset + pricePadding
                    + (maxPrice - lowPrices[i]) / pointSpace
                    * areaHeight;

        }

        // k柱数据封装
        float[] tempLeftXs = new float[pointCount];
        float[] tempRightXs = new float[pointCount];

        float[] tempStartYs = new float[pointCount];
        float[] tempEndYs = new float[pointCount];
        for (int i = 0; i < pointCount; i++) {
            // 计算柱体左右边界及收盘、开盘Y坐标
            tempLeftXs[i] = tempMinXs[i] - halfSlot + 0.5f;
            tempRightXs[i] = tempMinXs[i] + halfSlot - 0.5f;
            tempStartYs[i] = minYoffset
                    + pricePadding
                    + (maxPrice - closePrices[i]) / pointSpace
                    * areaHeight;
            tempEndYs[i] = minYoffset + pricePadding
                    + (maxPrice - openPrices[i]) / pointSpace
                    * areaHeight;
            // 根据涨跌设置颜色
            if (closePrices[i] < openPrices[i]) {
                candlePaint.setColor(fallColor);
            } else {
                candlePaint.setColor(riseColor);
            }
            c.drawLine(tempMinXs[i], tempMinYs[i],
                    tempMaxXs[i], tempMaxYs[i], candlePaint);
            // 开盘收盘一样，那么上下各扩展1像素显示横杠

            if (tempStartYs[i] == tempEndYs[i]) {

                tempStartYs[i] -= 1 ;
                tempEndYs[i] += 1 ;

            }

            c.drawRect(tempLeftXs[i], tempStartYs[i],
                    tempRightXs[i], tempEndYs[i], candlePaint);
        }

        

    }
    
	/**
	 * Picks which group starts get a tick. The first start, always bar 0, is dropped; then,
	 * walking back from the latest, a start is kept only when it lies more than labelSpacing bars
	 * before the last kept one. With starts 0, 3, 8, 14, 20 and spacing 5 the result is 20, 14, 8,
	 * since 8 − 3 is not above 5. Both arrays come back latest first under the keys index and
	 * time; the caller must supply at least two groups.
	 */
	private HashMap computeDateTicks() {

		int datesize = dateLabels.size();

		HashMap retmap = new HashMap<String, Object>();

		int[] dateArr = new int[datesize - 1];
		String[] lableArr = new String[datesize - 1];
		// 去掉首元素
		for (int i = 0; i < dateArr.length; i++) {
			dateArr[i] = (Integer) dateIndices.get(i + 1);
			lableArr[i] = (String) dateLabels.get(i + 1);
		}

		int startIndex = 0 ;
		// 从后往前筛选间隔足够的日期
		ArrayList fiterDateIdxs = new ArrayList();
		ArrayList filterDateLables = new ArrayList();
		fiterDateIdxs.add(dateArr[dateArr.length - 1]);
		filterDateLables.add(lableArr[dateArr.length - 1]);
		// The loop tests the latest start against itself first, which fails at a difference of 0,
		// so it is not added twice.
		for (int i = dateArr.length - 1; i >= startIndex; i--) {
			boolean nextMaxIdx = (Integer) fiterDateIdxs.get(fiterDateIdxs.size() - 1)
					- dateArr[i]>labelSpacing;
			if (nextMaxIdx && dateArr[i]>0) {
				fiterDateIdxs.add(dateArr[i]);
				filterDateLables.add(lableArr[i]);
			}
		}
		// 转换
		int size = fiterDateIdxs.size();
		Integer[] retINtegerarr = (Integer[]) fiterDateIdxs
				.toArray(new Integer[size]);
		String[] retstringarr = (String[]) filterDateLables
				.toArray(new String[size]);
		retmap.put("index", retINtegerarr);
		retmap.put("time", retstringarr);
		return retmap;

	}
    
	/**
	 * With fewer than two date groups neither bands, dividers nor date labels are drawn.
	 */
	private void drawDateAxis(Canvas canvas) {
		if (dateLabels.size() > 1) {
			HashMap dateMap = computeDateTicks();
			// These locals shadow the fields of the same names and hold only the filtered ticks,
			// latest first.
			Integer[] dateIndices = (Integer[]) dateMap.get("index");
			String[] dateLabels = (String[]) dateMap.get("time");
			int pointCount = dateIndices.length;

			// The x positions are filled in reverse so tempTopXs ascends from left to right, which
			// the band loop relies on.
			float[] tempTopXs = new float[pointCount];// 竖线上端
			float[] tempTopYs = new float[pointCount];
			float[] tempBottomXs = new float[pointCount];// 竖线下端
			float[] tempBottomYs = new float[pointCount];

			float slotWidth = getSlotWidth();
			float xoffset = slotWidth / 2;
			// 计算分隔竖线的X/Y坐标
			for (int i = 0; i < pointCount; i++) {
				// 计算x坐标
				tempTopXs[i] = xoffset
						+ dateIndices[pointCount - 1 - i] * slotWidth;

				tempBottomXs[i] = tempTopXs[i];
				tempTopYs[i] = 0;
				tempBottomYs[i] = priceAreaHeight;
			}

			// pointCount ticks split the width into pointCount + 1 bands, from 0 to the first tick
			// and from the last tick to viewWidth, filled alternately with the even and odd
			// colours in both the price and the volume area, with a dashed divider at each tick.
			for (int i = 0; i < pointCount + 1; i++) {
				float lefX = 0;
				float rightX = 0;
				if (i == 0) {
					lefX = 0;
					rightX = tempTopXs[i];
				} else if (i == pointCount) {
					lefX = tempTopXs[i - 1];
					rightX = viewWidth;
				} else {
					lefX = tempTopXs[i - 1];
					rightX = tempTopXs[i];
				}
				float bottomY = priceAreaHeight;
				if (i % 2 == 0) {
					bandPaint.setColor(bandColorEven);
				} else {
					bandPaint.setColor(bandColorOdd);
				}
				canvas.drawRect(lefX, 0, rightX, bottomY, bandPaint);

				canvas.drawRect(lefX, (int) (0 + priceAreaHeight
						+ areaGap), rightX,
						(int) (0 + priceAreaHeight + areaGap
								+ volumeAreaHeight), bandPaint);

				if (i < pointCount) {
					canvas.drawLine(tempTopXs[i],
							tempTopYs[i], tempBottomXs[i],
							tempBottomYs[i], dashPaint);
					canvas.drawLine(tempTopXs[i], 0
							+ priceAreaHeight + areaGap,
							tempBottomXs[i], 0
									+ priceAreaHeight + areaGap
									+ volumeAreaHeight, dashPaint);
				}

			}
			// Centres the text height in bottomPadding when it fits; otherwise the baseline sits
			// on the bottom edge of the view.
			float yoffset = 0;
			float bottomH = TextMeasureUtils
					.getTextHeight(lineTextSize);
			if (bottomPadding > bottomH) {
				yoffset  = (bottomPadding - bottomH) / 2f;
			}
			for (int i = pointCount - 1; i >= 0; i--) {
				float strWidth = TextMeasureUtils.getTextWidth(
						textPaint, dateLabels[i]);
				float posx = xoffset + dateIndices[i]
						* slotWidth - strWidth
						/ 2;

				float posY = 0 + viewHeight - yoffset;
				// A label centred on its tick that would cross the left or right edge is skipped
				// rather than shifted.
				if (posx < 0 || posx + strWidth > viewWidth) {
                    continue;
                }
				canvas.drawText(dateLabels[i], posx, posY,
						textPaint);
			}
		}

	}

    private void drawPriceAxis(Canvas canvas) {

        
    	// Spreads labelCount values evenly from minPrice to maxPrice, at three decimals when
    	// thousandthPrecision is set and two otherwise. Label i for i ≥ 1 is centred on the
    	// horizontal grid line i steps up from the bottom one, so the maximum sits on the top
    	// line; the minimum is drawn against the bottom edge of the price area instead.
    	float gridHeight = priceAreaHeight / topInsetDivisor;//上下空一点 让最高最低点 不贴紧

        String[] grids = new String[labelCount];
        // E.g. 10.00 to 12.00 with six labels gives a step of 0.4.
        float gridSpace = (maxPrice - minPrice)
                / (float) (labelCount - 1);
        if (thousandthPrecision) {
        	
        	 grids[0] = NumberFormatUtils.formatThreeDecimals(minPrice);
             grids[labelCount - 1] = NumberFormatUtils
                     .formatThreeDecimals(maxPrice);
            
            for (int i = 1; i < labelCount - 1; i++) {

                float val = minPrice + i * gridSpace;

                grids[i] = NumberFormatUtils
                        .formatThreeDecimals(val);
                

            }
        }
        else
        {
        	 grids[0] = NumberFormatUtils.formatTwoDecimals(minPrice);
             grids[labelCount - 1] = NumberFormatUtils
                     .formatTwoDecimals(maxPrice);
            for (int i = 1; i < labelCount - 1; i++) {

                float val = minPrice + i * gridSpace;

                grids[i] = NumberFormatUtils
                        .formatTwoDecimals( val);
            }
        }
       

        float gridInterval = (priceAreaHeight - 2 * gridHeight)
                / (labelCount - 1);
        // This local shadows the textSize field and holds the measured line height that sizes the
        // label backgrounds.
        float textSize = TextMeasureUtils
                .getTextHeight(this.textSize);
        float rectH = textSize / 2;

        float strWidth = TextMeasureUtils.getTextWidth(textPaint,
                grids[0]);
        canvas.drawRect(1 - 0, 0 + priceAreaHeight
                - textSize, strWidth + 2, 0 + priceAreaHeight - 1,
                labelBgPaint);

        canvas.drawText(grids[0], 0 + 1, 0
                + priceAreaHeight - 2, textPaint);

        for (int i = 1; i < labelCount; i++) {
            strWidth = TextMeasureUtils.getTextWidth(textPaint, grids[i]);
            canvas.drawRect(1 - 0, 0 + priceAreaHeight
                    - gridHeight - i * gridInterval - rectH, strWidth + 2,
                    0 + priceAreaHeight - gridHeight - i
                            * gridInterval + rectH, labelBgPaint);
            canvas.drawText(grids[i], 0 + 1, 0
                            + priceAreaHeight - gridHeight - i
                            * gridInterval + rectH - 2, textPaint);
        }

       
    }

}

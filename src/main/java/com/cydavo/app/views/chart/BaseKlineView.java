/*
 * Draws stock K-line charts on an Android canvas: candles or OHLC bars, volume bars,
 * moving-average polylines, and MACD, Bollinger and KDJ indicator lines. The constructor reads
 * size attributes and builds the paints. setData then copies the snapshot values into parallel
 * arrays and records where each new date prefix starts. It asks the subclass for 5-, 10- and
 * 20-item moving averages through computeMovingAverage, and from these derives the price range,
 * peak volume and label count. Each draw helper maps values linearly into a given rectangle, with
 * max at rect.top, and most place item i at rect.left + offset + i * (itemWidth + itemSpacing).
 * The ChartDragListener callbacks are empty at this level.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cydavo.R;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public abstract class BaseKlineView extends BaseStockView implements ChartDragListener{
	
	/**坐标刻度数*/
	protected int labelCount;
	/**边框宽度*/
	protected float gridStrokeWidth = 2;
	/**X，Y字体大小*/
	protected float textSize = 20;
	/**k线最高价*/
	protected float maxPrice;
	/**最低价*/
	protected float minPrice;
	/**价格精度*/
	protected boolean highPrecision = false;
	/**最高交易量*/
	protected long maxVolume;
	/**最底部空出的高度*/
	protected int bottomMargin;
	/**所有刻度上面空出的高度*/
	protected float topMargin = 20;
	/**平移的偏移量*/
	protected int scrollOffset = 0;
	/**图表的宽度*/
	protected float chartWidth;
	/**图表的高度*/
	protected float viewHeight;
	/**总共有多少条数据*/
	protected int dataCount = 0;
	/**刻度文字大小*/
	protected float labelTextSize = 20;
	/**坐标字体画笔*/
	protected Paint textPaint;  
	
	/**每个刻度之间的步长*/
	protected final int labelHeight = 22;
	/**画格子的画笔*/
	protected Paint gridPaint , dashedPaint , linePaint, redPaint, yellowPaint, greenPaint, axisPaint;
	
	
	/**
	 * Chooses the date prefix length and dateStep in setData: types 3 and 4 keep a 7-character
	 * prefix, and type 5 keeps a 4-character one; the default 3 matches dateStep 5, which setData
	 * also sets for it.
	 */
	protected int periodType = 3;
	protected int dateStep = 5;
	/**
	 * Filled by setData with one entry per distinct date prefix: the index of its first item and
	 * the prefix itself, in data order; both lists are cleared on each call.
	 */
	protected ArrayList<Integer> monthIndices = new ArrayList<Integer>();
	protected ArrayList<String> monthLabels = new ArrayList<String>();
	
	/**
	 * dates, closePrices, highPrices, lowPrices, volumes and avgPrices are reallocated in setData
	 * as parallel arrays of length dataCount, with slot i holding snapshot i.
	 */
	protected String[] dates ;
	protected float[] closePrices ; 
	protected float[] highPrices ;
	protected float[] lowPrices ;
	protected float[] extraSeries ;
	protected long [] volumes ; 
	protected float[] avgPrices;
	
	
	/**
	 * Set in setData from computeMovingAverage; if any is null or empty, calcYRange skips it.
	 */
	protected float[] ma5;
	protected float[] ma10;
	protected float[] ma20;
	
	protected ArrayList<Integer> indexList = new ArrayList<Integer>();
	protected ArrayList<String> labelList = new ArrayList<String>();
	
	
	protected RectF mainRect = new RectF();
	protected RectF volumeRect = new RectF();
	
	/**
	 * Slot geometry read by getCellWidth and getVisibleCount; getVisibleCount needs getStep to be
	 * non-zero.
	 */
	protected Layout2 layout = new Layout2();
	
	public BaseKlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StockChartView);
		
		this.gridStrokeWidth = a.getDimension(R.styleable.StockChartView_borderStrokeWidth, 2);
		this.textSize = a.getDimension(R.styleable.StockChartView_axisTextSize, 20);
		// Falls back to the axis text size just read, so textSize must be read first.
		this.labelTextSize = a.getDimension(R.styleable.StockChartView_labelTextSize, this.textSize);
		this.topMargin = a.getDimension(R.styleable.StockChartView_chartTopMargin, 20);
		a.recycle();
		// Runs after the attributes are read, because the text and grid paints copy textSize and
		// gridStrokeWidth.
		initPaints();
	}
	
	protected void initPaints() {
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setStrokeWidth(4);
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(2);
		
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(0xffe21769);
		redPaint.setStrokeWidth(2);
		yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowPaint.setColor(0xfff7a900);
		yellowPaint.setStrokeWidth(2);
		
		greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenPaint.setColor(0xff07b9c0);
		greenPaint.setStrokeWidth(2);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(neutralColor);
		textPaint.setStrokeWidth(2);
		textPaint.setTextSize(textSize);
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(0xff8899a6);
		gridPaint.setStrokeWidth(gridStrokeWidth);
		dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashedPaint.setColor(0x7f8899a6);
		dashedPaint.setStrokeWidth(gridStrokeWidth);
		// Dashes are 5 px on and 5 px off, starting 1 px into the pattern.
		DashPathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
		dashedPaint.setPathEffect(effects);
		
		// getBottomMargin is overridable and runs from the constructor, so an override runs before
		// its own subclass fields are initialised.
		bottomMargin = getBottomMargin();
	}
	
	protected float getCellHeight(){
		// Takes the second value of ScreenUtils.getScreenSize, subtracts 20 dp and 59 one-pixel
		// gaps, and splits what remains into 60 equal cells.
		return (ScreenUtils.getScreenSize(getContext())[1] - AppUtils.dpToPx(getContext(),20) - 1.0f * 59)/60;
	}
	protected int getBottomMargin(){
		return AppUtils.dpToPx(getContext(), 30);
	}
	protected float getCellWidth(){
		// Divides what is left of viewHeight (the horizontal extent the subclasses draw to) after
		// bottomMargin and the count - 1 gaps evenly among layout.count items. layout.count must be non-zero.
		return (viewHeight-bottomMargin - ((layout.count -1)*layout.itemSpacing)) / layout.count ;
	}
	
	protected  int getVisibleCount(){
		// n items take n * step - itemSpacing, because the last item has no trailing gap, so one
		// spacing is added back before dividing. Example: 400 - 40 + 2 = 362 with itemWidth 8 and
		// itemSpacing 2 gives 36.2, truncated to 36.
		return (int) ((viewHeight - bottomMargin + layout.itemSpacing) / layout.getStep());
	}
	
	protected void setData(QuoteSnapshot[] snapshots){
		// Types 3 and 4 take a 7-character prefix, type 5 a 4-character one, and any other type a
		// zero-length prefix; that last branch leaves dateStep unchanged.
		int monthLen = 7;
		if(periodType == 3){
			dateStep = 5;
		}else if(periodType == 4){
			dateStep = 10;
		}else if(periodType == 5){
			monthLen = 4;
			dateStep = 10;
		}else{
			monthLen = 0;
		}
		dataCount = snapshots.length;
		dates = new String[dataCount];
		closePrices= new float[dataCount];
		highPrices= new float[dataCount];
		lowPrices= new float[dataCount];
		volumes= new long[dataCount];
		avgPrices= new float[dataCount];
		
		HashSet dateSet = new HashSet();
		monthIndices.clear();
		monthLabels.clear();
		for (int i = 0; i < snapshots.length; i++) {
			// The code string becomes the date; it must be at least monthLen characters long, or
			// substring throws.
			dates[i] = snapshots[i].code;
			closePrices[i] = snapshots[i].open;
			highPrices[i] = snapshots[i].high;
			lowPrices[i] = snapshots[i].low;
			volumes[i] = snapshots[i].volume;
			avgPrices[i] = snapshots[i].close;
			
			String monthLabel = dates[i].substring(0, monthLen);
			// HashSet.add returns false for a prefix already seen, so only the first item of each
			// prefix is recorded, even if that prefix appears again later.
			if(dateSet.add(monthLabel)){
				monthIndices.add(i);
				monthLabels.add(monthLabel);
			}
		}
		
		// The averages are computed before calcYRange so that they can widen the price range.
		ma5 = computeMovingAverage(5);
		ma10 = computeMovingAverage(10);
		ma20 = computeMovingAverage(20);
		
		// highPrices supplies the maximum and lowPrices the minimum. An empty snapshot array makes
		// calcYRange read index -1 and throw.
		float[] minMaxPrices = calcYRange(highPrices, lowPrices, ma5, ma10, ma20);
		maxPrice = minMaxPrices[0];
		minPrice = minMaxPrices[1];
		// Must follow calcYRange, because getLabelCount reads the maxPrice and minPrice set just
		// above.
		maxVolume = getMaxVolume();
		labelCount = getLabelCount();
	}
	
	
	
	
	
	
	/**
	 * 获取当前可见区域的最大价格和最小价格
	 * **/
	protected float[] calcYRange(float[] closes, float[] opens, float[] ma5s, 
			float[] ma10s, float[] ma20s){
		float[] minMaxPrices = new float[2];
		float minPrice;
		float maxPrice;
		
		// Sorting clones leaves the caller's arrays in data order. The largest value of the first
		// array starts the maximum, and the smallest value of the second starts the minimum.
		float[] tmpArray = closes.clone();
		Arrays.sort(tmpArray);
		maxPrice = tmpArray[closes.length-1];
		
		tmpArray = opens.clone();
		Arrays.sort(tmpArray);
		minPrice = tmpArray[0];
		
		
		// Each average array that is non-null and non-empty can only widen the range, never narrow
		// it.
		if(ma5s != null && ma5s.length != 0){
			tmpArray = ma5s.clone();
			Arrays.sort(tmpArray);
			maxPrice = maxPrice>tmpArray[tmpArray.length-1]?maxPrice:tmpArray[tmpArray.length-1];
			minPrice = minPrice<tmpArray[0]?minPrice:tmpArray[0];
		}
		
		if(ma10s != null && ma10s.length != 0){
			tmpArray = ma10s.clone();
			Arrays.sort(tmpArray);
			maxPrice = maxPrice>tmpArray[tmpArray.length-1]?maxPrice:tmpArray[tmpArray.length-1];
			minPrice = minPrice<tmpArray[0]?minPrice:tmpArray[0];
		}
		
		if(ma20s != null && ma20s.length != 0){
			tmpArray = ma20s.clone();
			Arrays.sort(tmpArray);
			maxPrice = maxPrice>tmpArray[tmpArray.length-1]?maxPrice:tmpArray[tmpArray.length-1];
			minPrice = minPrice<tmpArray[0]?minPrice:tmpArray[0];
		}
		
		// A flat range is widened by 0.02 each way, so later divisions by max - min stay non-zero.
		// Example: all values 10 give 10.02 and 9.98.
		if(maxPrice == minPrice){
			maxPrice += 0.02f;
			minPrice -= 0.02f;
		}
		minMaxPrices[0] = maxPrice;
		minMaxPrices[1] = minPrice;
		
		return minMaxPrices;
	}
	
	protected long getMaxVolume(){
		// Needs at least one volume; the largest element of the sorted clone is the peak.
		long[] temp = volumes.clone();
		Arrays.sort(temp);
		return temp[volumes.length-1];
	}
	
	protected int getLabelCount(){
		int count;
		if(highPrecision){
			// One label per 0.01 step of the range, or per 0.001 when highPrecision is set, plus
			// one. Example: a range of 1.0 gives about 101, which the return then caps at 6.
			count = (int) ((maxPrice - minPrice) / 0.001f) + 1;
		}else{
			count = (int) ((maxPrice - minPrice) / 0.01f) + 1;
		}
		// Values below 1 become 2.
		if(count < 1){
			count = 2;
		}
		return count<=6?count:6;
	}
	
	
	
	protected void drawMacdBars(Canvas canvas, RectF rect, MacdPoint[] items,
			float max, Layout2 layout, Paint paint){
		//蜡烛的个数
		int size = items.length;
		final int up = 0, down = 1;
		// Zero sits at the vertical centre, and max maps to half the height. Example: height 100,
		// max 2 and macd -1 give a 25 px bar below the centre.
		float half = rect.height() / 2;
		float mid = rect.top+half;
		
		for (int i = 0; i < size; i++) {
			//蜡烛份上还是下，以及上下柱状的长度
			float dis = 0; 
			float top;
			float bottom;
			int vector;
			// With max 0 every bar has zero length, so there is no division by zero.
			if(max!=0){
				dis = half * Math.abs(items[i].macd) / max; 
			}
			if(items[i].macd >= 0){
				vector = up;
				bottom = mid;
				top = bottom - dis; 
			}else {
				vector = down;
				top = mid;
				bottom = mid + dis;
			}
			// Bars are centred with itemWidth / 2 rather than layout.offset.
			float x = layout.itemWidth/2 + layout.itemWidth * i + layout.itemSpacing * i + rect.left;
			
			switch (vector) {
			case up:
				paint.setColor(upColor);
				canvas.drawLine(x, top, x, bottom, paint);
				break;
			case down:
				paint.setColor(downColor);
				canvas.drawLine(x, top, x, bottom, paint);
				break;
			}
			
		}
		
	}
	
	protected void drawMacdLines(Canvas canvas, RectF rect, MacdPoint[] items,
			float max, Layout2 layout, Paint paint){
		int size = items.length;
		float offset = layout.offset;
		float[] dx = new float[size];
		float[] dJuma = new float[size];
		float[] deaJuma = new float[size];
		float[] jumaX = new float[size];
		
		float half = rect.height() / 2;
		float mid = rect.top+half;
		
		for (int i = 0; i < size; i++) {
			//蜡烛的中点
			float x = layout.itemWidth * i +offset + layout.itemSpacing * i + rect.left;
			dx[i] = x;
			jumaX[i] = x;
			
			//dif和dea的长度
			float difDis = 0;
			float deaDis = 0;
			if(max!=0){
				difDis = half * Math.abs(items[i].dif) / max; 
				deaDis = half * Math.abs(items[i].dea) / max; 
			}
			
			//dif和dea的高度
			if(items[i].dif >= 0){
				dJuma[i] = mid - difDis;
			}else {
				dJuma[i] = mid + difDis;
			}
			if(items[i].dea >= 0){
				deaJuma[i] = mid - deaDis;
			}else {
				deaJuma[i] = mid + deaDis;
			}
		}
		
		paint.setColor(0xff6633ff);
		// Each point is joined to the next, so fewer than two items draw nothing.
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(dx[i], dJuma[i], dx[i+1], dJuma[i+1], paint);
		}		
		paint.setColor(0xffff6b43);
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(jumaX[i], deaJuma[i], jumaX[i+1], deaJuma[i+1], paint);
		}
	}


	protected void drawPolyline(Canvas canvas, float[] arr, 
			int dataCount, float maxValue, float minValue, RectF rect,  Layout2 layout, Paint paint) {
		int n = arr.length;
		// scale must be non-zero for the y mapping below; calcYRange's widening keeps the price
		// range non-zero.
		float scale = maxValue - minValue;
		float offset = layout.offset;
		// Points start after the first dataCount slots, so a series that begins later lines up
		// with its own bars. The gaps for those slots are added to begin as well.
		float begin = layout.getStep()*dataCount + offset;
		float[] xs = new float[n];
		float[] ys = new float[n];
		float height = rect.height();
		
		for(int i = 0 ;i<n;i++){
			xs[i] = begin + i*layout.itemWidth + i*layout.itemSpacing + rect.left;
			// Maps maxValue to rect.top and minValue to rect.bottom. Example: max 12, min 10,
			// height 200 and value 11 give rect.top + 100.
			ys[i] = rect.top + height*((maxValue - arr[i])/scale) ;
		}
		for(int i = 0;i<n-1 ;i++){
			canvas.drawLine(xs[i], ys[i], xs[i+1], ys[i+1], paint);
		}
	}
	
	protected void drawVolumeBars(Canvas canvas, RectF rect, long[] volume, float[] open,
			float[] close, float max, Layout2 layout2, Paint paint) {
		int n = volume.length;
		float bottom = rect.bottom;
		float height = rect.height();
		final int up = 0,down = 1;
		for(int i=0; i<n; ++i){
			float vHeight;
			if(max!=0){
				// vHeight is the empty space above the bar. Example: volume 300, max 600 and
				// height 80 give vHeight 40, so the bar runs from rect.top + 40 down to
				// rect.bottom; with max 0 the bar has zero length.
				vHeight = height - height * volume[i] / max;
			}else{
				vHeight = height;
			}
			float x = layout2.getStep()*i+layout2.offset + rect.left;
			float y = rect.top + vHeight;
			int vector;
			// When open equals close, the colour comes from the change against the previous close;
			// item 0 and all other items compare close with open. A change of exactly zero counts
			// as up.
			if(close[i] == open[i] && i!=0){
				vector = (close[i] - close[i-1] < 0 ? down : up);
			} else {
				vector = (close[i] - open[i] < 0 ? down : up);
			}
				
			switch(vector){
				case down:
					paint.setColor(downColor);
					break;
				case up:
					paint.setColor(upColor);
					break;
			}	
			canvas.drawLine(x, y, x, bottom, paint);
		}
		
		return;
	}
	protected void drawCandles(Canvas canvas, RectF rect, int len,
			float[] open, float[] close, float[] high,
			float[] low, float max, float min, Layout2 layout2, Paint candlePaint) {
		
		float[] bodyXs = new float[len];
		float[] bodyTopYs = new float[len];
		float[] lineXs = new float[len];
		float[] lineBottomYs = new float[len];
		
		float scaling = max - min;
		float height = rect.height();
		
		//获取蜡烛的中点x坐标，上下柱子的两端yz坐标
		for(int i=0; i<len; ++i) {
			
			bodyXs[i] = layout2.getStep()*i + layout2.offset + rect.left;
			lineXs[i] = bodyXs[i];
			
			// bodyTopYs holds the high and lineBottomYs the low, so the first line drawn below is
			// the full high-low wick.
			bodyTopYs[i] = rect.top + height*((max - high[i])/scaling);
			lineBottomYs[i] = rect.top + height*((max - low[i])/scaling);
		}
		
		//获取蜡烛的上下点y坐标	
		float[] bodyBottomYs = new float[len];
		float[] lineTopYs = new float[len];
		
		for(int i=0; i<len; ++i) {
			
			// bodyBottomYs holds close and lineTopYs holds open; together they span the body.
			bodyBottomYs[i] = rect.top + height*((max - close[i]) / scaling);
			lineTopYs[i] = rect.top + height*((max - open[i]) / scaling);
			
			final int up = 0,down = 1;
			int vector;
			if(close[i] == open[i] && i!=0){
				vector = (close[i] - close[i-1] < 0 ? down : up);
			} else {
				vector = (close[i] - open[i] < 0 ? down : up);
			}
			
			//绘制K线
			switch(vector){
			case down: //down
				candlePaint.setColor(downColor);
				break;
			case up: //up
				candlePaint.setColor(upColor);
				break;
			}
			
			// The wick is drawn 2 px wide and the body itemWidth wide; the caller's paint keeps
			// width itemWidth and the last colour after the method returns.
			candlePaint.setStrokeWidth(2);
			canvas.drawLine(bodyXs[i], bodyTopYs[i], lineXs[i], lineBottomYs[i], candlePaint);
			// When open and close map to the same y, each end moves 1 px, so a flat candle still
			// shows a 2 px body.
			if(bodyBottomYs[i] == lineTopYs[i]){
				--bodyBottomYs[i];
				++lineTopYs[i];
			}
			candlePaint.setStrokeWidth(layout2.itemWidth);
			canvas.drawLine(bodyXs[i], bodyBottomYs[i], bodyXs[i], lineTopYs[i], candlePaint);
		}
	}
	protected void drawBollinger(Canvas canvas, RectF rect, BollPoint[] items,
			float max, float min, Layout2 layout, Paint paint) {
		
		int size = items.length;
		float[] dx = new float[size];
		float[] dmb = new float[size];
		float[] jMb = new float[size];
		float[] up = new float[size];
		float[] juma = new float[size];
		float[] dn = new float[size];
		
		float height = rect.height();
		float scaling = max - min;
		for (int i = 0; i < size; i++) {
			float x = layout.offset + layout.itemWidth * i + layout.itemSpacing * i + rect.left;
			dx[i] = x;
			jMb[i] = x;
			juma[i] = x;
			// With max equal to min, every line is pinned to rect.top instead of dividing by zero.
			if(scaling == 0){
				dmb[i] = rect.top;
				up[i] = rect.top;
				dn[i] = rect.top;
				continue;
			}
			dmb[i] = rect.top + height*((max - items[i].boll) / scaling);
			up[i] = rect.top + height*((max - items[i].ub) / scaling);
			dn[i] = rect.top + height*((max - items[i].lb) / scaling);
		}
		
		paint.setColor(0xff4a4acb);
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(dx[i], dmb[i], dx[i+1], dmb[i+1], paint);
		}
		
		paint.setColor(0xffd763f8);
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(jMb[i], up[i], jMb[i+1], up[i+1], paint);
		}
		
		paint.setColor(0xff22d5d5);
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(juma[i], dn[i], juma[i+1], dn[i+1], paint);
		}
		
	}
	protected void drawKdj(Canvas canvas, RectF rect, KdjPoint[] items,
			float max, float min, Layout2 layout, Paint paint) {
		
		int size = items.length;
		float[] dx = new float[size];
		float[] dY = new float[size];
		float[] jx = new float[size];
		float[] jY = new float[size];
		float[] juma = new float[size];
		float[] jumaX = new float[size];
		
		
		float height = rect.height();
		float scaling = max - min;
		for (int i = 0; i < size; i++) {
			float x = layout.offset +  layout.itemWidth * i + layout.itemSpacing * i + rect.left;
			dx[i] = x;
			jx[i] = x;
			jumaX[i] = x;
			// A zero range pins all three lines to rect.top.
			if(scaling == 0){
				dY[i] = rect.top;
				jY[i] = rect.top;
				juma[i] = rect.top;
			} else {				
				dY[i] = rect.top + height*((max - items[i].d) / scaling);
				jY[i] = rect.top + height*((max - items[i].j) / scaling);
				juma[i] = rect.top + height*((max - items[i].k) / scaling);
			}
		}
		
		paint.setColor(0xffd763f8);
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(dx[i], dY[i], dx[i+1], dY[i+1], paint);
		}
		
		paint.setColor(0xff22d5d5);
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(jx[i], jY[i], jx[i+1], jY[i+1], paint);
		}
		
		paint.setColor(0xff4a4acb);
		for(int i = 0; i<size-1; i++) {
			canvas.drawLine(jumaX[i], juma[i], jumaX[i+1], juma[i+1], paint);
		}
		
	}
	protected void drawOhlcBars(Canvas canvas, RectF rect,
			float[] open, float[] close, float[] high, float[] low,
			float max, float min,  Layout2 layout, Paint paint) {
		
		int n = open.length;
		float [] midXs = new float[n];
		float [] leftXs = new float[n];
		float [] openYs = new float[n];
		float [] closeYs = new float[n];
		float [] highYs = new float[n];
		float [] lowYs = new float[n];
		
		float height = rect.height();
		float scaling = max - min;
		
		for(int i=0; i<n; ++i){
			//获取开收盘价的x坐标
			float x = layout.offset + layout.itemWidth*i + layout.itemSpacing*i + rect.left;
			midXs[i] = x;
			// leftXs is the slot start, x - offset. The open tick runs from there to x, and the
			// close tick runs the same length to the right.
			leftXs[i] = x - layout.offset;
			//获取开收盘价y坐标
			if(scaling == 0){
				openYs[i] = rect.top;
				highYs[i] = rect.top;
				lowYs[i] = rect.top;
				closeYs[i] = rect.top; 
			} else {
				highYs[i] = rect.top + height*((max - high[i])/scaling);
				lowYs[i] = rect.top + height*((max - low[i]) / scaling);
				openYs[i] = rect.top + height*((max - open[i]) / scaling);
				closeYs[i] = rect.top + height*((max - close[i]) / scaling);
			}
		}
		
		final int up = 0,down = 1;
		int vector;
		for(int i=0; i<n; ++i) {
			// Unlike drawCandles and drawVolumeBars, equal open and close always count as up here;
			// the previous close is not consulted.
			vector = (close[i] < open[i] ? down : up);
			
			switch(vector){
			case down:
				paint.setColor(downColor);
				break;
			case up:
				paint.setColor(upColor);
				break;
			}
			
			canvas.drawLine(midXs[i], highYs[i], midXs[i], lowYs[i], paint);
			canvas.drawLine(leftXs[i], openYs[i], midXs[i], openYs[i], paint);
			canvas.drawLine(midXs[i], closeYs[i], midXs[i]+layout.offset, closeYs[i], paint);
		}
		
		return;
	}
	
	/**
	 * Slot geometry passed to the draw helpers: item i starts getStep() * i after rect.left, and
	 * offset moves its drawing point inside the slot.
	 */
	public static class Layout2{
		public int count;
		public float itemWidth; //candle body width
		public float itemSpacing; //space between candles
		public float offset; // left offset of first candle 
		
		public float getStep(){
			return itemWidth + itemSpacing;
		}
	}
	
	/**
	 * Width and gap of the bars of a multi-day minute chart; a bar takes getBarStep.
	 */
	public static class KlineSpacing{
		public float barWidth;
		public float barGap;

		public float getBarStep(){
			return barWidth + barGap;
		}
	}
	
	protected void filterMonthStarts(ArrayList dates, ArrayList monthIndices, ArrayList labels, ArrayList positions, int monthStep){
		// Skips entry 0 and copies entries 1 to len - 1 of monthIndices and of the first list, so
		// len must be at least 2 and monthIndices needs at least len entries.
		int len = dates.size();
		int[] indexArr = new int[len-1];
		String[] labelArr = new String[len-1];
			for(int i = 0;i< len-1;i++){
				indexArr[i] = (Integer) monthIndices.get(i+1);
				labelArr[i] = (String) dates.get(i+1);
			}
		
		positions.clear();
		labels.clear();
		
		// The last entry is always kept and anchors the backward walk; the results come out in
		// descending index order.
		positions.add(indexArr[len-2]);
		labels.add(labelArr[len-2]);
		
		for(int i=len-2;i>=0;i--){
			// Keeps an entry only if it is more than monthStep before the last kept index and is
			// above 0. Example: indices 20, 42, 50, 70 with monthStep 10 keep 70, then 50, then
			// 20, while 42 is only 8 before 50 and is dropped.
			if((Integer)positions.get(positions.size()-1) - indexArr[i] > monthStep && indexArr[i]>0){
				positions.add(indexArr[i]);
				labels.add(labelArr[i]);
			}
		}
	}
	/**
	 * The gesture callbacks do nothing here, so drag, zoom, select, refresh and reset have no
	 * effect unless a subclass overrides them.
	 */
	public void onZoom(float scale) {
		
	}
	public void onDrag(float x, float y, float z) {
		
	}
	public void onSelect(float x) {
		
	}
	public void onRefresh() {
		
	}
	public void onReset() {
		
	}
	
	/**
	 * Called three times in setData, after the price arrays are filled; the result may be null or
	 * empty, which calcYRange skips.
	 */
	protected abstract float[] computeMovingAverage(int num);

}

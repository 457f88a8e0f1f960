/*
 * Draws a landscape K-line game chart: candles, moving-average lines, translucent trade-span
 * highlights and one switchable lower indicator panel (volume, MACD, KDJ or BOLL). setChartData
 * stores the full series and shows only its first 60 entries. Each later addMarker or
 * extendIndicators call reveals one more candle through applyData, which trims the series in
 * refreshKline, feeds the indicator calculator and reports two return figures to the listener.
 * Zoom and selection callbacks both go to scrollBy, which changes how many revealed candles are
 * used. refreshKline drops the leading 20 revealed candles from drawing but keeps their closes for
 * the moving averages, so marker indices are shifted by 20 before drawing.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;
import com.cydavo.app.game.RankScoreCalculator;
import com.cydavo.app.game.kline.IndicatorChart;
import com.cydavo.app.views.ViewCompatUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * K线图核心画图类
 */
public class KlineGameView extends BaseKlineView {

	/**
	 * PK成交标记列表
	 */
	protected ArrayList markers = new ArrayList();

	/**
	 * 成交标记高亮色块画笔
	 */
	private Paint highlightPaint;

	/**
	 * 技术指标类型
	 */
	private IndicatorType indicatorType = IndicatorType.VOLUME;

	/**
	 * K线数据，按时间从小到大排列
	 */
	protected QuoteSnapshot[] klineData;

	/**
	 * 可见范围内,最后一条数据索引
	 */
	private int lastIndex;

	/**
	 * K线数据集合最后一条数据下标
	 */
	private int lastKlineIndex;

	/**
	 * 辅助缩放手势滑动的帮助类
	 */
	private KlineZoomTouchHandler zoomHelper;

	/**
	 * 技术指标计算类
	 */
	private IndicatorChart indicatorCalculator;

	/**
	 * 数据更新监听器
	 */
	private PriceRangeListener priceRangeListener;

	public KlineGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Software layer rendering is set before any drawing happens.
		ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);

		// The zoom helper limits zoom to between 0.5 and 2.0.
		zoomHelper = new KlineZoomTouchHandler(this);
		zoomHelper.setMaxZoom(2.0f);
		zoomHelper.setMinZoom(0.5f);
		indicatorCalculator = new IndicatorChart(20);
	}

	/**
	 * 初始化画图画笔
	 */
	@Override
	protected void initPaints() {
		super.initPaints();
		gridPaint.setColor(0xFFDDDDDD);
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setStrokeWidth(2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rectangles are rebuilt only for landscape sizes with both sides positive; a portrait
		// size leaves the previous rectangles in place.
		if (w > h) {
			if (w > 0 && h > 0) {
				updateRects();
			}
		}
	}

	/**
	 * 设置图表数据
	 */
	public void setChartData(PkDetail data) {
		// The whole series is kept in klineData and in the calculator, but only entries 0 to 59
		// are drawn at first. Markers from earlier data are cleared so index lookups never point
		// into old data.
		QuoteSnapshot[] kline = data.getKline();
		this.klineData = kline;
		indicatorCalculator.setData(data.getMacd());
		indicatorCalculator.setData(data.getKdj());
		indicatorCalculator.setData(data.getBoll());
		markers.clear();

		applyData(// 先绘制前60条数据
				Arrays.copyOfRange(kline, 0, 60),
				data.getMacd() != null ? Arrays.copyOfRange(data.getMacd(),	0,
								60) : null,
				data.getKdj() != null ? Arrays.copyOfRange(data.getKdj(), 0,
						60) : null, data
						.getBoll() != null ? Arrays.copyOfRange(data.getBoll(),
						0, 60) : null);
	}

	/**
	 * 刷新K线数据并重绘
	 */
	private void refreshKline(QuoteSnapshot[] kline) {
		int count = kline.length;
		lastKlineIndex = count - 1;
		// extraSeries keeps every close of the slice, including the 20 candles trimmed below, so
		// moving averages have history before the first drawn candle.
		extraSeries = new float[count];

		for (int i = 0; i < count; i++)
			extraSeries[i] = kline[i].close;

		// 移除20条数据
		setData(count > layout.count + 20 ? Arrays
				.copyOfRange(kline, count - layout.count, count) : Arrays
				.copyOfRange(kline, 20, count));
		// With layout.count 40, a 60-entry slice passes entries 20 to 59 to setData, and an
		// 80-entry slice passes the last 40 (40 to 79). Both hand the base class 40 candles.
		invalidate();
	}

	/**
	 * visibleCount is how many entries of visibleKline are in use after scrolling and totalCount
	 * how many were revealed. scrollOffset3 is the accumulated scroll distance that scrollBy
	 * divides by the candle step.
	 */
	private int visibleCount;
	private int totalCount;
	private float scrollOffset3;

	private QuoteSnapshot[] visibleKline;

	/**
	 * 应用K线及指标数据
	 */
	private void applyData(QuoteSnapshot[] klineData, MacdPoint[] macdPoints,
			KdjPoint[] kdjPoints, BollPoint[] bollPoints) {
		// Null or empty input leaves the current chart and listener untouched.
		if (klineData == null || klineData.length == 0)
			return;

		// Revealing data resets any scroll: all revealed candles are used again and the offset
		// returns to zero.
		this.visibleKline = klineData;
		totalCount = klineData.length;
		visibleCount = totalCount;// 绘制完整的数据
		lastIndex = klineData.length - 1;
		scrollOffset3 = 0f;
		refreshKline(visibleKline);

		// Each indicator slice is handed over together with the current visible candle count from
		// layout.
		indicatorCalculator.setVisibleData(macdPoints, layout.count);

		indicatorCalculator.setVisibleData(kdjPoints, layout.count);

		indicatorCalculator.setVisibleData(bollPoints, layout.count);
		// The listener gets the cumulative and latest returns computed from the full series and
		// the trades up to lastIndex, held in maxPrice2 and minPrice2.
		maxPrice2 = RankScoreCalculator.calcCumulativeReturn(this.klineData,
				this.markers, lastIndex);
		minPrice2 = RankScoreCalculator.calcLatestReturn(this.klineData,
				this.markers, lastIndex);
		if (priceRangeListener != null) {
			priceRangeListener.onPriceRangeChanged(maxPrice2, minPrice2);
		}
	}

	/**
	 * 主区域无底部边距
	 */
	@Override
	protected int getBottomMargin() {
		return 0;
	}

	/**
	 * 主图部分底部高度
	 */
	private float volumeTop;

	/**
	 * 方格线条高度
	 */
	private float gridStep;

	private float maxPrice2;

	private float minPrice2;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the close, high, low and extraSeries arrays exist, that is, after
		// data has been applied.
		if (!hasData())
			return;

		// Frame and grid come first, then the translucent trade spans, so candles and lines are
		// painted over the highlights.
		drawFrame(canvas);
		drawGridLines(canvas);
		drawMarkers(canvas);

		// 绘制蜡烛图
		drawCandles(canvas, mainRect, dataCount, closePrices, avgPrices, highPrices, lowPrices,
				maxPrice, minPrice, layout, axisPaint);

		drawMaLines(canvas);
		// 底部绘制指标数据
		drawIndicator(canvas);
	}

	/**
	 * Each average is drawn only when it is present and non-empty, against the main price range.
	 */
	private void drawMaLines(Canvas canvas) {
		if (ma5 != null && ma5.length != 0)
			drawPolyline(canvas, ma5, 0, maxPrice, minPrice, mainRect, layout, redPaint);

		if (ma10 != null && ma10.length != 0)
			drawPolyline(canvas, ma10, 0, maxPrice, minPrice, mainRect, layout, yellowPaint);
		
		if (ma20 != null && ma20.length != 0)
			drawPolyline(canvas, ma20, 0, maxPrice, minPrice, mainRect, layout, greenPaint);
	}

	/**
	 * 判断图表是否有数据
	 */
	private boolean hasData() {
		return closePrices != null && highPrices != null && lowPrices != null
				&& extraSeries != null;
	}

	/**
	 * 绘制底部指标数据
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawIndicator(Canvas canvas) {
		// The lower panel shows one indicator at a time. MACD, KDJ and BOLL are skipped while the
		// calculator has no visible slice, which leaves only the frame in that panel.
		switch (indicatorType) {
		case VOLUME:
			drawVolumeBars(canvas, volumeRect, volumes, closePrices, avgPrices,
					maxVolume, layout, axisPaint);
			break;
		case MACD:
			if (indicatorCalculator.getVisibleKlines() != null)
				drawMacd(canvas);
			break;
		case KDJ:
			if (indicatorCalculator.getVisibleKdj() != null)
				drawKdj(canvas, volumeRect, indicatorCalculator.getVisibleKdj(),
						indicatorCalculator.getKdjMax(), indicatorCalculator.getKdjMin(), layout, linePaint);
			break;
		case BOLL:
			if (indicatorCalculator.getVisibleMacd() != null)
				drawBoll(canvas);
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制MACD指标数据
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawMacd(Canvas canvas) {
		drawMacdBars(canvas, volumeRect, indicatorCalculator.getVisibleKlines(), indicatorCalculator.getKlineRange(), layout, axisPaint);
		drawMacdLines(canvas, volumeRect, indicatorCalculator.getVisibleKlines(), indicatorCalculator.getKlineRange(), layout, linePaint);
	}

	/**
	 * 布林线区域的最大值
	 */
	private float boxTop;
	/**
	 * 布林线区域的最小值
	 */
	private float boxBottom;

	/**
	 * 绘制布林线指标数据
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawBoll(Canvas canvas) {
		// The BOLL panel range is widened to cover both the calculator's values and the candle
		// price range, so the bars and the bands share one scale.
		boxTop = indicatorCalculator.getMacdMax();
		boxBottom = indicatorCalculator.getMacdMin();
		boxTop = boxTop > maxPrice ? boxTop : maxPrice;
		boxBottom = boxBottom < minPrice ? boxBottom : minPrice;

		drawOhlcBars(canvas, volumeRect, closePrices, avgPrices, highPrices, lowPrices, boxTop, boxBottom,
				layout, linePaint);

		drawBollinger(canvas, volumeRect, indicatorCalculator.getVisibleMacd(), boxTop, boxBottom, layout, linePaint);
	}

	/**
	 * 根据缩放级别修改线条宽度
	 */
	private void updateStrokeWidths() {
		// The item width and the half-width offset are recomputed here. The axis paint's stroke
		// equals one item width, so bars drawn with axisPaint are one slot wide.
		layout.itemSpacing = 1.0f;
		layout.itemWidth = getCellHeight();
		layout.count = getVisibleCount();
		layout.itemWidth = getCellWidth();
		layout.offset = layout.itemWidth / 2f;
		axisPaint.setStrokeWidth(layout.itemWidth);
	}

	/**
	 * 更新主图及指标图的区域
	 */
	private void updateRects() {
		// chartWidth takes the view height and viewHeight takes the view width. The main area ends
		// at 74% of chartWidth and the indicator panel fills the rest. For example, chartWidth
		// 1000 gives volumeTop 740 and gridStep about 33.6, so the main area spans 33.6 to 706.4.
		chartWidth = getHeight();
		viewHeight = getWidth();
		updateStrokeWidths();
		volumeTop = chartWidth * 0.74f;
		gridStep = volumeTop / 22f;

		// 重置主区域位置
		mainRect.left = bottomMargin;
		mainRect.top = gridStep;
		mainRect.right = viewHeight;
		mainRect.bottom = volumeTop - gridStep;

		// 重置成交量区域位置
		volumeRect.left = bottomMargin;
		volumeRect.top = volumeTop;
		volumeRect.right = viewHeight;
		volumeRect.bottom = chartWidth;
	}

	/**
	 * 绘制外边框
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawFrame(Canvas canvas) {
		// Lines are inset by half the stroke width so the full stroke stays inside the view. The
		// fifth line separates the main area from the indicator panel.
		float offset = gridStrokeWidth * 0.5f;
		float left = bottomMargin + offset;
		float top = 0f + offset;
		float right = viewHeight - offset;
		float bottom = chartWidth - offset;
		float vbottom = volumeTop - offset;
		float[] pts = new float[] { left, top, left, bottom, // left
				left, top, right, top, // top
				left, bottom, right, bottom, // bottom
				right, top, right, bottom, // right 
				left, vbottom, right, vbottom };// vbottom
		canvas.drawLines(pts, gridPaint);
	}

	/**
	 * 绘制方格线
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawGridLines(Canvas canvas) {
		// Only inner horizontal lines are drawn: labelCount - 2 lines, evenly spaced between one
		// step below the top and one step above volumeTop. With volumeTop 740 and labelCount 5,
		// step is about 33.6 and spacing about 168.2, so lines fall near 201.8, 370.0 and 538.2.
		float step = volumeTop / 22f;
		float[] pts = new float[(labelCount - 2) * 4];
		float height = (volumeTop - 2f * step) / (labelCount - 1);
		for (int i = 0; i < labelCount - 2; i++) {
			pts[4 * i] = bottomMargin;
			pts[4 * i + 1] = height * (i + 1) + step;
			pts[4 * i + 2] = viewHeight;
			pts[4 * i + 3] = pts[4 * i + 1];
		}
		canvas.drawLines(pts, gridPaint);
	}

	/**
	 * 求均线首个窗口内i个收盘价之和
	 * 
	 * @param i
	 *            均线周期
	 * @return 收盘价之和
	 */
	private float sumClose(int i) {
		float sum = 0;
		// For example, extraSeries of 60, avgPrices of 40 and period 5 give offset 16, so indices
		// 16 to 20 are summed.
		int offset = extraSeries.length - (avgPrices.length + i) + 1;
		for (int j = 0; j < i; j++)
			sum += extraSeries[j + offset];
		return sum;
	}

	/**
	 * 均线计算
	 * 
	 * @param avgIdx
	 *            均线周期
	 */
	@Override
	protected float[] computeMovingAverage(int avgIdx) {
		// One average is produced per entry of avgPrices. It is seeded with the first window's
		// mean and then updated by a rolling sum instead of re-summing each window.
		float[] avg = new float[avgPrices.length];
		float sum = sumClose(avgIdx);
		avg[0] = sum / (float) avgIdx;
		int sourceOffset = extraSeries.length - (avgPrices.length + avgIdx);
		for (int i = 1; i < avg.length; i++) {
			// Each step adds avgPrices[i] and removes extraSeries[sourceOffset + i]. With the
			// numbers above, sourceOffset is 15, so step 1 removes index 16, the first value of
			// the seed window.
			sum = sum + avgPrices[i] - extraSeries[sourceOffset + i];
			avg[i] = sum / (float) avgIdx;
		}
		return avg;
	}

	/**
	 * 绘制成交后高亮色块
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawMarkers(Canvas canvas) {
		// Trades are read as alternating buys and sells. A buy records the start slot and its
		// close, and the next sell closes a span shaded by whether its close is at or above the
		// buy close.
		int count = markers.size();
		int si = 0;
		float sv = 0;
		// The loop returns as soon as it meets a trade beyond the revealed data, which also skips
		// the open-position span below.
		for (int i = 0; i < count; i++) {
			TradeInfo td = (TradeInfo) markers.get(i);
			// Subtracting 20 turns a full-series index into a drawn-candle index, matching the 20
			// candles that refreshKline trims.
			if (td.buy) {
				si = td.index - 20;
				sv = klineData[td.index].close;
			} else {
				int ei = td.index - 20;
				float ev = klineData[td.index].close;

				if (ei > si) {
					// Once the slice exceeds layout.count + 20, only its last layout.count candles
					// are drawn, so spans shift left by the extra amount. A start before the
					// window is clamped to 0, and a span whose end is off-screen is skipped. For
					// example, layout.count 40 and lastKlineIndex 65 give space 6.
					if (lastKlineIndex >= layout.count + 20) {
						int space = lastKlineIndex - (layout.count + 20) + 1;
						si -= space;
						if (si < 0)
							si = 0;

						ei -= space;
						if (ei < 0)
							continue;
					}

					drawMarkerBar(canvas, si, ei, (ev - sv >= 0));
				}
			}
			// 规避已经显示完成的标记
			if (td.index > lastKlineIndex)
				return;
		}
		// A final unmatched buy that is already revealed is shaded from its start to the last
		// drawn candle, coloured by the latest revealed close against the buy close.
		if (count > 0) {
			TradeInfo td = (TradeInfo) markers.get(count - 1);
			if (td.buy) {
				if (td.index <= lastKlineIndex) {
					int ei = 0;
					si = td.index - 20;
					ei = lastKlineIndex - 20;
					if (lastKlineIndex >= layout.count + 20) {
						int space = lastKlineIndex
								- (layout.count + 20) + 1;
						si -= space;
						if (si < 0)
							si = 0;

						// When the window is full, the span ends at the last drawn slot.
						ei = layout.count - 1;
					}
					float ev = klineData[lastIndex].close;
					drawMarkerBar(canvas, si, ei, (ev - sv >= 0));
				}
			}
		}
	}

	/**
	 * 绘制高亮色块
	 * 
	 * @param canvas
	 *            画布
	 * @param start
	 *            开始索引
	 * @param end
	 *            结束索引
	 * @param profit
	 *            如果是盈利
	 */
	private void drawMarkerBar(Canvas canvas, int start, int end, boolean profit) {
		// A slot's position is step times index plus a half-item offset from the left margin. A
		// span starting at slot 0 begins at the frame's inner edge instead, and every bar covers
		// the full chart height inside the frame.
		float startPos = start * layout.getStep() + layout.offset + bottomMargin;
		if (start == 0)
			startPos = bottomMargin + gridStrokeWidth;
		float top = gridStrokeWidth;
		float endPos = end * layout.getStep() + layout.offset + bottomMargin;
		float bottom = chartWidth - gridStrokeWidth;
		if (profit) {
			// Both colours carry a low alpha byte so the candles stay visible through the
			// highlight.
			highlightPaint.setColor(0x19E93D47);
		} else {
			highlightPaint.setColor(0x1903B57F);
		}
		canvas.drawRect(startPos, top, endPos, bottom, highlightPaint);
	}

	/**
	 * 增加新的成交标记，标记将绘制在绘制完成的K线上
	 * 
	 * @param trade
	 *            成交信息,由上层决定
	 */
	public void addMarker(TradeInfo trade) {
		// Recording a trade also reveals the next candle when one remains.
		markers.add(trade);
		if (hasMoreKline())
			extendIndicators();
	}

	/**
	 * 获取成交标记列表
	 * 
	 * @return 成交列表
	 */
	public TradeInfo[] getMarkers() {
		// Returns a new array of the trades in insertion order.
		return markers == null ? null : (TradeInfo[]) markers
				.toArray(new TradeInfo[markers.size()]);
	}

	/**
	 * 扩展指标数据, 并重新计算所有指标
	 */
	public void extendIndicators() {
		if (hasMoreKline()) {
			// to is lastIndex + 2, one past the next index, so each call reveals exactly one more
			// candle and resets scrolling through applyData.
			int to = lastIndex + 2;
			applyData(
					Arrays.copyOfRange(klineData, 0, to),
					indicatorCalculator.getKlines() != null ? Arrays.copyOfRange(
							indicatorCalculator.getKlines(), 0, to) : null,
					indicatorCalculator.getKdj() != null ? Arrays.copyOfRange(
							indicatorCalculator.getKdj(), 0, to) : null,
					indicatorCalculator.getMacd() != null ? Arrays.copyOfRange(
							indicatorCalculator.getMacd(), 0, to) : null);
		}
	}

	/**
	 * 判断是否还有更多K线数据
	 * 
	 * @return true=有
	 */
	public boolean hasMoreKline() {
		// lastIndex is the last revealed index, so this is true while klineData still has
		// unrevealed entries.
		return (lastIndex + 1) < klineData.length;
	}

	/**
	 * 设置数据更新监听
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setPriceRangeListener(PriceRangeListener listener) {
		priceRangeListener = listener;
	}

	/**
	 * 获取可见范围内最后一条索引
	 * 
	 * @return 最后一条
	 */
	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * 图表缩放,在图表区域上缩放触发
	 * 
	 * @param factor
	 *            缩放因子
	 */
	@Override
	public void onZoom(float factor) {
		// Zoom and selection both go through scrollBy.
		scrollBy(factor, false);
	}

	/**
	 * 图表滑动时触发
	 * 
	 * @param distance
	 *            滑动距离
	 */
	@Override
	public void onSelect(float distance) {
		scrollBy(distance, true);
	}

	/**
	 * 在有多余数据时滚动图表
	 * 
	 * @param factor
	 *            滑动或者缩放距离（因子）
	 * @param select
	 *            手动滑动
	 */
	private void scrollBy(float factor, boolean select) {
		// Positive distances are accepted only while at least a full window of candles is in use.
		// Negative ones are ignored when all revealed candles are already in use.
		if (factor > 0) {// stretch
			if (!((totalCount >= layout.count || visibleCount > totalCount)
					&& visibleCount >= layout.count))
				return;
		} else {// shrink
			if (visibleCount == totalCount)
				return;
		}

		// The offset accumulates and is floored at zero. Counted in whole candle steps it may not
		// exceed totalCount - layout.count - 20, where a window plus the 20 trimmed history
		// candles remain; otherwise the change is undone.
		scrollOffset3 += factor;

		if (scrollOffset3 < 0f)
			scrollOffset3 = 0;

		int offset = (int) (scrollOffset3 / layout.getStep());
		int maxOffset = (totalCount - layout.count - 20);
		if (offset < 0 || offset > maxOffset) {
			scrollOffset3 -= factor;
			return;
		}
		// For example, totalCount 100, layout.count 40, step 10 and scrollOffset3 55 give offset
		// 5, within maxOffset 40, so the first 95 revealed candles are used.
		int num = totalCount - offset;

		// Work is done only when the whole-candle count changes. Non-volume indicators are
		// recalculated for the new count before the candles are refreshed.
		if (visibleCount != num) {
			visibleCount = num;
			if (indicatorType != IndicatorType.VOLUME) {
				indicatorCalculator.applyIndicator(indicatorType, visibleCount, layout.count);
			}
			refreshKline(Arrays.copyOfRange(visibleKline, 0, visibleCount));
		}
	}

	/**
	 * 设置指标类型
	 * 
	 * @param type
	 *            类型
	 */
	public void setIndicatorType(IndicatorType type) {
		// Only a change of type triggers a redraw; the indicator data itself is not recomputed
		// here.
		if (indicatorType != type) {
			indicatorType = type;
			invalidate();
		}
	}

	/**
	 * Drag callbacks from the touch handler are accepted and ignored.
	 */
	@Override
	public void onDrag(float downX, float downY, float moveX) {

	}

	@Override
	public void onDragStart(float firstDown) {

	}

	@Override
	public void onDragEnd(float firstUp) {

	}

	@Override
	public void onDragMove(float distance) {

	}

}

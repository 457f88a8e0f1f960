/*
 * Draws a fixed window of the last 60 bars: candles with moving averages in an upper price area,
 * and volume bars in a lower area. setStockData keeps every close in extraSeries but passes only
 * the last 60 snapshots to the base class through setData. The first onDraw that has data calls
 * layoutChart, which sizes the two areas from the view's height and width and caches them. The
 * moving-average helpers then align each average with the visible bars, using closes from before
 * the window when the full series has them.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 显示K线数据图(K线图+成交量) 数量为60
 */
public class KlineView extends BaseKlineView {
	/**
	 * Geometry cached by layoutChart; every draw method reads these fields rather than calling
	 * getHeight or getWidth again.
	 */
	private float viewHeight2;
	private float viewWidth;
	private float mainHeight;
	private float volumeHeight;
	private float gapTop;
	private float bottomPadding;
	private float rowUnit;
	private Paint textPaint2;
	/**
	 * Set only here and cleared after the first layoutChart, so the geometry is computed once; a
	 * later size change keeps the old cached values.
	 */
	private boolean needsLayout = true;

	public KlineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);

		// The 4 px width lasts only until layoutChart, which sets this stroke to one bar's width
		// so each candle body line fills its slot.
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setStrokeWidth(4);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(0xff8899a6);
		gridPaint.setStrokeWidth(gridStrokeWidth);
	}

	@Override
	protected void initPaints() {
		super.initPaints();

		textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint2.setColor(neutralColor);
		textPaint2.setStrokeWidth(2);
		textPaint2.setTextSize(topMargin);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * A null or empty klinePoints array returns early, so the view keeps whatever it showed
	 * before; s itself must not be null.
	 */
	public void setStockData(StockQuote3 s, int periodType) {

		if (s.klinePoints == null || s.klinePoints.length == 0) {
			return;
		}

		this.periodType = periodType;
		this.highPrecision = StockViews.isHighPrecision(s);
		this.scrollOffset = s.region;
		setPoints(s.klinePoints);
		invalidate();
	}

	private void setPoints(final QuoteSnapshot[] kpoints) {
		if (kpoints == null || kpoints.length == 0)
			return;
		int size = kpoints.length;
		// Holds every close, not just the drawn 60, so the moving averages at the left edge of the
		// window can reach back into earlier closes.
		extraSeries = new float[size];
		for (int i = 0; i < size; i++) {
			extraSeries[i] = kpoints[i].close;
		}
		QuoteSnapshot[] kpoints2 = kpoints;
		// Keeps the newest 60 snapshots. With 100 points, indices 40 to 99 are copied to positions
		// 0 to 59.
		if (size > 60) {
			kpoints2 = new QuoteSnapshot[60];
			System.arraycopy(kpoints, kpoints.length - 60, kpoints2, 0, 60);
		}
		setData(kpoints2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (hasData()) {
			if (needsLayout) {
				layoutChart();
				needsLayout = false;
			}
			// Dashed month marks and grid go down first, then candles, averages and volume bars
			// over them, with the text labels last so they stay readable on top of the bars.
			drawMarks(canvas);
			drawGrid(canvas);
			drawHorizontalGrid(canvas);
			drawCandles(canvas, mainRect, dataCount, closePrices, avgPrices,
					highPrices, lowPrices, maxPrice, minPrice, layout,
					axisPaint);
			drawMovingAverages(canvas);
			drawVolumeBars(canvas, volumeRect, volumes, closePrices, avgPrices,
					maxVolume, layout, axisPaint);
			drawYAxis(canvas);
			drawDate(canvas);

		}
	}

	private boolean hasData() {
		return dates != null && closePrices != null && highPrices != null
				&& lowPrices != null && extraSeries != null;
	}

	private void layoutChart() {
		viewHeight2 = getHeight();
		viewWidth = getWidth();
		// The four shares add up to the whole height. At 1000 px: price area 660, gap 28, volume
		// area 240, and 72 for the date labels at the bottom.
		mainHeight = viewHeight2 * 0.66f;
		volumeHeight = viewHeight2 * 0.24f;
		gapTop = viewHeight2 * 0.028f;
		bottomPadding = viewHeight2 * 0.072f;

		// One twenty-second of the price area. mainRect leaves one unit free above and below, so
		// at 660 px the candles span y 30 to 630.
		rowUnit = mainHeight / 22;

		layout.itemSpacing = 1;
		layout.count = 60;
		// This evaluates as (viewWidth - 59) / 60, because the multiplication binds first. At a
		// width of 600 px each slot is (600 - 59) / 60 ≈ 9.02 px.
		layout.itemWidth = (viewWidth - (layout.count - 1 * layout.itemSpacing))
				/ layout.count;
		layout.offset = layout.itemWidth / 2;

		axisPaint.setStrokeWidth(layout.itemWidth);

		mainRect.left = 0;
		mainRect.top = rowUnit;
		mainRect.right = viewWidth;
		mainRect.bottom = mainHeight - rowUnit;

		volumeRect.left = mainRect.left;
		volumeRect.top = mainHeight + gapTop;
		volumeRect.right = mainRect.right;
		volumeRect.bottom = viewHeight2 - bottomPadding;

	}

	private void drawMovingAverages(Canvas canvas) {
		// Each average is drawn from startIndex(n), the first visible bar whose window of n closes
		// is complete, so no point is plotted from a partial average.
		if (ma5 != null && ma5.length != 0) {
			int start = startIndex(5);
			drawPolyline(canvas, ma5, start, maxPrice, minPrice,
					mainRect, layout, redPaint);
		}
		if (ma10 != null && ma10.length != 0) {
			int start = startIndex(10);
			drawPolyline(canvas, ma10, start, maxPrice, minPrice,
					mainRect, layout, yellowPaint);
		}
		if (ma20 != null && ma20.length != 0) {
			int start = startIndex(20);
			drawPolyline(canvas, ma20, start, maxPrice, minPrice,
					mainRect, layout, greenPaint);
		}
	}

	@Override
	protected float getCellWidth() {
		// The width of one slot when the view is split into 60 equal parts. It depends on
		// viewWidth, so it is valid only after layoutChart.
		return viewWidth / 60;
	}

	private void drawGrid(Canvas canvas) {
		// Lines are inset by half the stroke width so the left and top borders are not clipped at
		// the view edge.
		final float gridOffset = gridStrokeWidth * 0.5f;

		float mainBottom = mainHeight;
		float right = viewWidth - gridStrokeWidth;
		float[] items = new float[] { gridOffset, gridOffset, gridOffset,
				mainBottom, gridOffset, gridOffset, right, gridOffset,
				gridOffset, mainBottom, right, mainBottom, right, gridOffset,
				right, mainBottom, };

		float volumeTop = mainHeight + gapTop;
		float volumeBottom = mainHeight + gapTop + volumeHeight + gridOffset;
		float[] volume = new float[] { gridOffset, volumeTop, gridOffset,
				volumeBottom, gridOffset, volumeTop, right, volumeTop,
				gridOffset, volumeBottom, right, volumeBottom, right,
				volumeTop, right, volumeBottom };

		gridPaint.setColor(0xff8899a6);
		canvas.drawLines(items, gridPaint);
		canvas.drawLines(volume, gridPaint);
		
	}

	private void drawHorizontalGrid(Canvas canvas) {
		float rowUnit = mainHeight / 22;
		// Draws labelCount - 2 inner lines, since the top and bottom edges need none. With
		// labelCount 5 that is three lines, at rowUnit + height, rowUnit + 2 × height and rowUnit
		// + 3 × height.
		float[] rows = new float[(labelCount - 2) * 4];
		float height = (mainHeight - 2 * rowUnit) / (labelCount - 1);
		for (int i = 0, count = labelCount - 2; i < count; ++i) {
			rows[i * 4] = 0;
			rows[i * 4 + 1] = (i + 1) * height + rowUnit;
			rows[i * 4 + 2] = viewWidth;
			rows[i * 4 + 3] = rows[i * 4 + 1];
		}
		gridPaint.setColor(0x7f8899a6);
		canvas.drawLines(rows, gridPaint);
	}

	@Override
	protected float[] computeMovingAverage(int n) {
		// Returns null when no visible bar has a full window. With 3 closes and n = 5, startIndex
		// is 4 and the count is -1, so visibleCount gives 0.
		int count = visibleCount(n);
		if (count == 0) {
			return null;
		}

		float[] results = new float[count];

		float sum = sumOfClose(n);
		results[0] = sum / n;

		int size = extraSeries.length;
		// With fewer than 60 + n closes, the first window starts at close 0, and results[i]
		// averages closes i to i + n - 1. In the other branch, window i ends at close size - 60 +
		// i, which is visible bar i.
		if (size < 60 + n) {
			for (int i = 1; i < count; ++i) {
				sum += extraSeries[i + n - 1];
				sum -= extraSeries[i - 1];
				results[i] = sum / n;
			}
		} else {
			for (int i = 1; i < count; ++i) {
				sum += extraSeries[size - 60 + i];
				sum -= extraSeries[size - 60 - n + i];
				results[i] = sum / n;
			}
		}

		return results;
	}

	/**
	 * Sums the first complete window. With the full series available (size ≥ 60 + n), it ends at
	 * close size - 60, the first visible bar. For size 100 and n 5, it sums closes 36 to 40.
	 */
	private float sumOfClose(int n) {
		int size = extraSeries.length;
		float sum = 0;
		if (size < 60 + n) {
			for (int i = 0; i < n; ++i) {
				sum += extraSeries[i];
			}
		} else {
			int base = size - (60 + n) + 1;
			for (int i = 0; i < n; ++i) {
				sum += extraSeries[i + base];
			}
		}
		return sum;
	}

	/**
	 * The visible bar where an n-bar average first exists. For size 62 and n 5, the window starts
	 * at close 2, and the first full window ends at close 4, which is visible bar 2.
	 */
	private int startIndex(int n) {
		int size = extraSeries.length;
		if (size < 60) {
			return n - 1;
		}

		if (size < 60 + n) {
			return n - (size - 60) - 1;
		} else {
			return 0;
		}
	}

	/**
	 * Bars from startIndex to the end of the visible window, at most 60. For size 62 and n 5 this
	 * gives 60 - 2 = 58 values.
	 */
	private int visibleCount(int n) {
		final int startIndex = startIndex(n);
		int count = 0;
		if (extraSeries.length < 60) {
			count = extraSeries.length - startIndex;
		} else {
			count = 60 - startIndex;
		}
		if (count <= 0) {
			return 0;
		}
		return count;
	}

	private void drawDate(Canvas canvas) {

		// The maximum volume is split by splitAmount into two strings, and these are drawn on two
		// lines at the top left of the volume area.
		String[] vols = NumberFormatter.splitAmount(maxVolume);
		String valVolStr = NumberFormatter.formatShares(vols[1], scrollOffset);

		float lineHeight = UiHelper.getTextLineHeight(topMargin);
		float baseline = mainHeight + gapTop + lineHeight;

		canvas.drawText(vols[0], 1, baseline, textPaint);

		baseline += lineHeight;
		canvas.drawText(valVolStr, 1, baseline, textPaint);

	}

	private void drawMarks(Canvas canvas) {
		// With fewer than two month labels, no mark lines and no date labels are drawn.
		if (monthLabels.size() <= 1) {
			return;
		}
		// labelList and indexList, which are read below, are passed to filterMonthStarts together
		// with monthLabels, monthIndices and dateStep.
		filterMonthStarts(monthLabels, monthIndices, labelList, indexList,
				dateStep);

		int monthCount = indexList.size();

		float[] startXs = new float[monthCount];
		float[] startYs = new float[monthCount];
		float[] endXs = new float[monthCount];
		float[] endYs = new float[monthCount];

		final float cellWidth = getCellWidth();
		float halfCellWidth = cellWidth / 2;

		for (int i = 0; i < monthCount; i++) {
			// Each mark sits at the centre of its bar slot, in both the price area and the volume
			// area.
			startXs[i] = indexList.get(monthCount - 1 - i) * cellWidth
					+ halfCellWidth;
			startYs[i] = 0;
			endXs[i] = startXs[i];
			endYs[i] = mainHeight;
		}

		for (int i = 0, count = monthCount + 1; i < count; i++) {
			if (i < monthCount) {
				canvas.drawLine(startXs[i], startYs[i], endXs[i], endYs[i],
						dashedPaint);
				canvas.drawLine(startXs[i], mainHeight + gapTop, endXs[i],
						mainHeight + gapTop + volumeHeight, dashedPaint);
			}
		}

		// Centres the date text inside the bottomPadding band. If the text is taller than the
		// band, the baseline is placed at the very bottom of the view.
		float lineHeight = (bottomPadding) > UiHelper
				.getTextLineHeight(topMargin) ? (bottomPadding - UiHelper
				.getTextLineHeight(topMargin)) / 2 : 0;
		for (int i = monthCount - 1; i >= 0; i--) {
			float textWidth = UiHelper.measureTextWidth(textPaint2,
					labelList.get(i));
			float textLeft = indexList.get(i) * cellWidth + halfCellWidth
					- textWidth / 2f;
			float baseline = viewHeight2 - lineHeight;
			// A label that would stick out past either side of the view is skipped entirely rather
			// than clipped.
			if (textLeft >= 0 && textLeft + textWidth <= viewWidth)
				canvas.drawText(labelList.get(i), textLeft, baseline, textPaint2);
		}

	}

	private void drawYAxis(Canvas canvas) {
		float rowUnit = mainHeight / 22;
		// Labels are spaced evenly from minPrice to maxPrice. With a minimum of 10, a maximum of
		// 12 and labelCount 5, the step is 0.5, giving 10, 10.5, 11, 11.5 and 12.
		float priceStep = (maxPrice - minPrice) / (labelCount - 1);
		String[] rows = new String[labelCount];
		final int lastRow = labelCount - 1;
		if (highPrecision) {
			rows[0] = TextFormatUtils.format3Decimals(minPrice);
			rows[lastRow] = TextFormatUtils.format3Decimals(maxPrice);
			for (int i = 1; i < labelCount - 1; i++) {
				rows[i] = TextFormatUtils
						.format3Decimals(minPrice + i * priceStep);
			}
		} else {
			rows[0] = TextFormatUtils.format2Decimals(minPrice);
			rows[lastRow] = TextFormatUtils.format2Decimals(maxPrice);
			for (int i = 1; i < labelCount - 1; i++) {
				rows[i] = TextFormatUtils.format2Decimals(minPrice + i
						* priceStep);
			}
		}

		float mainUnit = (mainHeight - 2 * rowUnit) / (labelCount - 1);
		float offset = UiHelper.getTextLineHeight(textSize) / 2;
		// the lowest label sits just above the bottom of the main chart
		canvas.drawText(rows[0], 1, mainHeight - 2, textPaint);
		for (int i = 1, count = labelCount; i < count; ++i) {
			// Row i sits i steps above the bottom edge of mainRect, so the last row lands at
			// rowUnit, which is the top edge of the candle area.
			float baseline = mainHeight - rowUnit - i * mainUnit;
			canvas.drawText(rows[i], 1, baseline + offset - 2, textPaint);
		}
	}

	@Override
	public void onDrag(float down, float move, float x) {
	}

	@Override
	public void onDragStart(float down) {

	}

	@Override
	public void onZoom(float move) {

	}

	@Override
	public void onSelect(float down) {

	}

	@Override
	public void onDragEnd(float up) {

	}

	@Override
	public void onDragMove(float move) {

	}

}

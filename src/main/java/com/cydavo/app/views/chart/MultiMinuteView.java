/*
 * Draws up to five trading days of minute data side by side: a price line with a filled area,
 * volume bars under it, grid lines, and price, percent and volume labels. setData copies each
 * PriceSeries into per-day price and volume arrays, finds the overall maxima, picks the line and
 * area colours, stores the series in the base class's minutePoints and invalidates. onDraw then
 * places each point with pointToX and priceToY. onDraw draws nothing until setData has filled
 * dayPrices.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.cydavo.app.entry.DailyBar;
import com.cydavo.app.entry.PriceSeries;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.number.NumberFormatter;

/**
 * Multi-day minute chart of the stock detail screen: up to five days side by side, each a price
 * line over its volume bars. Prices are scaled around the first day's previous close, the same
 * distance above and below it, so the middle line is that close.
 */
public class MultiMinuteView extends BaseMultiMinuteView {

	/**
	 * The width is always split into five day sections, even when fewer days are given; sections
	 * past dayCount stay empty.
	 */
	private static final int MAX_DAYS = 5;

	private StockQuote3 stock;
	/**
	 * Per-day copies indexed [day][point]; dayPrecs holds each day's previous close, which colours
	 * that day's first volume bar.
	 */
	private float[][] dayPrices;
	private long[][] dayVolumes;
	private String[] dayDates;
	private float[] dayPrecs;
	private int dayCount;
	/**
	 * Highest price and volume over all shown days: maxPrice sets the scale through getPriceRange,
	 * and maxVolume is the height of a full bar.
	 */
	private float maxPrice;
	private long maxVolume;

	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public MultiMinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		gridPaint.setColor(0xffdde1e4);
		gridPaint.setStrokeWidth(1);
		dashPaint.setColor(0xffdde1e4);
		dashPaint.setStrokeWidth(1);
		dashPaint.setStyle(Paint.Style.STROKE);
		// Dashes 5 pixels on and 5 off, for the middle line at the base price.
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.5f * density);
		areaPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(neutralColor);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Takes the first five days of ts; the first day's previous close is the base of the scale and
	 * the last day's last price chooses the rise or fall colour.
	 */
	public void setData(StockQuote3 stock, PriceSeries[] ts) {
		// Null or empty input is ignored, which leaves the previous data on screen.
		if (ts == null || ts.length == 0) {
			return;
		}
		this.stock = stock;
		applyStockSession(stock);
		// Days beyond five are dropped; ts[0] exists here because of the check above.
		dayCount = Math.min(ts.length, MAX_DAYS);
		baseValue = ts[0].prec;
		dayPrices = new float[dayCount][];
		dayVolumes = new long[dayCount][];
		dayDates = new String[dayCount];
		dayPrecs = new float[dayCount];
		// All bars are counted first so that one flat array can feed the max searches; a day with
		// null data counts as zero bars.
		int total = 0;
		for (int i = 0; i < dayCount; i++) {
			total += ts[i].data == null ? 0 : ts[i].data.length;
		}
		// At least one slot, so with no bars at all the searches still see one value, the base
		// price in slot 0; when there are bars, the first bar overwrites that slot.
		float[] allPrices = new float[Math.max(total, 1)];
		long[] allVolumes = new long[Math.max(total, 1)];
		allPrices[0] = baseValue;
		int k = 0;
		// Stays at the base price when no day has bars, which selects the rise colours.
		float lastPrice = baseValue;
		for (int i = 0; i < dayCount; i++) {
			DailyBar[] bars = ts[i].data == null ? new DailyBar[0] : ts[i].data;
			dayPrices[i] = new float[bars.length];
			dayVolumes[i] = new long[bars.length];
			dayDates[i] = ts[i].date;
			dayPrecs[i] = ts[i].prec;
			for (int j = 0; j < bars.length; j++) {
				dayPrices[i][j] = bars[j].price;
				dayVolumes[i][j] = bars[j].volume;
				allPrices[k] = bars[j].price;
				allVolumes[k] = bars[j].volume;
				k++;
				lastPrice = bars[j].price;
			}
		}
		maxPrice = findMaxPrice(allPrices);
		maxVolume = findMaxVolume(allVolumes);
		// The colour compares the last bar of the last kept day with the first day's previous
		// close; for example, base 10.00 and last 9.80 give the fall colours.
		boolean falling = lastPrice < baseValue;
		linePaint.setColor(falling ? fallLineColor : riseLineColor);
		areaPaint.setColor(falling ? fallAreaColor : riseAreaColor);
		minutePoints = ts;
		invalidate();
	}

	/** Distance of the top (and bottom) of the price area from the base price. */
	float getPriceRange() {
		// The absolute value keeps the scale symmetric about the base; for example, base 10 and
		// max 9.5 give range 0.5, so the area spans 9.5 to 10.5.
		return Math.abs(maxPrice - baseValue);
	}

	/** Y of a price inside a price area from top to bottom. */
	float priceToY(float price, float top, float bottom) {
		float range = getPriceRange();
		// With zero range every point goes on the middle line, which avoids a division by zero.
		if (range == 0) {
			return (top + bottom) / 2;
		}
		float highest = baseValue + range;
		// The area covers 2 * range, from base + range at the top to base - range at the bottom;
		// for example, with base 10, range 1, top 1 and bottom 69, 11 maps to 1, 10 to 35 and 9 to
		// 69.
		return top + (bottom - top) * (highest - price) / (2 * range);
	}

	/** X of point j of day `day`, each day taking an equal part of width and pointCount slots. */
	float pointToX(int day, int j, float width) {
		float sectionWidth = width / MAX_DAYS;
		// Point j sits j / (pointCount - 1) of the way across its section, so a full day ends on
		// the next section's left edge. For example, width 500, pointCount 241, day 2 and j 120
		// give 200 + 100 * 120 / 240 = 250. Math.max guards against a pointCount of 0 or 1.
		return day * sectionWidth + sectionWidth * j / Math.max(1, pointCount - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasData() || dayPrices == null) {
			return;
		}
		float width = getWidth();
		float height = getHeight();
		float textHeight = textPaint.getTextSize();
		float priceTop = 1;
		// The price area is the top 68% of the height; below it comes one text line for the dates,
		// then the volume area down to the bottom.
		float priceBottom = height * 0.68f;
		float volumeTop = priceBottom + textHeight + 4;
		float volumeBottom = height - 1;

		canvas.drawLine(0, priceTop, width, priceTop, gridPaint);
		canvas.drawLine(0, priceBottom, width, priceBottom, gridPaint);
		canvas.drawLine(0, volumeTop, width, volumeTop, gridPaint);
		canvas.drawLine(0, volumeBottom, width, volumeBottom, gridPaint);
		float middle = (priceTop + priceBottom) / 2;
		path.reset();
		path.moveTo(0, middle);
		path.lineTo(width, middle);
		canvas.drawPath(path, dashPaint);
		for (int d = 0; d <= MAX_DAYS; d++) {
			// d runs to MAX_DAYS inclusive, giving six lines; the last one, at x = width, is
			// pulled in to width - 1 so it stays on screen.
			float x = Math.min(width - 1, width * d / MAX_DAYS);
			canvas.drawLine(x, priceTop, x, priceBottom, gridPaint);
			canvas.drawLine(x, volumeTop, x, volumeBottom, gridPaint);
		}

		// Each section has one slot per point, less a pixel gap, but a bar is never thinner than 1
		// pixel.
		float barWidth = Math.max(1, width / MAX_DAYS / Math.max(1, pointCount) - 1);
		barPaint.setStrokeWidth(barWidth);
		for (int d = 0; d < dayCount; d++) {
			float[] prices = dayPrices[d];
			if (prices.length == 0) {
				continue;
			}
			path.reset();
			for (int j = 0; j < prices.length; j++) {
				float x = pointToX(d, j, width);
				float y = priceToY(prices[j], priceTop, priceBottom);
				if (j == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, linePaint);
			// After its stroke is drawn, the same path is closed down to the bottom of the price
			// area so areaPaint fills under the line.
			path.lineTo(pointToX(d, prices.length - 1, width), priceBottom);
			path.lineTo(pointToX(d, 0, width), priceBottom);
			path.close();
			canvas.drawPath(path, areaPaint);

			long[] volumes = dayVolumes[d];
			for (int j = 0; j < volumes.length; j++) {
				float x = pointToX(d, j, width);
				// Bars scale to the tallest volume over all days; a zero maximum gives flat bars
				// instead of a division by zero.
				float h = maxVolume == 0 ? 0 : (volumeBottom - volumeTop) * volumes[j] / maxVolume;
				// A bar takes the down colour when its price is below the one before it; a day's
				// first bar compares with that day's previous close.
				float previous = j == 0 ? dayPrecs[d] : prices[j - 1];
				barPaint.setColor(prices[j] < previous ? downColor : upColor);
				canvas.drawLine(x, volumeBottom, x, volumeBottom - h, barPaint);
			}
			if (dayDates[d] != null) {
				canvas.drawText(dayDates[d], width * d / MAX_DAYS + 2, priceBottom + textHeight, textPaint);
			}
		}

		float range = getPriceRange();
		// Bases below 1 are formatted with highPrecision.
		boolean highPrecision = baseValue < 1;
		textPaint.setColor(upColor);
		canvas.drawText(NumberFormatter.formatNumberPrecision(baseValue + range, highPrecision), 2,
				priceTop + textHeight, textPaint);
		// The top and bottom prices go on the left and their change from the base on the right;
		// for example, base 10 and range 0.5 pass the ratios 0.05 and -0.05.
		String percent = NumberFormatter.formatRatioPercent(baseValue == 0 ? 0 : range / baseValue, 2);
		canvas.drawText(percent, width - textPaint.measureText(percent) - 2, priceTop + textHeight, textPaint);
		textPaint.setColor(downColor);
		canvas.drawText(NumberFormatter.formatNumberPrecision(baseValue - range, highPrecision), 2,
				priceBottom - 2, textPaint);
		percent = NumberFormatter.formatRatioPercent(baseValue == 0 ? 0 : -range / baseValue, 2);
		canvas.drawText(percent, width - textPaint.measureText(percent) - 2, priceBottom - 2, textPaint);
		textPaint.setColor(neutralColor);
		// The label shows maxVolume, the value at the top of the volume area, formatted for the
		// stock's region.
		String[] vols = NumberFormatter.splitAmount(maxVolume);
		canvas.drawText(NumberFormatter.formatShares(vols[0] + vols[1], stock.region), 2,
				volumeTop + textHeight, textPaint);
	}
}

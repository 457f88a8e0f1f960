/*
 * Turns a quote's per-minute bars into parallel arrays of price, running mean price, volume and
 * time, then draws them as a filled price area, price and mean lines, a centre reference line and
 * volume bars. setQuote fills the shared state: the arrays, prevClose, the extreme price kept in
 * referencePrice, maxVolume and the line and area colours; the drawing methods take that data as
 * arguments. drawPriceArea also stores the computed point coordinates in xCoords and yCoords. One
 * Paint is reused for every style, and each style setter resets it first so no setting leaks
 * between passes.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cydavo.R;
import com.cydavo.app.entry.DailyBar;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.StockViews;

import java.util.Arrays;

public class BaseMinHourView extends BaseStockView {

	protected DailyBar[] points;
	// 时点
	protected String[] times;
	// 每分钟数据的价格
	protected float[] prices;
	// 每分钟数据的平均价格
	protected float[] avgPrices;
	// 每分钟数据的成交量
	protected long[] volumes;
	// 昨收盘价
	protected float prevClose;

	// 参考价格
	protected float referencePrice;

	// 交易时间模式
	protected int timeMode;

	protected static int SPACING_MODE0 = 4;
	protected static int SPACING_MODE1 = 6;
	protected static int SPACING_MODE2 = 7;

	// 间隔
	protected int spacing = SPACING_MODE0;

	protected boolean priceLimited;

	// 坐标轴刻度数量
	protected final int tickCount = 22;

	// 数据点的数量
	protected int pointCount = 242;

	protected final String[] labelsSplitLunch1130 = new String[] { "09:30",
			"11:30/13:30", "15:00" };

	protected final String[] labelsSplitLunch1200 = new String[] { "09:30",
			"12:00/13:00", "16:00" };

	protected final String[] labelsLunch1230 = new String[] { "09:30", "12:30",
			"16:00" };

	// 线宽
	protected float strokeWidth = 2.0f;

	// 笔
	private Paint paint = new Paint();
	// 线条路径
	protected Path linePath = new Path();
	// 线条颜色
	private int lineColor = 0xffa0a6aa;
	// 填充颜色
	private int areaColor = 0x19a0a6aa;
	// 最大成交量
	protected long maxVolume;

	protected RectF indexRect;
	protected RectF chartRect;
	protected RectF volumeRect;

	// 数据点的x坐标
	protected float[] xCoords;
	// 数据点的y坐标
	protected float[] yCoords;

	protected BaseKlineView.Layout2 barSpacing;

	/**
	 * Reads the stroke width from index 6 of the StockChartView attributes and keeps 2.0f when it
	 * is absent; the TypedArray is recycled once read.
	 */
	public BaseMinHourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.StockChartView);
		strokeWidth = ta.getDimension(6, strokeWidth);
		ta.recycle();
	}

	/**
	 * An empty orderBook returns before anything else changes, so the old price arrays stay but
	 * points now holds the empty array. For prices 10, 12 and 11, avgPrices becomes 10, 11 and 11.
	 */
	public void setQuote(StockQuote3 spot) {
		this.points = spot.orderBook;
		if (points.length <= 0) {
			return;
		}
		// Runs before the size check because it resets pointCount, which is then only raised to
		// fit a longer series.
		applyTimeMode(spot);
		if (points.length > pointCount) {
			pointCount = points.length;
		}
		this.prices = new float[points.length];
		this.avgPrices = new float[points.length];
		this.volumes = new long[points.length];
		this.times = new String[points.length];
		prevClose = spot.settlement;
		float volSum = 0;
		for (int i = 0; i < points.length; i++) {
			prices[i] = points[i].price;
			volumes[i] = points[i].volume;
			times[i] = points[i].date;
			volSum = volSum + prices[i];
			avgPrices[i] = volSum / (i + 1);
		}
		priceLimited = StockViews.isPriceLimited(spot);
		// 计算合适的参考价格
		referencePrice = computeReferencePrice(prices, prevClose);
		// Zero when every volume is zero or below, which drawVolumeBars treats as flat bars.
		maxVolume = findMaxVolume(volumes);
		updateColors(spot);
		invalidate();
	}

	/**
	 * 应用时间模式
	 */
	protected void applyTimeMode(StockQuote3 spot) {
		// A region other than 0, 1 or 2 keeps the current spacing and pointCount.
		this.timeMode = spot.region;
		if (timeMode == 0) {
			spacing = SPACING_MODE0;
			pointCount = 242;
		} else if (timeMode == 1) {
			spacing = SPACING_MODE1;
			pointCount = 332;
		} else if (timeMode == 2) {
			spacing = SPACING_MODE2;
			pointCount = 391;
		}

	}

	protected boolean hasData() {
		return prices != null && volumes != null;
	}

	/**
	 * Maps referencePrice to the vertical middle of indexRect and a gap of |topPrice -
	 * referencePrice| to half its height. With top 0, height 200, reference 10 and topPrice 10.8,
	 * a price of 10.4 gives y 50 and 9.6 gives y 150. Points are spaced width / (tickCount - 1)
	 * apart from the left edge. Needs at least one price.
	 */
	protected void drawPriceArea(Canvas canvas, RectF indexRect,
			RectF chartRect, int tickCount, float[] prices, float[] avgPrices,
			float topPrice, float referencePrice) {
		final int recordCount = prices.length;
		// 数据点的坐标数组
		xCoords = new float[recordCount];
		yCoords = new float[recordCount];
		float[] avgYCoords = new float[recordCount];

		// 半高
		float yHeight = indexRect.height() / 2;
		// 时间轴X轴点间距
		float xPadding = indexRect.width() / (tickCount - 1.0f);
		// 价格偏离参考价的幅度
		float unitHeight = Math.abs(topPrice - referencePrice);

		for (int i = 0; i < recordCount; i++) {
			xCoords[i] = xPadding * i + indexRect.left;
			if (prices[i] - referencePrice >= 0) {
				yCoords[i] = (1 - ((prices[i] - referencePrice) / unitHeight))
						* yHeight + indexRect.top;
			} else {
				yCoords[i] = ((referencePrice - prices[i]) / unitHeight)
						* yHeight + indexRect.top + yHeight;
			}
			if (avgPrices[i] - referencePrice >= 0) {
				avgYCoords[i] = (1 - ((avgPrices[i] - referencePrice) / unitHeight))
						* yHeight + indexRect.top;
			} else {
				avgYCoords[i] = ((referencePrice - avgPrices[i]) / unitHeight)
						* yHeight + indexRect.top + yHeight;
			}
		}

		// 填充区域
		setAreaStyle(paint);
		linePath.reset();
		// The fill starts at the bottom-left of chartRect, runs through every price point, drops
		// under the last point and closes back along the bottom.
		linePath.moveTo(chartRect.left, chartRect.bottom);

		for (int i = 0; i < recordCount; i++) {
			linePath.lineTo(xCoords[i], yCoords[i]);
		}

		linePath.lineTo(xCoords[recordCount - 1], chartRect.bottom);
		linePath.lineTo(chartRect.left, chartRect.bottom);
		canvas.drawPath(linePath, paint);

		// 价格线
		setLineStyle(paint);
		// Draws segments between neighbours, so a single point draws no price or mean line.
		for (int i = 0; i < recordCount - 1; i++) {
			canvas.drawLine(xCoords[i], yCoords[i], xCoords[i + 1],
					yCoords[i + 1], paint);
		}
		// 绘制平均线
		setAverageStyle(paint);
		for (int i = 0; i < recordCount - 1; i++) {
			canvas.drawLine(xCoords[i], avgYCoords[i], xCoords[i + 1],
					avgYCoords[i + 1], paint);
		}
		// 参考线
		setRefLineStyle(paint);
		// This is the y where referencePrice lands in the mapping above.
		float rh = indexRect.height() / 2 + indexRect.top;
		canvas.drawLine(indexRect.left, rh, indexRect.right, rh, paint);
	}

	/**
	 * Bar height is volume / maxVolume of chartRect's height: with height 100, maxVolume 500 and
	 * volume 200, the top sits 60 below chartRect.top, so the bar is 40 tall. When maxVolume is 0,
	 * every bar has zero height.
	 */
	protected void drawVolumeBars(Canvas canvas, RectF chartRect,
			long[] volumes, float[] prices, float maxVolume,
			float referencePrice, BaseKlineView.Layout2 klineSpacing, Paint paint) {
		final int recordCount = volumes.length;
		float height = chartRect.height();
		for (int i = 0; i < recordCount; i++) {
			// 计算成交量柱子的高度
			float lineH;
			if (maxVolume != 0) {
				lineH = height - volumes[i] * height / maxVolume;
			} else {
				lineH = height;
			}
			// 横坐标
			float left = klineSpacing.itemWidth * i + klineSpacing.itemSpacing
					* i + chartRect.left;
			// 成交量的柱子顶端纵坐标
			float top = lineH + chartRect.top;
			float bottom = chartRect.bottom;
			// The first bar is compared with referencePrice and later bars with the previous
			// price; an equal price gets upColor.
			if (i == 0) {
				if (prices[i] < referencePrice) {
					paint.setColor(downColor);
				} else {
					paint.setColor(upColor);
				}
			} else {
				if (prices[i] < prices[i - 1]) {
					paint.setColor(downColor);
				} else {
					paint.setColor(upColor);
				}
			}
			canvas.drawLine(left, top, left, bottom, paint);
		}
	}

	/**
	 * Every style setter resets the shared paint first, so settings from the previous pass are
	 * cleared.
	 */
	private void setLineStyle(Paint paint) {
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(lineColor);
	}

	private void setAreaStyle(Paint paint) {
		paint.reset();
		paint.setColor(areaColor);
	}

	private void setAverageStyle(Paint paint) {
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xffffcc00);
		paint.setStrokeWidth(strokeWidth);
	}

	private void setRefLineStyle(Paint paint) {
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0x7f8899a6);
	}

	/**
	 * 设置填充颜色
	 * 
	 * @param areaColor
	 *            填充颜色
	 */
	public void setAreaColor(int areaColor) {
		this.areaColor = areaColor;
	}

	/**
	 * 设置线条颜色
	 * 
	 * @param lineColor
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * 根据涨跌设置颜色
	 */
	public void updateColors(StockQuote3 spot) {
		if (StockViews.isSuspended(spot)) {
			setAreaColor(0x19a0a6aa);
		} else {
			if (spot.pricechange < 0) {
				setLineColor(0xff24b187);
				setAreaColor(0x1924b187);
			} else {
				setLineColor(0xffe64e53);
				setAreaColor(0x19e64e53);
			}
		}
	}

	protected long findMaxVolume(long[] volumes) {
		long max = 0;
		for (long value : volumes) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	/**
	 * Returns whichever of the lowest and highest price lies farther from prevClose, taking the
	 * lowest on a tie. With prevClose 10, lowest 9.5 and highest 10.8, it returns 10.8. Sorting a
	 * clone leaves the caller's array in order. An empty array throws, which setQuote's length
	 * check prevents.
	 */
	protected float computeReferencePrice(float[] prices, float prevClose) {
		float[] copy = prices.clone();
		int len = prices.length;
		Arrays.sort(copy);
		float min = copy[0];
		float max = copy[len - 1];
		// 最大值的绝对值
		float maxOffset = Math.abs(max - prevClose);
		// 最小值的绝对值
		float minOffset = Math.abs(min - prevClose);
		float r = 0.0f;
		if (maxOffset > minOffset) {
			r = max;
		} else {
			r = min;
		}
		// When every price equals prevClose, it returns prevClose * 1.02 instead, so the gap used
		// for scaling is not zero.
		if (r == prevClose) {
			r = prevClose * 1.02f;
		}
		return r;
	}

}

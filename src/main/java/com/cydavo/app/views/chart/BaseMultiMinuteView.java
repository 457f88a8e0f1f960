/*
 * Holds the session-dependent point count and last label column, the rise and fall colours, and
 * helpers for multi-minute charts. The helpers map point indexes to label columns, pick the price
 * extreme farthest from baseValue and find the largest volume. applyStockSession should run before
 * the index helpers, since they read pointCount and lastIndex.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.cydavo.app.entry.PriceSeries;
import com.cydavo.app.entry.WatchlistStock;

import java.util.Arrays;

/**
 * 多分钟图基类
 */
public class BaseMultiMinuteView extends BaseStockView {

	// X轴的刻度数
	protected final int leftMargin = 5;

	// X轴 的支撑刻度
	protected final int sessionBars = 22;

	// 最后一次数据点的柱子编号
	protected int lastIndex = 62;

	// Y轴 的价格刻度
	protected int priceScale;

	// Y轴 的成交量刻度
	protected int volumeScale;

	// 数据点的数量
	protected int pointCount = 242;

	// 分钟级别数据
	protected PriceSeries[] minutePoints;

	// 上涨线条颜色
	protected int riseLineColor = 0xffe64e53;

	// 下跌线条颜色
	protected int fallLineColor = 0xff24b187;

	// 上涨区域颜色
	protected int riseAreaColor = 0x19e64e53;

	// 下跌区域颜色
	protected int fallAreaColor = 0x1924b187;

	// 平盘区域颜色
	protected int flatLineColor = 0x19a0a6aa;

	// 标识颜色
	protected int highlightColor = 0xffff0000;

	protected float baseValue;

	/** 是否已经初始化 */
	protected int initialized;

	protected BaseKlineView.KlineSpacing barSpacing = new BaseKlineView.KlineSpacing();

	public BaseMultiMinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 应用股票时间模式
	 */
	protected void applyStockSession(WatchlistStock stock) {

		// Any other region keeps the previous pointCount and lastIndex.
		if (stock.region == 0) {
			pointCount = 242;
			lastIndex = 62;
		} else if (stock.region == 1) {
			pointCount = 332;
			lastIndex = 84;
		} else if (stock.region == 2) {
			pointCount = 391;
			lastIndex = 99;
		}
	}

	/**
	 * 是否为标签下标
	 */
	protected boolean isLabelIndex(int index) {

		// Every fourth index is a label, and so is the final point.
		return index % 4 == 0 || index == pointCount - 1;
	}

	/**
	 * 下标映射到标签编号
	 */
	protected int indexToLabelColumn(int index) {

		// Indexes between labels round up to the next column, so 5 maps to 2 and 8 maps to 2. An
		// index equal to pointCount maps to lastIndex.
		if (index == pointCount) {
			return lastIndex;
		} else if (index % 4 != 0) {
			return index / 4 + 1;
		} else {
			return index / 4;
		}
	}

	/**
	 * 标签的个数
	 */
	protected int getLabelCount() {
		return 16;
	}

	/**
	 * Works like a reference-price search: it returns the extreme farthest from baseValue, taking
	 * the lowest on a tie, and raises it by 2% if it equals baseValue. An empty array throws.
	 */
	protected float findMaxPrice(float[] prices) {
		float[] copy = prices.clone();
		int len = prices.length;
		Arrays.sort(copy);
		float min = copy[0];
		float max = copy[len - 1];
		// 最大值偏移
		float maxOffset = Math.abs(max - baseValue);
		// 最小值偏移
		float minOffset = Math.abs(min - baseValue);
		float r = 0.0f;
		if (maxOffset > minOffset) {
			r = max;
		} else {
			r = min;
		}
		if (r == baseValue) {
			r = baseValue * 1.02f;
		}
		return r;
	}

	/**
	 * Sorts a copy and takes the last value; an empty array throws.
	 */
	protected long findMaxVolume(long[] volumes) {
		long[] copy = volumes.clone();
		Arrays.sort(copy);
		return copy[copy.length - 1];
	}

	protected boolean hasData() {
		return minutePoints != null;
	}

}

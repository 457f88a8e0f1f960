/*
 * An abstract View base that holds the rise, fall and neutral colours, which the StockChartView
 * attributes can override, along with shared sizing fields. It also sets the label padding to 4 dp
 * converted to pixels.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;

/**
 * 股票图表基类
 */
public abstract class BaseStockView extends View {

	// 上涨颜色
	protected int upColor = 0xffd1342e;

	// 下跌颜色
	protected int downColor = 0xff01b967;

	// 平盘颜色
	protected int neutralColor = 0xff888888;

	// 状态栏文字大小
	protected float axisLabelSize;

	// 格子线宽
	protected float gridLineWidth;

	// 线画笔宽度
	protected float strokeWidthPx;

	// 标签的内边距
	protected float labelPadding;

	public BaseStockView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads indexes 9, 10 and 3 for the rise, fall and neutral colours, and keeps each field's
		// default when its attribute is absent.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.StockChartView);
		// 上涨颜色
		upColor = ta.getColor(9, upColor);
		// 下跌颜色
		downColor = ta
				.getColor(10, downColor);
		// 平盘颜色
		neutralColor = ta.getColor(3,
				neutralColor);
		ta.recycle();

		labelPadding = AppUtils.dpToPx(getContext(), 4);
	}

}

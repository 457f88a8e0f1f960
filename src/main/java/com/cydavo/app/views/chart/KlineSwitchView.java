/*
 * Hosts two radio groups, one for the price adjustment type and one for the lower-panel indicator,
 * and reports each choice to a single OnTypeChangeListener. Button ids are turned into enum values
 * through two static SparseArray maps that are filled once and shared by all instances.
 * setSelectedTypes uses the same maps in reverse to check buttons from enum values.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydavo.R;
import com.cydavo.app.entry.indicator.AdjustType;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.utils.ViewInjector2;

/**
 * 主图及技术指标切换按钮组
 */
public class KlineSwitchView extends LinearLayout implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * 主图价格类型选择按钮组
	 */
	private RadioGroup priceGroup;
	/**
	 * 技术指标选择按钮组
	 */
	private RadioGroup indicatorGroup;

	/**
	 * 主图按钮映射表
	 */
	private static SparseArray priceTypeMap = new SparseArray();
	/**
	 * 指标类型按钮映射表
	 */
	private static SparseArray indicatorTypeMap = new SparseArray();

	/**
	 * 后复权按钮
	 */
	private RadioButton afterRrButton;

	/**
	 * 监听器
	 */
	public static interface OnTypeChangeListener {
		/**
		 * 主图价格改变回调
		 * 
		 * @param priceType
		 *            价格类型
		 */
		void onPriceTypeChanged(AdjustType priceType);

		/**
		 * 指标类型改变事件
		 * 
		 * @param indicatorType
		 *            指标类型
		 */
		void onIndicatorTypeChanged(IndicatorType indicatorType);

	}

	/**
	 * 监听器实例
	 */
	private OnTypeChangeListener listener;

	static {
		// Keys are the radio button ids in the inflated layout. An id missing here gives null on
		// lookup and produces no callback.
		priceTypeMap.put(R.id.kline_tech_price_xr, AdjustType.XR);
		priceTypeMap.put(R.id.kline_tech_price_before_rr, AdjustType.BEFORE_RR);
		priceTypeMap.put(R.id.kline_tech_price_after_rr, AdjustType.AFTER_RR);

		indicatorTypeMap.put(R.id.kline_tech_index_volumn, IndicatorType.VOLUME);
		indicatorTypeMap.put(R.id.kline_tech_index_macd, IndicatorType.MACD);
		indicatorTypeMap.put(R.id.kline_tech_index_kdj, IndicatorType.KDJ);
		indicatorTypeMap.put(R.id.kline_tech_index_boll, IndicatorType.BOLL);
	};

	public KlineSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this view before findViews, which needs its groups to exist.
		LayoutInflater.from(context).inflate(R.layout.view_kline_tech_switch,
				this);
		findViews();
	}

	private void findViews() {
		priceGroup = (RadioGroup) ViewInjector2.findView(this, R.id.kline_tech_price_rg);
		indicatorGroup = (RadioGroup) ViewInjector2.findView(this, R.id.kline_tech_index_rg);
		// The after-adjustment button is looked up inside the price group so its visibility can be
		// toggled on its own.
		afterRrButton = (RadioButton) ViewInjector2.findView(priceGroup,
				R.id.kline_tech_price_after_rr);
		priceGroup.setOnCheckedChangeListener(this);
		indicatorGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup,
	 *      int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// With no listener set, check changes are dropped rather than kept. The group's identity
		// decides which map and which callback apply.
		if (listener != null) {
			if (group == priceGroup) {
				AdjustType type = (AdjustType) priceTypeMap.get(checkedId);
				if (type != null)
					listener.onPriceTypeChanged(type);
			} else if (group == indicatorGroup) {
				IndicatorType type = (IndicatorType) indicatorTypeMap
						.get(checkedId);
				if (type != null)
					listener.onIndicatorTypeChanged(type);
			}
		}
	}

	/**
	 * 设置主图价格按钮组是否可见
	 * 
	 * @param visibility
	 *            VISIBLE, INVISIBLE or GONE
	 */
	public void setGroupVisibility(int visibility) {
		priceGroup.setVisibility(visibility);
	}

	/**
	 * 设置是否显示 后复权
	 * 
	 * @param visible
	 *            是否可见
	 */
	public void setAfterRrVisible(boolean visible) {
		// Hiding uses GONE, so the remaining buttons close the gap.
		if (afterRrButton != null)
			afterRrButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 切换按钮组，选中
	 * 
	 * @param priceType
	 *            价格类型
	 * @param indicatorType
	 *            指标类型
	 */
	public void setSelectedTypes(AdjustType priceType,
			IndicatorType indicatorType) {
		// Each map is scanned for the first button whose value is the given enum. Calling check
		// fires onCheckedChanged when the selection changes, so a listener that is set is
		// notified. A type not in the map leaves the group unchanged.
		if (priceGroup != null) {
			int count = priceTypeMap.size();
			for (int i = 0; i < count; i++) {
				if (priceTypeMap.valueAt(i) == priceType) {
					int id = priceTypeMap.keyAt(i);
					priceGroup.check(id);
					break;
				}
			}
		}
		if (indicatorGroup != null) {
			int count = indicatorTypeMap.size();
			for (int i = 0; i < count; i++) {
				if (indicatorTypeMap.valueAt(i) == indicatorType) {
					int id = indicatorTypeMap.keyAt(i);
					indicatorGroup.check(id);
					break;
				}
			}
		}
	}

	public void setTypeChangeListener(OnTypeChangeListener listener) {
		this.listener = listener;
	}
}

/*
 * Adds high, low and percentage price limits to a watchlist stock. fastjson binds each one to a
 * snake_case key through its annotated accessors.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class PriceLimit extends WatchlistStock {

	private static final long serialVersionUID = 5939183962367493041L;

	/**
	 * Each limit stays 0 until its setter runs. 0 is therefore also what a missing key looks like.
	 */
	public float highLimit;

	public float lowLimit;

	public float percentLimit;

	// 最高限价
	@JSONField(name = "high_limit")
	public void setHighLimit(float highLimit) {
		this.highLimit = highLimit;
	}

	@JSONField(name = "high_limit")
	public float getHighLimit() {
		return highLimit;
	}

	// 最低限价
	@JSONField(name = "low_limit")
	public void setLowLimit(float lowLimit) {
		this.lowLimit = lowLimit;
	}

	@JSONField(name = "low_limit")
	public float getLowLimit() {
		return lowLimit;
	}

	// 涨跌幅限制
	@JSONField(name = "percent_limit")
	public void setPercentLimit(float percentLimit) {
		this.percentLimit = percentLimit;
	}

	@JSONField(name = "percent_limit")
	public float getPercentLimit() {
		return percentLimit;
	}

}

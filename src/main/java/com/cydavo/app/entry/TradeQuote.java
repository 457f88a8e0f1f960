/*
 * Quote record that extends MarketInfo with the latest trade price, the price change and the
 * change percentage, bound by fastjson through annotated accessors.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class TradeQuote extends MarketInfo {

	private static final long serialVersionUID = -3257372356288292630L;

	public float trade;
	public float priceChange;
	public float changePercent;
	
	/**
	 * These JSON keys use the same camelCase names as the fields, unlike the snake_case keys
	 * elsewhere in this package.
	 */
	@JSONField(name="trade")
	public void setTrade(float trade) {
		this.trade = trade;
	}

	@JSONField(name="trade")
	public float getTrade() {
		return trade;
	}

	@JSONField(name="priceChange")
	public void setPriceChange(float priceChange) {
		this.priceChange = priceChange;
	}

	@JSONField(name="priceChange")
	public float getPriceChange() {
		return priceChange;
	}

	@JSONField(name="changePercent")
	public void setChangePercent(float changePercent) {
		this.changePercent = changePercent;
	}
	
	@JSONField(name="changePercent")
	public float getChangePercent() {
		return changePercent;
	}
	
}

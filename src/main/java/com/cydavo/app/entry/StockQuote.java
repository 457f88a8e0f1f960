/*
 * Extends MarketInfo with quote fields: a float trade price, a tick time string, stock and market
 * status values with their info text, and a stop-trade flag, each bound to a snake_case JSON key
 * through fastjson accessors. No method here derives one field from another.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class StockQuote extends MarketInfo {
	private static final long serialVersionUID = 6318639027912895004L;

	public float trade;

	/**
	 * Tick time is kept as raw text; nothing here parses it.
	 */
	public String ticktime;

	/**
	 * stockStatus is held as a String whereas marketStatusCode is an int; each has its own info
	 * text field.
	 */
	public String stockStatus;

	public String stockStatusInfo;

	public int marketStatusCode;

	public String marketStatusInfo;

	/**
	 * An int rather than a boolean; the value is stored as sent, with no check that it is 0 or 1.
	 */
	public int isStopTrade;

	@JSONField(name = "trade")
	public void setTrade(float trade) {
		this.trade = trade;
	}

	@JSONField(name = "trade")
	public float getTrade() {
		return trade;
	}

	@JSONField(name = "ticktime")
	public void setTicktime(String ticktime) {
		this.ticktime = ticktime;
	}

	@JSONField(name = "ticktime")
	public String getTicktime() {
		return ticktime;
	}

	@JSONField(name = "stock_status")
	public void setStockStatus(String stockStatus) {
		this.stockStatus = stockStatus;
	}

	@JSONField(name = "stock_status")
	public String getStockStatus() {
		return stockStatus;
	}

	@JSONField(name = "stock_status_info")
	public void setStockStatusInfo(String stockStatusInfo) {
		this.stockStatusInfo = stockStatusInfo;
	}

	@JSONField(name = "stock_status_info")
	public String getStockStatusInfo() {
		return stockStatusInfo;
	}

	@JSONField(name = "market_status_code")
	public void setMarketStatusCode(int marketStatusCode) {
		this.marketStatusCode = marketStatusCode;
	}

	@JSONField(name = "market_status_code")
	public int getMarketStatusCode() {
		return marketStatusCode;
	}

	@JSONField(name = "market_status_info")
	public void setMarketStatusInfo(String marketStatusInfo) {
		this.marketStatusInfo = marketStatusInfo;
	}

	@JSONField(name = "market_status_info")
	public String getMarketStatusInfo() {
		return marketStatusInfo;
	}

	@JSONField(name = "is_stop_trade")
	public void setIsStopTrade(int isStopTrade) {
		this.isStopTrade = isStopTrade;
	}

	@JSONField(name = "is_stop_trade")
	public int getIsStopTrade() {
		return isStopTrade;
	}
}

/*
 * Maps "trade_list" onto a TradeRecord array that fastjson builds directly and keeps "last_time"
 * as the server's string; both are stored as given without checks.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeRecord;
import com.cydavo.common.http.BaseResponse;

public class TradeListResponse extends BaseResponse {

	private static final long serialVersionUID = -700425999201659669L;
	private TradeRecord[] trades;
	/**
	 * Left null when the reply has no "last_time" key.
	 */
	private String lastTime;

	@JSONField(name = "trade_list")
	public TradeRecord[] getTrades() {
		return trades;
	}

	@JSONField(name = "trade_list")
	public void setTrades(TradeRecord[] trades) {
		this.trades = trades;
	}

	@JSONField(name = "last_time")
	public String getLastTime() {
		return lastTime;
	}

	@JSONField(name = "last_time")
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

}

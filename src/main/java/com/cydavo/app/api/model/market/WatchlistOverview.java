/*
 * Watchlist screen data: three TradeQuote index arrays and two WatchlistStock arrays, each bound
 * by fastjson under its own key. Unlike the market overviews it extends BaseResponse directly and
 * carries no hot-stock lists. Most keys are camelCase, matching the property names, while alert
 * stocks use the snake_case key alert_stocks.
 */
package com.cydavo.app.api.model.market;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.common.http.BaseResponse;

/**
 * 自选股概况
 */
public class WatchlistOverview extends BaseResponse {

	private static final long serialVersionUID = 7056498205155598131L;

	// 指数信息
	private TradeQuote[] mainIndexList;

	/**
	 * mainIndexList1 and mainIndexList2 are read from their own keys and kept apart from
	 * mainIndexList; nothing here merges them.
	 */
	private TradeQuote[] mainIndexList1;

	private TradeQuote[] mainIndexList2;

	// 个股信息
	private WatchlistStock[] userStockList;
	
	private WatchlistStock[] alertStocks;

	@JSONField(name = "mainIndexList")
	public void setMainIndexList(TradeQuote[] mainIndexList) {
		this.mainIndexList = mainIndexList;
	}

	@JSONField(name = "mainIndexList")
	public TradeQuote[] getMainIndexList() {
		return mainIndexList;
	}

	@JSONField(name = "mainIndexList1")
	public void setMainIndexList1(TradeQuote[] mainIndexList1) {
		this.mainIndexList1 = mainIndexList1;
	}

	@JSONField(name = "mainIndexList1")
	public TradeQuote[] getMainIndexList1() {
		return mainIndexList1;
	}

	@JSONField(name = "mainIndexList2")
	public void setMainIndexList2(TradeQuote[] mainIndexList2) {
		this.mainIndexList2 = mainIndexList2;
	}

	@JSONField(name = "mainIndexList2")
	public TradeQuote[] getMainIndexList2() {
		return mainIndexList2;
	}

	@JSONField(name = "userStockList")
	public void setUserStockList(WatchlistStock[] userStockList) {
		this.userStockList = userStockList;
	}

	@JSONField(name = "userStockList")
	public WatchlistStock[] getUserStockList() {
		return userStockList;
	}

	 /**
	  * Setters store the given arrays as is, and absent keys leave fields null, so callers should
	  * check before iterating.
	  */
	 @JSONField(name = "alert_stocks")
	 public void setAlertStocks(WatchlistStock[] alertStocks) {
	    this.alertStocks = alertStocks;
	 }

	 @JSONField(name = "alert_stocks")
	 public WatchlistStock[] getAlertStocks() {
	    return alertStocks;
	 }

}

/*
 * Overview for Chinese-concept and technology stocks: three own lists, index quotes plus two
 * WatchlistStock rankings, sit beside the four hot-stock lists inherited from HotStockLists. Each
 * is bound from its snake_case key by fastjson and returned as stored.
 */
package com.cydavo.app.api.model.market;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;

/**
 * 中概股及科技股概况
 */
public class TechQuoteOverview extends HotStockLists {
	private static final long serialVersionUID = 8540735258666184127L;

	// 指数信息
	private TradeQuote[] mainStockIndex;

	// 中概股
	private WatchlistStock[] topChinaQuote;

	// 科技个股领涨个股
	private WatchlistStock[] topInternetQuote;

	@JSONField(name = "main_stock_index")
	public void setMainStockIndex(TradeQuote[] mainStockIndex) {
		this.mainStockIndex = mainStockIndex;
	}

	@JSONField(name = "main_stock_index")
	public TradeQuote[] getMainStockIndex() {
		return mainStockIndex;
	}

	/**
	 * top_china_quote and top_internet_quote share the WatchlistStock type, so the same row
	 * handling can serve both lists.
	 */
	@JSONField(name = "top_china_quote")
	public void setTopChinaQuote(WatchlistStock[] topChinaQuote) {
		this.topChinaQuote = topChinaQuote;
	}

	@JSONField(name = "top_china_quote")
	public WatchlistStock[] getTopChinaQuote() {
		return topChinaQuote;
	}

	@JSONField(name = "top_internet_quote")
	public void setTopInternetQuote(WatchlistStock[] topInternetQuote) {
		this.topInternetQuote = topInternetQuote;
	}

	@JSONField(name = "top_internet_quote")
	public WatchlistStock[] getTopInternetQuote() {
		return topInternetQuote;
	}
}

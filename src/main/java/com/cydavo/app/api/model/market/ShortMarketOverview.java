/*
 * Shorter market overview that binds five lists on top of the four hot-stock lists from
 * HotStockLists: index quotes, industry indices, gainers, losers and amplitude leaders. It uses
 * the same keys and element types as MarketOverview but has no turnover list, so a
 * top_turnover_ratio key has no field to land in here.
 */
package com.cydavo.app.api.model.market;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.entry.holding.WaveStat;

/**
 * 市场概况
 */
public class ShortMarketOverview extends HotStockLists {

	private static final long serialVersionUID = 2807836341147015238L;

	// 指数信息
	private TradeQuote[] mainStockIndex;

	// 行业指数信息
	private MarketSummary[] topStockIndustryIndex;

	// 领涨个股信息
	private WatchlistStock[] topStockQuote;

	// 领跌个股信息
	private WatchlistStock[] lowStockQuote;

	// 振幅领先个股
	private WaveStat[] topAmplitude;

	/**
	 * These fields belong to this class alone and are not shared with MarketOverview, so a change
	 * to one list's type must be made in both classes.
	 */
	@JSONField(name = "main_stock_index")
	public void setMainStockIndex(TradeQuote[] mainStockIndex) {
		this.mainStockIndex = mainStockIndex;
	}

	@JSONField(name = "main_stock_index")
	public TradeQuote[] getMainStockIndex() {
		return mainStockIndex;
	}

	@JSONField(name = "top_stock_industry_index")
	public void setTopStockIndustryIndex(MarketSummary[] topStockIndustryIndex) {
		this.topStockIndustryIndex = topStockIndustryIndex;
	}

	@JSONField(name = "top_stock_industry_index")
	public MarketSummary[] getTopStockIndustryIndex() {
		return topStockIndustryIndex;
	}

	@JSONField(name = "top_stock_quote")
	public void setTopStockQuote(WatchlistStock[] topStockQuote) {
		this.topStockQuote = topStockQuote;
	}

	@JSONField(name = "top_stock_quote")
	public WatchlistStock[] getTopStockQuote() {
		return topStockQuote;
	}

	@JSONField(name = "low_stock_quote")
	public void setLowStockQuote(WatchlistStock[] lowStockQuote) {
		this.lowStockQuote = lowStockQuote;
	}

	@JSONField(name = "low_stock_quote")
	public WatchlistStock[] getLowStockQuote() {
		return lowStockQuote;
	}

	/**
	 * top_amplitude holds WaveStat elements; an absent key leaves it null.
	 */
	@JSONField(name = "top_amplitude")
	public void setTopAmplitude(WaveStat[] topAmplitude) {
		this.topAmplitude = topAmplitude;
	}

	@JSONField(name = "top_amplitude")
	public WaveStat[] getTopAmplitude() {
		return topAmplitude;
	}
}

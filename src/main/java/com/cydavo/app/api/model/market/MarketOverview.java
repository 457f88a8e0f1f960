/*
 * Full market overview that adds six lists to the four inherited from HotStockLists, so one bound
 * object answers ten JSON keys. Index quotes use TradeQuote, industry indices MarketSummary,
 * gainers and losers WatchlistStock, and turnover and amplitude leaders their own holding stat
 * types. Every list is set straight from its key by fastjson and returned unchanged.
 */
package com.cydavo.app.api.model.market;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.entry.holding.ExchangeStat;
import com.cydavo.app.entry.holding.WaveStat;

/**
 * 市场概况
 */
public class MarketOverview extends HotStockLists {
	private static final long serialVersionUID = -9004916314456439688L;

	// 指数信息
	private TradeQuote[] mainStockIndex;

	// 行业指数信息
	private MarketSummary[] topStockIndustryIndex;

	// 领涨个股信息
	private WatchlistStock[] topStockQuote;

	// 领跌个股信息
	private WatchlistStock[] lowStockQuote;

	// 换手率领先个股
	private ExchangeStat[] topTurnoverRatio;

	// 振幅领先个股
	private WaveStat[] topAmplitude;

	/**
	 * The same key names appear in ShortMarketOverview, which declares its own copies of these
	 * fields rather than inheriting them from here.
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
	 * top_turnover_ratio is the one list this class has that ShortMarketOverview lacks, and the
	 * only use of ExchangeStat among these models.
	 */
	@JSONField(name = "top_turnover_ratio")
	public void setTopTurnoverRatio(ExchangeStat[] topTurnoverRatio) {
		this.topTurnoverRatio = topTurnoverRatio;
	}

	@JSONField(name = "top_turnover_ratio")
	public ExchangeStat[] getTopTurnoverRatio() {
		return topTurnoverRatio;
	}

	/**
	 * A missing key leaves the field null, so callers should check each list before use.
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

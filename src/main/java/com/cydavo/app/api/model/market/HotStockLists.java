/*
 * Abstract base for market overview responses that adds four ranked stock lists, each bound by
 * fastjson from its snake_case key to a typed array. MarketOverview, ShortMarketOverview and
 * TechQuoteOverview extend it, so their responses carry these lists beside their own. The setters
 * store the given array itself, and a list whose key is missing stays null.
 */
package com.cydavo.app.api.model.market;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.holding.BuyStat;
import com.cydavo.app.entry.holding.HoldingStat;
import com.cydavo.app.entry.holding.PortfolioSummary;
import com.cydavo.app.entry.holding.SearchStat;
import com.cydavo.common.http.BaseResponse;

/**
 * 热门个股列表
 */
public abstract class HotStockLists extends BaseResponse {

	private static final long serialVersionUID = -2842900844559484261L;

	// 热买个股列表
	private BuyStat[] hotBuyStockList;
	// 高盈利个股列表
	private PortfolioSummary[] highEarnStockList;
	// 高持股个股列表
	private HoldingStat[] highHoldStockList;

	// 热搜个股列表
	private SearchStat[] hotSearchStockList;

	/**
	 * Each key has a getter with the same JSONField name, so a serialized object uses the same
	 * keys it was read from.
	 */
	@JSONField(name = "hot_buy_stock_list")
	public void setHotBuyStockList(BuyStat[] hotBuyStockList) {
		this.hotBuyStockList = hotBuyStockList;
	}

	@JSONField(name = "hot_buy_stock_list")
	public BuyStat[] getHotBuyStockList() {
		return hotBuyStockList;
	}

	@JSONField(name = "high_earn_stock_list")
	public void setHighEarnStockList(PortfolioSummary[] highEarnStockList) {
		this.highEarnStockList = highEarnStockList;
	}

	@JSONField(name = "high_earn_stock_list")
	public PortfolioSummary[] getHighEarnStockList() {
		return highEarnStockList;
	}

	@JSONField(name = "high_hold_stock_list")
	public void setHighHoldStockList(HoldingStat[] highHoldStockList) {
		this.highHoldStockList = highHoldStockList;
	}

	@JSONField(name = "high_hold_stock_list")
	public HoldingStat[] getHighHoldStockList() {
		return highHoldStockList;
	}

	@JSONField(name = "hot_search_stock_list")
	public void setHotSearchStockList(SearchStat[] hotSearchStockList) {
		this.hotSearchStockList = hotSearchStockList;
	}

	@JSONField(name = "hot_search_stock_list")
	public SearchStat[] getHotSearchStockList() {
		return hotSearchStockList;
	}

}

/*
 * Groups market data by category: one TradeQuote array for the index list and five WatchlistStock
 * arrays for featured, western, Asian, commodity and exchange-rate entries. Each array is bound
 * from its own key by fastjson and handed back unchanged by its getter; absent keys leave their
 * array null.
 */
package com.cydavo.app.api.model.market;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.common.http.BaseResponse;

/**
 * 各类市场概况
 */
public class MarketCategories extends BaseResponse {
	private static final long serialVersionUID = -6095111315810149717L;

	// 大盘信息列表
	private TradeQuote[] marketList;

	// 明星个股列表
	private WatchlistStock[] featured;

	// 欧美个股列表
	private WatchlistStock[] westStock;

	// 亚洲个股列表
	private WatchlistStock[] asiaStock;

	// 商品列表
	private WatchlistStock[] goods;

	// 汇率信息列表
	private WatchlistStock[] money;

	/**
	 * Only the index list uses TradeQuote; every other category shares WatchlistStock, so code
	 * reading them can treat those five arrays alike.
	 */
	@JSONField(name = "market_list")
	public void setMarketList(TradeQuote[] marketList) {
		this.marketList = marketList;
	}

	@JSONField(name = "market_list")
	public TradeQuote[] getMarketList() {
		return marketList;
	}

	@JSONField(name = "featured")
	public void setFeatured(WatchlistStock[] featured) {
		this.featured = featured;
	}

	@JSONField(name = "featured")
	public WatchlistStock[] getFeatured() {
		return featured;
	}

	@JSONField(name = "west_stock")
	public void setWestStock(WatchlistStock[] westStock) {
		this.westStock = westStock;
	}

	@JSONField(name = "west_stock")
	public WatchlistStock[] getWestStock() {
		return westStock;
	}

	@JSONField(name = "asia_stock")
	public void setAsiaStock(WatchlistStock[] asiaStock) {
		this.asiaStock = asiaStock;
	}

	@JSONField(name = "asia_stock")
	public WatchlistStock[] getAsiaStock() {
		return asiaStock;
	}

	@JSONField(name = "goods")
	public void setGoods(WatchlistStock[] goods) {
		this.goods = goods;
	}

	@JSONField(name = "goods")
	public WatchlistStock[] getGoods() {
		return goods;
	}

	/**
	 * Setters keep the passed array reference, so later changes to that array show through the
	 * getter.
	 */
	@JSONField(name = "money")
	public void setMoney(WatchlistStock[] money) {
		this.money = money;
	}

	@JSONField(name = "money")
	public WatchlistStock[] getMoney() {
		return money;
	}
}

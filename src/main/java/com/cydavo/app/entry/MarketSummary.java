/*
 * A serializable summary of one market entry: its code, name and change percentage, plus price
 * figures for one top stock. fastjson binds it to JSON through the annotated getter and setter
 * pairs. The first three JSON keys match the Java names, while the top-stock keys use snake_case,
 * such as top_stock_symbol. Renaming a field therefore leaves the mapping intact, but editing an
 * annotation changes which JSON key is read and written. A key missing from the JSON leaves its
 * field at the Java default: null for strings and 0 for floats.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class MarketSummary implements IEntity {
	private static final long serialVersionUID = 640772205893702585L;

	/**
	 * 代码
	 */
	public String code;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 涨跌幅
	 */
	public float changePercent;
	/**
	 * These fields describe the single top stock carried with this summary. Their JSON keys come
	 * from the annotations on the accessors below.
	 */
	public String topStockSymbol;
	public String topStockName;
	public float topStockPricechange;
	public float topStockChangepercent;
	public float topStockTrade;

	@JSONField(name = "code")
	public void setCode(String code) {
		this.code = code;
	}

	@JSONField(name = "code")
	public String getCode() {
		return code;
	}

	@JSONField(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	@JSONField(name = "name")
	public String getName() {
		return name;
	}

	@JSONField(name = "changePercent")
	public void setChangePercent(float changePercent) {
		this.changePercent = changePercent;
	}

	@JSONField(name = "changePercent")
	public float getChangePercent() {
		return changePercent;
	}

	@JSONField(name = "top_stock_symbol")
	public void setTopStockSymbol(String topStockSymbol) {
		this.topStockSymbol = topStockSymbol;
	}

	@JSONField(name = "top_stock_symbol")
	public String getTopStockSymbol() {
		return topStockSymbol;
	}

	@JSONField(name = "top_stock_name")
	public void setTopStockName(String symbol) {
		// The parameter is named symbol, but it sets topStockName, which is read and written under
		// the key top_stock_name.
		this.topStockName = symbol;
	}

	@JSONField(name = "top_stock_name")
	public String getTopStockName() {
		return topStockName;
	}

	@JSONField(name = "top_stock_pricechange")
	public void setTopStockPricechange(float topStockPricechange) {
		this.topStockPricechange = topStockPricechange;
	}

	@JSONField(name = "top_stock_pricechange")
	public float getTopStockPricechange() {
		return topStockPricechange;
	}

	@JSONField(name = "top_stock_changepercent")
	public void setTopStockChangepercent(float topStockChangepercent) {
		this.topStockChangepercent = topStockChangepercent;
	}

	@JSONField(name = "top_stock_changepercent")
	public float getTopStockChangepercent() {
		return topStockChangepercent;
	}

	@JSONField(name = "top_stock_trade")
	public void setTopStockTrade(float topStockTrade) {
		this.topStockTrade = topStockTrade;
	}

	@JSONField(name = "top_stock_trade")
	public float getTopStockTrade() {
		return topStockTrade;
	}

}

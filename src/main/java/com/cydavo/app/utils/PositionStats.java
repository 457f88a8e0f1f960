/*
 * Keeps the figures for one stock position. The constructor copies holding volume and cost price
 * from the stock's hold, and updateMetrics recomputes profit and market value from the stock's
 * latest fields. The getters return cached results, so updateMetrics must run before profit or
 * market value are read. TradeHoldingStats fills the same protected fields from a trade list.
 */
package com.cydavo.app.utils;

import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.WatchlistStock;

public class PositionStats {
	protected WatchlistStock stock;
	protected float profit;
	protected float costPrice;
	protected long quantity;
	protected float marketValue;
	
	private StockHolding position;

	public PositionStats(){}
	
	/**
	 * stock.hold must be non-null, since its volume and price are read at once.
	 */
	public PositionStats(WatchlistStock stock){
		this.stock = stock;
		this.position = stock.hold;
		this.quantity = position.volume;
		this.costPrice = position.price;
	}
	/**
	 * 根据stock中存储的最新市场数据以及持仓数据，更新数据项
	 */
	public void updateMetrics(){
		profit = calcProfit(stock.trade, costPrice, quantity);
		// With a long quantity, Java picks the static calcValue(long, float) overload over the
		// protected float one; both return the same product.
		marketValue = calcValue(quantity, stock.pricechange);
	}

	public float getProfit(){
		return profit;
	}
	
	public float getCostPrice(){
		return costPrice;
	}
	
	public long getQuantity(){
		return quantity;
	}
	
	public float getMarketValue(){
		return marketValue;
	}
	
	/**
	 * Last price 12, cost 10 and quantity 100 give a profit of 200.
	 */
	protected float calcProfit(float lastPrice, float costPrice, long quantity){
		return (lastPrice - costPrice) * quantity;
	}
	
	protected float calcValue(float quantity, float change){
		return quantity * change;
	}
	
	public static float quantityTimesPrice(long quantity, float price){
		return quantity * price;
	}
	
	/**
	 * A value of 11 against 10 gives 0.1, a 10% rise.
	 */
	public static float relativeChange(float value1, float value2){
		return value1 / value2 - 1;
	}

	public static float calcValue(long quantity, float price) {
		return quantityTimesPrice(quantity, price);
	}
}

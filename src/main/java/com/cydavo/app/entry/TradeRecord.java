/*
 * Binds one trade entry through fastjson: direction, price, return, a cap percentage, time, the
 * traded WatchlistStock and the trader's UserProfile2. Each getter and setter pair shares one
 * @JSONField name, so a key maps to the same field in both directions. Nested stock and trader
 * objects are bound by fastjson into their own classes.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户交易记录
 */
public class TradeRecord implements IEntity {

    private static final long serialVersionUID = 2585353707454434411L;

    /**
     * Bound to the key is_buy, yet held as an int, not a boolean.
     */
    public int buyOrSell;

    public float tradePrice;

    /**
     * Mapped to earn_roi and stored as given; nothing here scales it.
     */
    public float earnRoi;

    /**
     * Bound to cap_per through the accessors at the end of the class.
     */
    public float capPer;

    public String tradeTime;

    public WatchlistStock stock;
    
    public UserProfile2 trader;

    @JSONField(name = "is_buy")
    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    @JSONField(name = "is_buy")
    public int getBuyOrSell() {
        return buyOrSell;
    }

    @JSONField(name = "trade_price")
    public void setTradePrice(float tradePrice) {
        this.tradePrice = tradePrice;
    }

    @JSONField(name = "trade_price")
    public float getTradePrice() {
        return tradePrice;
    }

    @JSONField(name = "earn_roi")
    public void setEarnRoi(float earnRoi) {
        this.earnRoi = earnRoi;
    }

    @JSONField(name = "earn_roi")
    public float getEarnRoi() {
        return earnRoi;
    }

    /**
     * The parameter is named openTime, but it sets tradeTime under the key trade_time.
     */
    @JSONField(name = "trade_time")
    public void setTradeTime(String openTime) {
        this.tradeTime = openTime;
    }

    @JSONField(name = "trade_time")
    public String getTradeTime() {
        return tradeTime;
    }

    /**
     * Stays null when the stock key is absent.
     */
    @JSONField(name = "stock")
    public WatchlistStock getStock() {
        return stock;
    }

    @JSONField(name = "stock")
    public void setStock(WatchlistStock stock) {
        this.stock = stock;
    }
    
    @JSONField(name = "trader")
    public UserProfile2 getTrader() {
		return trader;
	}
    
    @JSONField(name = "trader")
	public void setTrader(UserProfile2 trader) {
		this.trader = trader;
	}

    @JSONField(name = "cap_per")
	public float getCapPer() {
		return capPer;
	}

    @JSONField(name = "cap_per")
	public void setCapPer(float capPer) {
		this.capPer = capPer;
	}
    
}

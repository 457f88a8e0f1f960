/*
 * Extends MarketInfo with one executed order bound by fastjson: a buy-or-sell code, a trade price,
 * a volume and a trade time, each under a snake_case key shared by its getter and setter.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class TradeOrder extends MarketInfo {

    private static final long serialVersionUID = -7049743527765290555L;

    /**
     * An int code; this class gives no meaning to particular values.
     */
    public int buyOrSell;

    /**
     * Kept as text, so no numeric rounding happens here and callers must parse it themselves.
     */
    public String tradePrice;

    /**
     * A long, so large volumes are stored exactly, unlike the float volumes of a quote.
     */
    public long volume;

    public String tradeTime;
    
    @JSONField(name = "buy_or_sell")
	public void setBuyOrSell(int buyOrSell) {
		this.buyOrSell = buyOrSell;
	}

    @JSONField(name = "buy_or_sell")
	public int getBuyOrSell() {
		return buyOrSell;
	}

    @JSONField(name = "trade_price")
	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}

    @JSONField(name = "trade_price")
	public String getTradePrice() {
		return tradePrice;
	}

    @JSONField(name = "volume")
	public void setVolume(long volume) {
		this.volume = volume;
	}

    @JSONField(name = "volume")
	public long getVolume() {
		return volume;
	}

    @JSONField(name = "trade_time")
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

    @JSONField(name = "trade_time")
	public String getTradeTime() {
		return tradeTime;
	}
    
}

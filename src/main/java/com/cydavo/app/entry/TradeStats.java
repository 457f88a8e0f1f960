/*
 * Extends UserProfile3 with trading figures: a float roiAll, a trade volume and price, and a
 * separate plain volume and price, each bound to its own JSON key through fastjson accessors.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class TradeStats extends UserProfile3 {
	private static final long serialVersionUID = -7298506913405734310L;

	public float roiAll;

	public long tradeVolume;

	public float tradePrice;

	/**
	 * volume and price are distinct from tradeVolume and tradePrice, read from the keys volume and
	 * price rather than trade_volume and trade_price; nothing here links them.
	 */
	public long volume;

	public float price;

	@JSONField(name = "roi_all")
	public void setRoiAll(float roiAll) {
		this.roiAll = roiAll;
	}

	@JSONField(name = "roi_all")
	public float getRoiAll() {
		return roiAll;
	}

	@JSONField(name = "trade_volume")
	public void setTradeVolume(long tradeVolume) {
		this.tradeVolume = tradeVolume;
	}

	@JSONField(name = "trade_volume")
	public long getTradeVolume() {
		return tradeVolume;
	}

	@JSONField(name = "trade_price")
	public void setTradePrice(float tradePrice) {
		this.tradePrice = tradePrice;
	}

	@JSONField(name = "trade_price")
	public float getTradePrice() {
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

	@JSONField(name = "price")
	public void setPrice(float price) {
		this.price = price;
	}

	@JSONField(name = "price")
	public float getPrice() {
		return price;
	}
}

package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class OrderResult.
 */
public class OrderResult implements IEntity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4786754921842549449L;
	
	/**
	 * fastjson maps these fields through the annotated accessors. fromJson fills them from an
	 * org.json object instead.
	 */
	public int buyOrSell;
	public String tradePrice;
	public String earn;
	/**
	 * Gets the buy or sell.
	 *
	 * @return the buy or sell
	 */
	@JSONField(name = "buy_or_sell")
	public int getBuyOrSell() {
		return buyOrSell;
	}

	/**
	 * Sets the buy or sell.
	 *
	 * @param buyOrSell
	 *            the new buy or sell
	 */
	@JSONField(name = "buy_or_sell")
	public void setBuyOrSell(int buyOrSell) {
		this.buyOrSell = buyOrSell;
	}

	/**
	 * Gets the trade price.
	 *
	 * 成交价
	 *
	 * @return the trade price
	 */
	@JSONField(name = "trade_price")
	public String getTradePrice() {
		return tradePrice;
	}

	/**
	 * Sets the trade price.
	 *
	 * @param tradePrice
	 *            the new trade price
	 */
	@JSONField(name = "trade_price")
	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}

	/**
	 * Gets the earn.
	 *
	 * 收益
	 *
	 * @return the earn
	 */
	@JSONField(name = "earn")
	public String getEarn() {
		return earn;
	}

	/**
	 * Sets the earn.
	 *
	 * @param earn
	 *            the new earn
	 */
	@JSONField(name = "earn")
	public void setEarn(String earn) {
		this.earn = earn;
	}
	
	/**
	 * A null object does nothing. Keys are checked with has() only, so a JSON null under
	 * buy_or_sell makes getInt throw, and parsing stops with buyOrSell unchanged.
	 */
	public void fromJson(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.has("buy_or_sell")) {
					buyOrSell = jsonObject.getInt("buy_or_sell");
				}
				if (jsonObject.has("trade_price")) {
					tradePrice = jsonObject.getString("trade_price");
				}
				if (jsonObject.has("earn")) {
					earn = jsonObject.getString("earn");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

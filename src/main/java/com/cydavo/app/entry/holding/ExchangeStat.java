/*
 * Adds to WatchlistStock a float named exchange, which fastjson maps to the JSON key exchange
 * through its annotated getter and setter.
 */
package com.cydavo.app.entry.holding;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.WatchlistStock;

public class ExchangeStat extends WatchlistStock{
	private static final long serialVersionUID = 921767163981838595L;
	public float exchange;
	@JSONField(name = "exchange")
	public void setExchange(float exchange)
	{
		this.exchange = exchange;
	}
	@JSONField(name = "exchange")
	public float getExchange()
	{
		return this.exchange;
	}
}

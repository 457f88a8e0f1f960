/*
 * Pairs a float price with a long volume, each bound to its same-named JSON key by a fastjson
 * getter and setter.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class PriceVolume implements IEntity {
	private static final long serialVersionUID = -6186531126177410430L;

	public float price;

	public long volume;

	@JSONField(name = "price")
	public void setPrice(float price) {
		this.price = price;
	}

	@JSONField(name = "price")
	public float getPrice() {
		return price;
	}

	@JSONField(name = "volume")
	public void setVolume(long volume) {
		this.volume = volume;
	}

	@JSONField(name = "volume")
	public long getVolume() {
		return volume;
	}
}

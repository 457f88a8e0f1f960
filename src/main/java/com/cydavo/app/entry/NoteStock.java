package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A stock of the user's real-trade notes: the holding id ("hid"), the cost price ("price") and
 * the amount held ("volume"), handed to the note screens as the "stock note" extra.
 */
public class NoteStock extends MarketInfo {
	private static final long serialVersionUID = 3196518530287011462L;
	public String hid;
	public double cost;
	public int holdAmount;

	/**
	 * Keys are bound through annotated getter and setter pairs, so renaming a Java field leaves
	 * the JSON keys unchanged.
	 */
	@JSONField(name = "hid")
	public void setHid(String hid) {
		this.hid = hid;
	}

	@JSONField(name = "hid")
	public String getHid() {
		return hid;
	}

	@JSONField(name = "price")
	public void setCost(double cost) {
		this.cost = cost;
	}

	@JSONField(name = "price")
	public double getCost() {
		return cost;
	}

	@JSONField(name = "volume")
	public void setHoldAmount(int holdAmount) {
		this.holdAmount = holdAmount;
	}

	@JSONField(name = "volume")
	public int getHoldAmount() {
		return holdAmount;
	}
}

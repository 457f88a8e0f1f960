/*
 * Holds a five-level book of buy prices and volumes and sell prices and volumes, with each level
 * numbered 1 to 5. Every field is bound to an m_-prefixed snake_case JSON key through its own
 * fastjson getter and setter. No method relates one field to another, so the class does no
 * ordering, totals or validation of the levels.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderBook implements IEntity {

	private static final long serialVersionUID = -3356357103018779329L;

	/**
	 * Buy prices for levels 1 to 5, read from keys m_buy_price1 to m_buy_price5; a level missing
	 * from the JSON stays at 0.0f on a new instance.
	 */
	public float buyPrice1;

	public float buyPrice2;

	public float buyPrice3;

	public float buyPrice4;

	public float buyPrice5;

	/**
	 * Buy volumes for the same five numbered levels, held as long and read from m_buy_vol1 to
	 * m_buy_vol5.
	 */
	public long buyVol1;

	public long buyVol2;

	public long buyVol3;

	public long buyVol4;

	public long buyVol5;

	/**
	 * Sell prices for levels 1 to 5, read from m_sell_price1 to m_sell_price5.
	 */
	public float sellPrice1;

	public float sellPrice2;

	public float sellPrice3;

	public float sellPrice4;

	public float sellPrice5;

	/**
	 * Sell volumes for levels 1 to 5, held as long and read from m_sell_vol1 to m_sell_vol5.
	 */
	public long sellVol1;

	public long sellVol2;

	public long sellVol3;

	public long sellVol4;

	public long sellVol5;

	/**
	 * The annotation, not the method name setMBuyPrice1, fixes the JSON key, so renaming an
	 * accessor leaves the wire format alone, while editing an annotation name changes it in both
	 * directions.
	 */
	@JSONField(name = "m_buy_price1")
	public void setMBuyPrice1(float buyPrice1) {
		this.buyPrice1 = buyPrice1;
	}

	@JSONField(name = "m_buy_price1")
	public float getMBuyPrice1() {
		return buyPrice1;
	}

	@JSONField(name = "m_buy_price2")
	public void setMBuyPrice2(float buyPrice2) {
		this.buyPrice2 = buyPrice2;
	}

	@JSONField(name = "m_buy_price2")
	public float getMBuyPrice2() {
		return buyPrice2;
	}

	@JSONField(name = "m_buy_price3")
	public void setMBuyPrice3(float buyPrice3) {
		this.buyPrice3 = buyPrice3;
	}

	@JSONField(name = "m_buy_price3")
	public float getMBuyPrice3() {
		return buyPrice3;
	}

	@JSONField(name = "m_buy_price4")
	public void setMBuyPrice4(float buyPrice4) {
		this.buyPrice4 = buyPrice4;
	}

	@JSONField(name = "m_buy_price4")
	public float getMBuyPrice4() {
		return buyPrice4;
	}

	@JSONField(name = "m_buy_price5")
	public void setMBuyPrice5(float buyPrice5) {
		this.buyPrice5 = buyPrice5;
	}

	@JSONField(name = "m_buy_price5")
	public float getMBuyPrice5() {
		return buyPrice5;
	}

	/**
	 * This setter takes an int and widens it into the long field, as do the setters for buy levels
	 * 2 and 3; levels 4 and 5 take a long directly.
	 */
	@JSONField(name = "m_buy_vol1")
	public void setMBuyVol1(int buyVol1) {
		this.buyVol1 = buyVol1;
	}

	@JSONField(name = "m_buy_vol1")
	public long getMBuyVol1() {
		return buyVol1;
	}

	@JSONField(name = "m_buy_vol2")
	public void setMBuyVol2(int buyVol2) {
		this.buyVol2 = buyVol2;
	}

	@JSONField(name = "m_buy_vol2")
	public long getMBuyVol2() {
		return buyVol2;
	}

	@JSONField(name = "m_buy_vol3")
	public void setMBuyVol3(int buyVol3) {
		this.buyVol3 = buyVol3;
	}

	@JSONField(name = "m_buy_vol3")
	public long getMBuyVol3() {
		return buyVol3;
	}

	@JSONField(name = "m_buy_vol4")
	public void setMBuyVol4(long buyVol4) {
		this.buyVol4 = buyVol4;
	}

	@JSONField(name = "m_buy_vol4")
	public long getMBuyVol4() {
		return buyVol4;
	}

	@JSONField(name = "m_buy_vol5")
	public void setMBuyVol5(long buyVol5) {
		this.buyVol5 = buyVol5;
	}

	@JSONField(name = "m_buy_vol5")
	public long getMBuyVol5() {
		return buyVol5;
	}

	@JSONField(name = "m_sell_price1")
	public void setMSellPrice1(float sellPrice1) {
		this.sellPrice1 = sellPrice1;
	}

	@JSONField(name = "m_sell_price1")
	public float getMSellPrice1() {
		return sellPrice1;
	}

	@JSONField(name = "m_sell_price2")
	public void setMSellPrice2(float sellPrice2) {
		this.sellPrice2 = sellPrice2;
	}

	@JSONField(name = "m_sell_price2")
	public float getMSellPrice2() {
		return sellPrice2;
	}

	@JSONField(name = "m_sell_price3")
	public void setMSellPrice3(float sellPrice3) {
		this.sellPrice3 = sellPrice3;
	}

	@JSONField(name = "m_sell_price3")
	public float getMSellPrice3() {
		return sellPrice3;
	}

	@JSONField(name = "m_sell_price4")
	public void setMSellPrice4(float sellPrice4) {
		this.sellPrice4 = sellPrice4;
	}

	@JSONField(name = "m_sell_price4")
	public float getMSellPrice4() {
		return sellPrice4;
	}

	@JSONField(name = "m_sell_price5")
	public void setMSellPrice5(float sellPrice5) {
		this.sellPrice5 = sellPrice5;
	}

	@JSONField(name = "m_sell_price5")
	public float getMSellPrice5() {
		return sellPrice5;
	}

	/**
	 * Like buy levels 1 to 3, this setter takes an int; sell levels 2 to 4 take a long, and level
	 * 5 again takes an int.
	 */
	@JSONField(name = "m_sell_vol1")
	public void setMSellVol1(int sellVol1) {
		this.sellVol1 = sellVol1;
	}

	@JSONField(name = "m_sell_vol1")
	public long getMSellVol1() {
		return sellVol1;
	}

	@JSONField(name = "m_sell_vol2")
	public void setMSellVol2(long sellVol2) {
		this.sellVol2 = sellVol2;
	}

	@JSONField(name = "m_sell_vol2")
	public long getMSellVol2() {
		return sellVol2;
	}

	@JSONField(name = "m_sell_vol3")
	public void setMSellVol3(long sellVol3) {
		this.sellVol3 = sellVol3;
	}

	@JSONField(name = "m_sell_vol3")
	public long getMSellVol3() {
		return sellVol3;
	}

	@JSONField(name = "m_sell_vol4")
	public void setMSellVol4(long sellVol4) {
		this.sellVol4 = sellVol4;
	}

	@JSONField(name = "m_sell_vol4")
	public long getMSellVol4() {
		return sellVol4;
	}

	@JSONField(name = "m_sell_vol5")
	public void setMSellVol5(int sellVol5) {
		this.sellVol5 = sellVol5;
	}

	@JSONField(name = "m_sell_vol5")
	public long getMSellVol5() {
		return sellVol5;
	}
}

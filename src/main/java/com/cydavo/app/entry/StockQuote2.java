/*
 * Extends MarketInfo with a quote snapshot that fastjson binds: an optional StockHolding, a trade
 * price, a change percent, a point remainder, upper and lower stop prices, and five numbered buy
 * and sell levels, each with a price and a volume. Each property's getter and setter carry the
 * same @JSONField name, so parsing and serializing use the same snake_case key. The class holds no
 * logic beyond assigning fields.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class StockQuote2 extends MarketInfo {

    private static final long serialVersionUID = -2820548561425666572L;

    /**
     * Stays null when the JSON has no hold key.
     */
    public StockHolding hold;

    /**
     * Bound to the JSON key trade, not trade_price.
     */
    public float tradePrice;

    /**
     * Bound to the key changepercent, all lower case and without an underscore.
     */
    public float changePercent;

    public float pointRemainder;

    public float upStopPrice;

    public float downStopPrice;

    /**
     * Buy levels 1 to 5 each pair mBuyPriceN with mBuyVolN under the keys m_buy_priceN and
     * m_buy_volN. A level missing from the JSON stays at 0.
     */
    public float mBuyPrice1;

    public float mBuyPrice2;

    public float mBuyPrice3;

    public float mBuyPrice4;

    public float mBuyPrice5;

    /**
     * Volumes are floats, which hold whole numbers exactly only up to 16,777,216; for example,
     * 16,777,217 is stored as 16,777,216.
     */
    public float mBuyVol1;

    public float mBuyVol2;

    public float mBuyVol3;

    public float mBuyVol4;

    public float mBuyVol5;

    /**
     * Sell levels 1 to 5 mirror the buy levels, using the keys m_sell_priceN and m_sell_volN.
     */
    public float mSellPrice1;

    public float mSellPrice2;

    public float mSellPrice3;

    public float mSellPrice4;

    public float mSellPrice5;

    /**
     * Sell volumes share the float precision limit of the buy volumes.
     */
    public float mSellVol1;

    public float mSellVol2;

    public float mSellVol3;

    public float mSellVol4;

    public float mSellVol5;
    
    @JSONField(name = "hold")
    public StockHolding getHold() {
		return hold;
	}

    @JSONField(name = "hold")
	public void setHold(StockHolding hold) {
		this.hold = hold;
	}
    
    /**
     * The setter name setTrade differs from the field name, and the JSON name trade links the two.
     */
    @JSONField(name = "trade")
	public void setTrade(float tradePrice) {
		this.tradePrice = tradePrice;
	}

    @JSONField(name = "trade")
	public float getTrade() {
		return tradePrice;
	}

    @JSONField(name = "changepercent")
	public void setChangepercent(float changepercent) {
		this.changePercent = changepercent;
	}

    @JSONField(name = "changepercent")
	public float getChangepercent() {
		return changePercent;
	}

    /**
     * Mapped to point_remainder; the value is stored as given, with no rounding.
     */
    @JSONField(name = "point_remainder")
	public void setPointRemainder(float pointRemainder) {
		this.pointRemainder = pointRemainder;
	}

    @JSONField(name = "point_remainder")
	public float getPointRemainder() {
		return pointRemainder;
	}

    /**
     * The upper and lower stop prices are separate keys, up_stop_price and down_stop_price, and
     * each defaults to 0 when absent.
     */
    @JSONField(name = "up_stop_price")
	public void setUpStopPrice(float upStopPrice) {
		this.upStopPrice = upStopPrice;
	}


    @JSONField(name = "up_stop_price")
	public float getUpStopPrice() {
		return upStopPrice;
	}

    @JSONField(name = "down_stop_price")
	public void setDownStopPrice(float downStopPrice) {
		this.downStopPrice = downStopPrice;
	}

    @JSONField(name = "down_stop_price")
	public float getDownStopPrice() {
		return downStopPrice;
	}

    /**
     * The buy and sell accessors from here on repeat the same pattern, one setter and getter pair
     * per level under its own key.
     */
    @JSONField(name = "m_buy_price1")
	public void setMBuyPrice1(float mBuyPrice1) {
		this.mBuyPrice1 = mBuyPrice1;
	}
    
    @JSONField(name = "m_buy_price1")
	public float getMBuyPrice1() {
		return mBuyPrice1;
	}

	@JSONField(name = "m_buy_price2")
	public void setMBuyPrice2(float mBuyPrice2) {
		this.mBuyPrice2 = mBuyPrice2;
	}

	@JSONField(name = "m_buy_price2")
	public float getMBuyPrice2() {
		return mBuyPrice2;
	}

	@JSONField(name = "m_buy_price3")
	public void setMBuyPrice3(float mBuyPrice3) {
		this.mBuyPrice3 = mBuyPrice3;
	}

	@JSONField(name = "m_buy_price3")
	public float getMBuyPrice3() {
		return mBuyPrice3;
	}

	@JSONField(name = "m_buy_price4")
	public void setMBuyPrice4(float mBuyPrice4) {
		this.mBuyPrice4 = mBuyPrice4;
	}

	@JSONField(name = "m_buy_price4")
	public float getMBuyPrice4() {
		return mBuyPrice4;
	}

	@JSONField(name = "m_buy_price5")
	public void setMBuyPrice5(float mBuyPrice5) {
		this.mBuyPrice5 = mBuyPrice5;
	}

	@JSONField(name = "m_buy_price5")
	public float getMBuyPrice5() {
		return mBuyPrice5;
	}

	@JSONField(name = "m_buy_vol1")
	public void setMBuyVol1(float mBuyVol1) {
		this.mBuyVol1 = mBuyVol1;
	}

	@JSONField(name = "m_buy_vol1")
	public float getMBuyVol1() {
		return mBuyVol1;
	}

	@JSONField(name = "m_buy_vol2")
	public void setMBuyVol2(float mBuyVol2) {
		this.mBuyVol2 = mBuyVol2;
	}

	@JSONField(name = "m_buy_vol2")
	public float getMBuyVol2() {
		return mBuyVol2;
	}

	@JSONField(name = "m_buy_vol3")
	public void setMBuyVol3(float mBuyVol3) {
		this.mBuyVol3 = mBuyVol3;
	}

	@JSONField(name = "m_buy_vol3")
	public float getMBuyVol3() {
		return mBuyVol3;
	}

	@JSONField(name = "m_buy_vol4")
	public void setMBuyVol4(float mBuyVol4) {
		this.mBuyVol4 = mBuyVol4;
	}

	@JSONField(name = "m_buy_vol4")
	public float getMBuyVol4() {
		return mBuyVol4;
	}

	@JSONField(name = "m_buy_vol5")
	public void setMBuyVol5(float mBuyVol5) {
		this.mBuyVol5 = mBuyVol5;
	}

	@JSONField(name = "m_buy_vol5")
	public float getMBuyVol5() {
		return mBuyVol5;
	}

	@JSONField(name = "m_sell_price1")
	public void setMSellPrice1(float mSellPrice1) {
		this.mSellPrice1 = mSellPrice1;
	}

	@JSONField(name = "m_sell_price1")
	public float getMSellPrice1() {
		return mSellPrice1;
	}

	@JSONField(name = "m_sell_price2")
	public void setMSellPrice2(float mSellPrice2) {
		this.mSellPrice2 = mSellPrice2;
	}

	@JSONField(name = "m_sell_price2")
	public float getMSellPrice2() {
		return mSellPrice2;
	}

	@JSONField(name = "m_sell_price3")
	public void setMSellPrice3(float mSellPrice3) {
		this.mSellPrice3 = mSellPrice3;
	}

	@JSONField(name = "m_sell_price3")
	public float getMSellPrice3() {
		return mSellPrice3;
	}

	@JSONField(name = "m_sell_price4")
	public void setMSellPrice4(float mSellPrice4) {
		this.mSellPrice4 = mSellPrice4;
	}

	@JSONField(name = "m_sell_price4")
	public float getMSellPrice4() {
		return mSellPrice4;
	}

	@JSONField(name = "m_sell_price5")
	public void setMSellPrice5(float mSellPrice5) {
		this.mSellPrice5 = mSellPrice5;
	}

	@JSONField(name = "m_sell_price5")
	public float getMSellPrice5() {
		return mSellPrice5;
	}

	@JSONField(name = "m_sell_vol1")
	public void setMSellVol1(float mSellVol1) {
		this.mSellVol1 = mSellVol1;
	}

	@JSONField(name = "m_sell_vol1")
	public float getMSellVol1() {
		return mSellVol1;
	}

	@JSONField(name = "m_sell_vol2")
	public void setMSellVol2(float mSellVol2) {
		this.mSellVol2 = mSellVol2;
	}

	@JSONField(name = "m_sell_vol2")
	public float getMSellVol2() {
		return mSellVol2;
	}

	@JSONField(name = "m_sell_vol3")
	public void setMSellVol3(float mSellVol3) {
		this.mSellVol3 = mSellVol3;
	}

	@JSONField(name = "m_sell_vol3")
	public float getMSellVol3() {
		return mSellVol3;
	}

	@JSONField(name = "m_sell_vol4")
	public void setMSellVol4(float mSellVol4) {
		this.mSellVol4 = mSellVol4;
	}

	@JSONField(name = "m_sell_vol4")
	public float getMSellVol4() {
		return mSellVol4;
	}

	/**
	 * Last of the ten level pairs; m_sell_vol5 completes the sell side.
	 */
	@JSONField(name = "m_sell_vol5")
	public void setMSellVol5(float mSellVol5) {
		this.mSellVol5 = mSellVol5;
	}

	@JSONField(name = "m_sell_vol5")
	public float getMSellVol5() {
		return mSellVol5;
	}
	
}

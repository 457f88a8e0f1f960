/*
 * Fastjson bean for one trade record on top of MarketInfo: hold id, buy-or-sell code, price,
 * volume, amount, time, current held volume, total earnings, reason and average price. Each getter
 * and setter pair carries the same @JSONField name, so reading and writing use one snake_case key;
 * for example trade_price maps to tradePrice.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class TradeRecord2 extends MarketInfo {

    private static final long serialVersionUID = -8340855928570909277L;

    public String holdId;
    
    @JSONField(name = "hold_id")
    public String getHoldId() { return holdId; }

    @JSONField(name = "hold_id")
    public void setHoldId(String holdId) { this.holdId=holdId; }
    
    /**
     * An int code read from buy_or_sell; no range check is made on it here.
     */
    public int buyOrSell;
    
    @JSONField(name = "buy_or_sell")
    public int getBuyOrSell() { return buyOrSell; }

    @JSONField(name = "buy_or_sell")
    public void setBuyOrSell(int buyOrSell) { this.buyOrSell=buyOrSell; }
    
    public float tradePrice;
    
    @JSONField(name = "trade_price")
    public float getTradePrice() { return tradePrice; }

    @JSONField(name = "trade_price")
    public void setTradePrice(float tradePrice) { this.tradePrice=tradePrice; }
    
    /**
     * Volume and current_hold_vol are long counts, while price, amount, earnings and average price
     * are float, which carries about seven significant digits.
     */
    public long volume;
    
    @JSONField(name = "volume")
    public long getVolume() { return volume; }

    @JSONField(name = "volume")
    public void setVolume(long volume) { this.volume=volume; }
    
    public float amount;
    
    @JSONField(name = "amount")
    public float getAmount() { return amount; }

    @JSONField(name = "amount")
    public void setAmount(float amount) { this.amount=amount; }
    
    public String tradeTime;
    
    @JSONField(name = "trade_time")
    public String getTradeTime() { return tradeTime; }

    @JSONField(name = "trade_time")
    public void setTradeTime(String tradeTime) { this.tradeTime=tradeTime; }
    
    public long currentHoldVol;
    
    @JSONField(name = "current_hold_vol")
    public long getCurrentHoldVol() { return currentHoldVol; }

    @JSONField(name = "current_hold_vol")
    public void setCurrentHoldVol(long currentHoldVol) { this.currentHoldVol=currentHoldVol; }
    
    public float totalEarn;
    
    @JSONField(name = "total_earn")
    public float getTotalEarn() { return totalEarn; }

    @JSONField(name = "total_earn")
    public void setTotalEarn(float totalEarn) { this.totalEarn=totalEarn; }
    
    public String reason;
    
    @JSONField(name = "reason")
    public String getReason() { return reason; }

    @JSONField(name = "reason")
    public void setReason(String reason) { this.reason=reason; }

    /**
     * Like every other field here, it stays 0 on a new object when fastjson finds no average_price
     * key.
     */
    public float averagePrice;
    
    @JSONField(name = "average_price")
    public float getAveragePrice() { return averagePrice; }

    @JSONField(name = "average_price")
    public void setAveragePrice(float averagePrice) { this.averagePrice=averagePrice; }
}

/*
 * Holds one trade order on top of the market fields from MarketInfo, read either through the
 * fastjson accessors or from JSON text. applyJsonString first lets MarketInfo fill symbol, code,
 * name, logo, region and the black logo, then parses the same text again for the order keys.
 * applyJson is not overridden, so passing a JSONObject to applyJson fills only the MarketInfo
 * fields.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeOrder2 extends MarketInfo {

    private static final long serialVersionUID = 5614771393378511186L;
    
    // 买卖方向
    public int buyOrSell;
    // 金额
    public float amount;
    // 委托原因
    public String reason;
    // 手续费
    public float poundage;
    // 委托价
    public float orderPrice;
    // 委托股数
    public long volume;
    // 交易者uid
    public long uid;
    // 委托时间
    public String orderTime;
    // 当前价格
    public float trade;
    // 涨幅
    public float changepercent;
    /**
     * id and uid are both longs read through getLong, so values beyond the int range fit.
     */
    public long id;
    
    @Override
    public void applyJsonString(String info) {
        // super runs first and parses info on its own; if info is not valid JSON, both parses
        // fail, each prints a trace, and no field changes.
        super.applyJsonString(info);
        try {
            JSONObject json = new JSONObject(info);
            // The order keys below share one try, so the first key that cannot be read stops the
            // rest, and the fields read before it keep their new values.
            if(!json.isNull("uid")){
                uid = json.getLong("uid");
            }
            if(!json.isNull("buy_or_sell")){
                buyOrSell = json.getInt("buy_or_sell");
            }
            if(!json.isNull("order_price")){
                // Numbers are read as double and narrowed to float, which keeps about seven
                // significant digits: an order_price of 12.3456789 becomes about 12.345679.
                orderPrice = (float) json.getDouble("order_price");
            }
            if(!json.isNull("poundage")){
                poundage = (float) json.getDouble("poundage");
            } 
            if(!json.isNull("changepercent")){
                changepercent = (float) json.getDouble("changepercent");
            }
            // volume is a long, so values beyond the int range still parse.
            if(!json.isNull("volume")){
                volume = json.getLong("volume");
            }
            if(!json.isNull("amount")){
                amount = (float) json.getDouble("amount");
            }
            // Here isNull() is used, as for the other keys, so a present JSON null is skipped and
            // trade, orderTime and id are still read.
            if(!json.isNull("reason")){
                reason = json.getString("reason");
            }
            if(!json.isNull("trade")){
                trade = (float) json.getDouble("trade");
            }
            // This key is the camelCase orderTime, unlike the snake_case keys above, and the
            // fastjson accessors use the same spelling, so both ways of reading need it exactly as
            // written.
            if(!json.isNull("orderTime")){
                orderTime = json.getString("orderTime");
            }
            if(!json.isNull("id")){
                id = json.getLong("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * buy_or_sell is stored as the raw int, with no check on its value.
     */
    @JSONField(name = "buy_or_sell")
    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    @JSONField(name = "buy_or_sell")
    public int getBuyOrSell() {
        return buyOrSell;
    }

    @JSONField(name = "amount")
    public void setAmount(float amount) {
        this.amount = amount;
    }

    @JSONField(name = "amount")
    public float getAmount() {
        return amount;
    }

    @JSONField(name = "reason")
    public void setReason(String reason) {
        this.reason = reason;
    }

    @JSONField(name = "reason")
    public String getReason() {
        return reason;
    }

    @JSONField(name = "poundage")
    public void setPoundage(float poundage) {
        this.poundage = poundage;
    }

    @JSONField(name = "poundage")
    public float getPoundage() {
        return poundage;
    }

    @JSONField(name = "order_price")
    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    @JSONField(name = "order_price")
    public float getOrderPrice() {
        return orderPrice;
    }

    @JSONField(name = "volume")
    public void setVolume(long volume) {
        this.volume = volume;
    }

    @JSONField(name = "volume")
    public long getVolume() {
        return volume;
    }

    @JSONField(name = "uid")
    public void setUid(long uid) {
        this.uid = uid;
    }

    @JSONField(name = "uid")
    public long getUid() {
        return uid;
    }

    @JSONField(name = "orderTime")
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    @JSONField(name = "orderTime")
    public String getOrderTime() {
        return orderTime;
    }

    @JSONField(name = "trade")
    public void setTrade(float trade) {
        this.trade = trade;
    }

    @JSONField(name = "trade")
    public float getTrade() {
        return trade;
    }

    @JSONField(name = "changepercent")
    public void setChangepercent(float changepercent) {
        this.changepercent = changepercent;
    }

    @JSONField(name = "changepercent")
    public float getChangepercent() {
        return changepercent;
    }

    @JSONField(name = "id")
    public void setId(long id) {
        this.id = id;
    }

    @JSONField(name = "id")
    public long getId() {
        return id;
    }
    
}

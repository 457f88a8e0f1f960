/*
 * Holds today's open orders and finished orders as two arrays that fastjson fills from the
 * response body; each stays null when the response lacks its key.
 */
package com.cydavo.app.note;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.TradeRecord2;
import com.cydavo.common.http.BaseResponse;

/**
 * Today's trades of the real-trade note: the orders still open ("orders") and the orders done
 * ("finish_orders").
 */
public class TodayTradeResult extends BaseResponse {

    private static final long serialVersionUID = -2470181355224470843L;

    private TradeOrder2[] orders;

    private TradeRecord2[] finishOrders;

    @JSONField(name = "orders")
    public TradeOrder2[] getOrders() {
        return orders;
    }

    @JSONField(name = "orders")
    public void setOrders(TradeOrder2[] orders) {
        this.orders = orders;
    }

    /**
     * The annotation on both getter and setter ties the key finish_orders to this field for
     * reading and writing alike.
     */
    @JSONField(name = "finish_orders")
    public TradeRecord2[] getFinishOrders() {
        return finishOrders;
    }

    @JSONField(name = "finish_orders")
    public void setFinishOrders(TradeRecord2[] finishOrders) {
        this.finishOrders = finishOrders;
    }
}

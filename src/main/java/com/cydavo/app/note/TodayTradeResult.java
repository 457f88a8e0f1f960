package com.cydavo.app.note;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.EntrustOrder;
import com.cydavo.app.entry.FinishOrder;
import com.cydavo.common.http.BaseResponse;

/**
 * Today's trades of the real-trade note: the orders still open ("orders") and the orders done
 * ("finish_orders").
 */
public class TodayTradeResult extends BaseResponse {

    private static final long serialVersionUID = -2470181355224470843L;

    private EntrustOrder[] orders;

    private FinishOrder[] finishOrders;

    @JSONField(name = "orders")
    public EntrustOrder[] getOrders() {
        return orders;
    }

    @JSONField(name = "orders")
    public void setOrders(EntrustOrder[] orders) {
        this.orders = orders;
    }

    @JSONField(name = "finish_orders")
    public FinishOrder[] getFinishOrders() {
        return finishOrders;
    }

    @JSONField(name = "finish_orders")
    public void setFinishOrders(FinishOrder[] finishOrders) {
        this.finishOrders = finishOrders;
    }
}

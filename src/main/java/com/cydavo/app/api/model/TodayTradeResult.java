package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.TradeRecord2;
import com.cydavo.common.http.BaseResponse;

/**
 * Today's trades of the user's notes: the orders still entrusted ("entrust_orders") and the
 * finished trades ("finish_orders").
 */
public class TodayTradeResult extends BaseResponse {
	private static final long serialVersionUID = 5126931908761043520L;
	private TradeOrder2[] orders;
	private TradeRecord2[] finishOrders;

	@JSONField(name = "entrust_orders")
	public TradeOrder2[] getOrders() {
		return orders;
	}

	@JSONField(name = "entrust_orders")
	public void setOrders(TradeOrder2[] orders) {
		this.orders = orders;
	}

	@JSONField(name = "finish_orders")
	public TradeRecord2[] getFinishOrders() {
		return finishOrders;
	}

	@JSONField(name = "finish_orders")
	public void setFinishOrders(TradeRecord2[] finishOrders) {
		this.finishOrders = finishOrders;
	}
}

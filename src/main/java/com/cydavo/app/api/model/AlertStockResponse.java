/*
 * Holds a single PriceLimit read from the reply's "result" key; the getter and setter pair carry
 * the name mapping, and the field itself is also public.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.PriceLimit;
import com.cydavo.common.http.BaseResponse;

public class AlertStockResponse extends BaseResponse {

	private static final long serialVersionUID = 1676430083229604396L;
	
	public PriceLimit alertStock;

	@JSONField(name = "result")
	public PriceLimit getAlertStock() {
		return alertStock;
	}

	@JSONField(name = "result")
	public void setAlertStock(PriceLimit alertStock) {
		this.alertStock = alertStock;
	}

}

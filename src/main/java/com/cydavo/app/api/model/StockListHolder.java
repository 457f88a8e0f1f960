/*
 * Plain bean holding an untyped List under the stockList property; with no JSONField names,
 * binding follows that property name.
 */
package com.cydavo.app.api.model;

import com.cydavo.common.http.BaseResponse;

import java.util.List;

public class StockListHolder extends BaseResponse {
	private static final long serialVersionUID = 6560638738031937136L;
	private List stockList;

	public List getStockList() {
		return stockList;
	}

	public void setStockList(List stockList) {
		this.stockList = stockList;
	}

}

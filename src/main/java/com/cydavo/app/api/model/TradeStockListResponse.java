/*
 * Maps the reply key "trade_list" onto a TradeOrder array that fastjson builds directly, since the
 * setter takes the typed array rather than raw text.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeOrder;
import com.cydavo.common.http.BaseResponse;

public class TradeStockListResponse extends BaseResponse {

	private static final long serialVersionUID = 3753001976760414157L;
	
	private TradeOrder[] tradeStocks;

	@JSONField(name = "trade_list")
	public TradeOrder[] getTradeStocks() {
		return tradeStocks;
	}

	@JSONField(name = "trade_list")
	public void setTradeStocks(TradeOrder[] tradeStocks) {
		this.tradeStocks = tradeStocks;
	}

}

/*
 * Response holder that carries the parsed stock list alongside the status fields inherited from
 * BaseResponse.
 */
package com.cydavo.app.market;

import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

public class StockListResult extends BaseResponse {

    private static final long serialVersionUID = -529006772007682686L;
    /**
     * Left null until a loader sets it, so callers should check the ok status before reading.
     */
    private ArrayList stockList;

    public ArrayList getStockList() {
        return stockList;
    }

    public void setStockList(ArrayList stockList) {
        this.stockList = stockList;
    }

}

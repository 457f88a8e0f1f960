/*
 * Reads the response's "result" key, received as JSON text, into a WatchlistStock array via
 * JsonUtils.parseArray; the getter exposes the same array under the same key when serialized.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class StockListResult extends BaseResponse {
    private static final long serialVersionUID = 8449564131263980682L;

    private WatchlistStock[] stocks;

    @JSONField(name = "result")
    public void setStocks(String value) {
        stocks = JsonUtils.parseArray(value, WatchlistStock.class);
    }

    @JSONField(name = "result")
    public WatchlistStock[] getStocks() {
        return stocks;
    }
}

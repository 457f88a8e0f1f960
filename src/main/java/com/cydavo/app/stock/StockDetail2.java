/*
 * Response body for a held stock's detail, carrying its trade list, its position details and its
 * quote, each bound to the same-named JSON key by fastjson annotations on both getter and setter.
 */
package com.cydavo.app.stock;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.Position;
import com.cydavo.app.entry.StockQuote;
import com.cydavo.app.entry.TradeRecord2;
import com.cydavo.common.http.BaseResponse;

/**
 * 持仓股票详情
 */
public class StockDetail2 extends BaseResponse {

    /**
     * Fixed serial version so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -4407809020599824769L;

    /**
     * 交易记录
     */
    private TradeRecord2[] exchangeList;

    /**
     * 持仓详情
     */
    private Position symbolDetails;

    /**
     * 股票详情
     */
    private StockQuote stock;


    @JSONField(name = "exchangeList")
    public void setExchangeList(TradeRecord2[] exchangeList) {
        this.exchangeList = exchangeList;
    }

    @JSONField(name = "exchangeList")
    public TradeRecord2[] getExchangeList() {
        return exchangeList;
    }

    @JSONField(name = "symbolDetails")
    public void setSymbolDetails(Position symbolDetails) {
        this.symbolDetails = symbolDetails;
    }

    @JSONField(name = "symbolDetails")
    public Position getSymbolDetails() {
        return symbolDetails;
    }

    @JSONField(name = "stock")
    public void setStock(StockQuote stock) {
        this.stock = stock;
    }

    @JSONField(name = "stock")
    public StockQuote getStock() {
        return stock;
    }

}

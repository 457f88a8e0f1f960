/*
 * Response object for the trade requests in TradeService. It holds the latest quote, the list of
 * trade accounts, the holding distribution and, for order calls, the placed order. A field stays
 * null when TradeService finds nothing for it. The unmarked fields are package-visible, so code in
 * this package can read them directly.
 */
package com.cydavo.app.stock.trade;

import com.cydavo.app.entry.Order;
import com.cydavo.app.entry.PriceVolume;
import com.cydavo.app.entry.StockQuote2;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

/**
 * 交易详情返回数据
 */
public class TradeDetailResult extends BaseResponse {
    private static final long serialVersionUID = -6723953676679685917L;

    StockQuote2 tradeDetailStock;
    
    /**
     * A raw list that TradeService fills with Competition objects.
     */
    private ArrayList accounts;

    PriceVolume[] holdDistributions;

    Order stockOrder;

    public PriceVolume[] getHoldDistributions() {
        return holdDistributions;
    }

    public void setHoldDistributions(PriceVolume[] holdDistributions) {
        this.holdDistributions = holdDistributions;
    }

    public Order getStockOrder() {
        return stockOrder;
    }

    public void setStockOrder(Order stockOrder) {
        this.stockOrder = stockOrder;
    }

    public StockQuote2 getTradeDetailStock() {
        return tradeDetailStock;
    }

    public void setTradeDetailStock(StockQuote2 tradeDetailStock) {
        this.tradeDetailStock = tradeDetailStock;
    }

    public ArrayList getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList accounts) {
        this.accounts = accounts;
    }

}

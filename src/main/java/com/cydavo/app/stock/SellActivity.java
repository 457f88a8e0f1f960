/*
 * Sell screen built on BaseStockTradeActivity: trade details are loaded through TradeService, the
 * entered price and volume are checked against the sellable maximum before submitting, and the
 * sell order is then posted. On success it sends a local sell_stock broadcast and, when the
 * response carries an Order, opens OrderResultActivity with it and closes.
 */
package com.cydavo.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.app.exception.DetailedException;
import com.cydavo.app.entry.Order;
import com.cydavo.app.stock.trade.BaseStockTradeActivity;
import com.cydavo.app.stock.trade.TradeDetailResult;
import com.cydavo.app.stock.trade.TradeService;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

public class SellActivity extends BaseStockTradeActivity {
    
    private TradeService tradeService;

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return initialize();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return refreshData2();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trade type is set ahead of super.onCreate; tradeService is created only after it
        // returns, so the fetch methods that use it must not run during super.onCreate.
        setTradeType(1);
        super.onCreate(savedInstanceState);
        tradeService = new TradeService();
    }
    
    protected TradeDetailResult initialize() throws RequestException {
        // First load and refresh send the same request built from buildQueryParams.
        return tradeService.requestTradeDetail(buildQueryParams());
    }
    
    protected TradeDetailResult refreshData2() throws RequestException {
        return tradeService.requestTradeDetail(buildQueryParams());
    }

    @Override
    protected boolean isSubmitReady() {
        // A DetailedException becomes a toast with its detail and a false result.
        boolean isReady = false;
        try {
            isReady = updateAmounts();
        } catch (DetailedException e) {
            ToastUtils.showMessage(this, e.getDetail());
        }
        return isReady;
    }

    @Override
    protected TradeDetailResult fetchTradeData() throws RequestException {
        return tradeService.requestStockOrderAlt(getStock().symbol, buildOrderParams());
    }

    @Override
    protected void onTradeInvalid(TradeDetailResult response) {
        // An error response without a message is dropped with no toast.
        if (response != null && response.getError() != null) {
            ToastUtils.showMessage(this, response.getError());
        }
    }

    @Override
    protected void onTradeValid(TradeDetailResult response) {
        // The broadcast goes out before the order is checked, so receivers hear of the sale even
        // when no Order comes back.
        Intent intent = new Intent("com.cydavo.action.sell_stock");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        Order order = response.getStockOrder();
        
        if (order != null) {
            Intent orderIntent = new Intent(this, OrderResultActivity.class);
            // The region goes into order.reserved, which OrderResultActivity passes to
            // NumberFormatter.
            order.reserved = getStock().region;
            orderIntent.putExtra("order", order);
            startActivity(orderIntent);
            // The screen closes only when an order came back; otherwise it stays open.
            finish();
        }
    }
    
    /**
     * 判断当前卖出数据是否合法
     * 
     * @throws DetailedException
     */
    private boolean updateAmounts() throws DetailedException {
        // The checks run in a fixed order and the first failure is thrown: no sellable volume, a
        // non-positive price, a non-positive volume, then a volume above the maximum. With 500
        // sellable and 600 entered at a valid price, only the last check fails.
        long maxVolume = getMaxVolume();
        long volume = getVolume();
        float cost = getPrice();

        if (maxVolume <= 0) {
            throw new DetailedException("该股票的可卖数量为0");
        } else if (cost <= 0) {
            throw new DetailedException("请输入委托价格");
        } else if (volume <= 0) {
            throw new DetailedException("请输入委托数量");
        } else if (volume > maxVolume) {
            throw new DetailedException("可卖数量不足");
        }
        return true;
    }
}

/*
 * Buy screen built on BaseStockTradeActivity with trade type 0. It loads trade details through
 * TradeService and checks price, volume and available funds before a submit. On success it
 * broadcasts a buy action and opens OrderResultActivity with the returned order.
 */
package com.cydavo.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.Order;
import com.cydavo.app.exception.DetailedException;
import com.cydavo.app.stock.trade.BaseStockTradeActivity;
import com.cydavo.app.stock.trade.TradeDetailResult;
import com.cydavo.app.stock.trade.TradeService;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

public class BuyActivity extends BaseStockTradeActivity {

    private TradeService tradeRequestFactory;

    @Override
    protected BaseResponse fetchData() throws RequestException {
	return initialize();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
	return (refreshData2());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Set before super.onCreate so the type is already in place if the base class reads it while
	// creating the screen.
	setTradeType(0);
	super.onCreate(savedInstanceState);
	tradeRequestFactory = new TradeService();
    }

    @Override
    protected boolean isSubmitReady() {
	// computeAmount runs first and throws on a bad price or volume, which skips the funds check
	// and shows the detail as an alert. If funds are short, the user gets a confirm dialog when
	// isIgnoreMaxVolume allows it, or else a plain alert; either way this returns false.
	boolean isSubmitReady = false;
	try {
	    boolean isComputeAmountSuccess = computeAmount();
	    boolean isUpdateAmountSuccess = updateAmounts();
	    if (!isUpdateAmountSuccess) {
		if (isIgnoreMaxVolume()) {
		    ToastUtils.showConfirmDialog(BuyActivity.this, getString(R.string.no_money), null, "购买", new BuyButtonClickListener(BuyActivity.this));
		}else {
		    ToastUtils.showAlert(BuyActivity.this, "资金不足");
		}
	    }
	    isSubmitReady = isComputeAmountSuccess && isUpdateAmountSuccess;
	} catch (DetailedException e) {
	    ToastUtils.showAlert(BuyActivity.this, e.getDetail());
	}
	return isSubmitReady;
    }

    protected TradeDetailResult initialize() throws RequestException {
	return tradeRequestFactory.requestTradeDetail(buildQueryParams());
    }
    
    protected TradeDetailResult refreshData2() throws RequestException {
	return tradeRequestFactory.requestTradeDetail(buildQueryParams());
    }

    @Override
    protected TradeDetailResult fetchTradeData()
	    throws RequestException {
	return tradeRequestFactory.requestStockOrder(getStock().symbol, buildOrderParams());
    }

    @Override
    protected void onTradeInvalid(TradeDetailResult result) {
	if (result != null && result.getError() != null) {
	    ToastUtils.showAlert(this, result.getError());
	}
    }

    @Override
    protected void onTradeValid(TradeDetailResult result) {
	LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cydavo.action.buy_stock"));
	Order order = result.getStockOrder();
	if (order != null) {
	    Intent intent = new Intent(BuyActivity.this, OrderResultActivity.class);
	    // The stock's region is stored in the order's reserved field before the order goes to the
	    // result screen. Without a returned order this screen stays open.
	    order.reserved = getStock().region;
	    intent.putExtra("order", order);
	    startActivity(intent);
	    finish();
	}
    }
    
    private boolean updateAmounts() {
	long amounts = getVolume();
	float price = getPrice();
	double totalFunds = getAvailableFunds();
	// The comparison is strictly greater: at price 10.5 and 200 shares the cost is 2100, so funds
	// of exactly 2100 are not enough.
	return ( totalFunds > (price  * amounts) );
    }
    
    private boolean computeAmount() throws DetailedException {
	MarketInfo stock = getStock();
	long volume = getVolume();
	float price = getPrice();
	if (price <= 0) {
	    throw new DetailedException("请输入委托价格");
	}
	if (volume <= 0) {
	    throw new DetailedException("请输入委托数量");
	}
	// Only regions 0 and 1 require whole lots of 100: there 300 shares pass and 250 fail, while
	// other regions accept any positive volume.
	if (stock.region == 0 || stock.region == 1) {
	    if (volume % 100 != 0) {
		throw new DetailedException("买入股数只能是100的倍数");
	    }
	}
	return true;
    }
}

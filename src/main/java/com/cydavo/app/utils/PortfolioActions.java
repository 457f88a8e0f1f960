/*
 * Starts portfolio changes and order cancellation from a screen. Adding and removing a stock go
 * through StockApi with AddPortfolioCallback or DeletePortfolioCallback. Adding also logs a
 * focus_stock event when the label is non-empty. Cancelling shows a loading dialog on the calling
 * thread, runs CancelOrderThread in the background, and CancelOrderCallback closes the dialog when
 * the result arrives.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.content.Context;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.StockApi;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.common.utils.TextFormatUtils;

public class PortfolioActions {
	
    public static void focusStock(Context context, MarketInfo stock, String eventLabel) {
    	// A null stock throws here before any request starts.
    	new StockApi().startCheckSymbol(stock.symbol, new AddPortfolioCallback(context));
		if(!TextFormatUtils.isEmptyOrNull(eventLabel))
			Analytics.onEventWithLabel(context, "focus_stock", eventLabel);
    }
    
    public static void unfocusStock(Context context, MarketInfo stock, String eventLabel){
    	new StockApi().startVerifySymbol(stock.symbol, new DeletePortfolioCallback(context));
    }
    
    public static void cancelOrder(Activity context, long orderId, String cuid, String competitionId){
		LoadingDialog dialog = ToastUtils.createLoadingDialog(context);
		dialog.setMessage(R.string.submit_loading);
		// The dialog is shown before the thread starts, so the callback's dismiss comes after the
		// show.
		dialog.show();
		CancelOrderCallback callback = new CancelOrderCallback(dialog, context);
		new CancelOrderThread(orderId, cuid, competitionId, callback).start();
    }
}

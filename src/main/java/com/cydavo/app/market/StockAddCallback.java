/*
 * Result handler for adding a stock from the stock list screen: success shows a confirmation and
 * broadcasts the portfolio action so local receivers reload, an error shows a network error, and
 * completion does nothing.
 */
package com.cydavo.app.market;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.utils.ToastUtils;

class StockAddCallback extends CallbackHandler {
    final StockListActivity activity;

    StockAddCallback(StockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this.activity, R.string.add_portfolio_success);
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(
                new Intent("com.cydavo.action.portfolio"));
    }

    @Override
    public void onError() {
        ToastUtils.showNetworkError(this.activity);
    }

    @Override
    public void onComplete() {
    }
}

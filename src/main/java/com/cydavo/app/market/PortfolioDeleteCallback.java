/*
 * Result handler for deleting one portfolio stock, reaching the activity through the remove
 * listener that created it. Success shows a message, broadcasts the portfolio action so local
 * receivers can reload, and switches to the empty view when the last stock is gone; failure shows
 * a network error.
 */
package com.cydavo.app.market;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.utils.ToastUtils;

class PortfolioDeleteCallback extends CallbackHandler {
    final PortfolioRemoveListener listener;

    PortfolioDeleteCallback(PortfolioRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this.listener.activity, R.string.delete_portfolio_success);
        LocalBroadcastManager.getInstance(this.listener.activity).sendBroadcast(
                new Intent("com.cydavo.action.portfolio"));
        // The stock was already removed from the adapter before the request, so a count of zero
        // here means the list is now empty.
        if (this.listener.activity.adapter.getCount() <= 0) {
            this.listener.activity.empty = true;
            this.listener.activity.showEmptyView(R.string.no_portfolio_stock);
        }
    }

    @Override
    public void onError() {
        ToastUtils.showNetworkError(this.listener.activity);
    }

    @Override
    public void onComplete() {
    }
}

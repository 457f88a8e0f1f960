/*
 * Submit click handler that shows the loading view and then sends empty background message 56, the
 * same steps as TradeReloadClickListener.
 */
package com.cydavo.app.stock.trade;

import android.view.View;

class TradeSubmitClickListener implements View.OnClickListener {
    final BaseStockTradeActivity activity;

    TradeSubmitClickListener(BaseStockTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        activity.sendEmptyBackgroundMessage(56);
    }
}

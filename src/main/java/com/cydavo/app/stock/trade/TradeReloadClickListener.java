/*
 * Click handler that shows the activity's loading view and then sends empty background message 56,
 * the same steps as TradeSubmitClickListener.
 */
package com.cydavo.app.stock.trade;

import android.view.View;

class TradeReloadClickListener implements View.OnClickListener {
    final BaseStockTradeActivity activity;

    TradeReloadClickListener(BaseStockTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        activity.sendEmptyBackgroundMessage(56);
    }
}

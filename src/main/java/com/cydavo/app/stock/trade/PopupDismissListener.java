/*
 * Dismiss handler that calls setArrowState(false) on the activity whenever the popup closes,
 * however it was dismissed.
 */
package com.cydavo.app.stock.trade;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BaseStockTradeActivity activity;

    PopupDismissListener(BaseStockTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setArrowState(false);
    }
}

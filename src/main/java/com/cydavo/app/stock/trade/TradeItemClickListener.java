/*
 * Handles a tap in the account popup list: it closes the popup first, then switches the activity
 * to the account at the tapped position in accountList.
 */
package com.cydavo.app.stock.trade;

import android.view.View;
import android.widget.AdapterView;


class TradeItemClickListener implements AdapterView.OnItemClickListener {
    final BaseStockTradeActivity activity;

    TradeItemClickListener(BaseStockTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.dismissAccountPopup();
        activity.switchAccount(activity.accountList.get(position));
    }
}

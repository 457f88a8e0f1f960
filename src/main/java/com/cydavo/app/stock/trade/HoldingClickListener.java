/*
 * Item-click handler for the holding list that copies the tapped row's volume into the activity's
 * quantity field and logs an analytics event.
 */
package com.cydavo.app.stock.trade;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.PriceVolume;
import com.cydavo.app.stats.Analytics;

class HoldingClickListener implements AdapterView.OnItemClickListener {
    final BaseStockTradeActivity activity;

    HoldingClickListener(BaseStockTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View app, int index, long rowId) {
        // The clicked position is used directly as an index into depthAdapter's holdings.
        PriceVolume holding = activity.depthAdapter.getHolding(index);
        activity.numEdt.setText(String.valueOf(holding.volume));

        Analytics.onEventWithLabel(activity, "trade_page_stat", "持仓信息流点击");
    }
}

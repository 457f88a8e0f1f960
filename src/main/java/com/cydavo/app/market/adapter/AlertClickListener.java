/*
 * Forwards a tap on a row's alert icon to the StockEditAdapter's alertListener, passing the stock
 * and position captured when the row was bound. Nothing happens while no listener is set.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

import com.cydavo.app.entry.WatchlistStock;

class AlertClickListener implements View.OnClickListener {

    private final WatchlistStock stock;

    private final int position;

    final StockEditAdapter adapter;

    AlertClickListener(StockEditAdapter adapter, WatchlistStock stock,
            int position) {
        this.adapter = adapter;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.alertListener != null) {
            adapter.alertListener.onAlertClick(this.stock, this.position);
        }
    }

}

/*
 * Forwards a tap on a row's sticky icon to StockEditAdapter's stickyListener, with the stock and
 * position captured at bind time. The listener field is read at tap time, so one set after binding
 * still applies.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

import com.cydavo.app.entry.WatchlistStock;

class StickyClickListener implements View.OnClickListener {

    private final WatchlistStock stock;

    private final int position;

    final StockEditAdapter adapter;

    StickyClickListener(StockEditAdapter adapter, WatchlistStock stock,
            int position) {
        this.adapter = adapter;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.stickyListener != null) {
            this.adapter.stickyListener.onStickyClick(this.stock,
                    this.position);
        }
    }

}

/*
 * Remove handler for the drag-sort portfolio list: it takes the stock out of the adapter at once,
 * then sends the server request whose result PortfolioDeleteCallback handles.
 */
package com.cydavo.app.market;

import com.cydavo.android.dragsort.lib.DragSortListView;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.stock.StockApi;

class PortfolioRemoveListener implements DragSortListView.RemoveListener {
    final PortfolioActivity activity;

    PortfolioRemoveListener(PortfolioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void remove(int position) {
        WatchlistStock stock = this.activity.adapter.removeStockAt(position);
        this.activity.adapter.notifyDataSetChanged();
        StockApi stockApi = new StockApi();
        // Passing this listener lets the callback reach the activity to show messages and the
        // empty view.
        stockApi.startVerifySymbol(stock.symbol, new PortfolioDeleteCallback(this));
    }
}

/*
 * Drop handler for the drag-sort portfolio list that moves the dragged stock from its old position
 * to the new one in the adapter, redraws the list, and flags the activity as modified so the new
 * order can be saved later.
 */
package com.cydavo.app.market;

import com.cydavo.android.dragsort.lib.DragSortListView;
import com.cydavo.app.entry.WatchlistStock;

class PortfolioDragMoveListener implements DragSortListView.DropListener {
    final PortfolioActivity activity;

    PortfolioDragMoveListener(PortfolioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void drop(int from, int to) {
        // The stock is looked up before removal, because removing it first would shift the
        // positions.
        WatchlistStock stock = activity.adapter.getStock(from);
        this.activity.adapter.removeStock(stock);
        this.activity.adapter.addStock(stock, to);
        this.activity.adapter.notifyDataSetChanged();
        activity.modified = true;
    }
}

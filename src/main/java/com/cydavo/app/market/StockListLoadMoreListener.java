/*
 * Load-more listener that asks the stock list activity to fetch its next page whenever the list
 * requests more data.
 */
package com.cydavo.app.market;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class StockListLoadMoreListener implements OnLoadMoreListener {
    final StockListActivity activity;

    StockListLoadMoreListener(StockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();
    }
}

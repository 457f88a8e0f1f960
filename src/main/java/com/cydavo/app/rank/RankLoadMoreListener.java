/*
 * Adapts the list view's load-more callback so it asks RankMainFragment for the next page,
 * appending rows after those already shown.
 */
package com.cydavo.app.rank;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class RankLoadMoreListener implements OnLoadMoreListener {

    final RankMainFragment host;

    RankLoadMoreListener(RankMainFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadMore() {
        // Setting refreshing to true before the request makes renderTrades append to the tab's
        // list and keep its last-time cursor, instead of replacing the rows.
        host.refreshing = true;
        host.requestData();
    }
}

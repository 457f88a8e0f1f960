/*
 * Forwards the list view's load-more callback to the owning UserHoldFragment, which fetches the
 * next page through requestMore.
 */
package com.cydavo.app.mine;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class ListRefreshListener implements OnLoadMoreListener {

    final UserHoldFragment host;

    ListRefreshListener(UserHoldFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadMore() {
        host.requestMore();
    }

}

package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull gesture callback. It runs the page's requestRefresh.
 */
class SwipeRefreshPageListener implements SwipeRefreshLayout.OnRefreshListener {
    final SwipeRefreshPage page;

    SwipeRefreshPageListener(SwipeRefreshPage page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.requestRefresh();
    }
}

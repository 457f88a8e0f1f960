package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull gesture callback. It runs the page's refreshData.
 */
class SwipeRefreshPageListener implements SwipeRefreshLayout.a_2 {
    final SwipeRefreshPage page;

    SwipeRefreshPageListener(SwipeRefreshPage page) {
        this.page = page;
    }

    @Override
    public void a() {
        page.refreshData();
    }
}

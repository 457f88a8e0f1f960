package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull gesture callback. It runs the fragment's refreshData.
 */
class SwipeRefreshFragmentListener implements SwipeRefreshLayout.a_2 {
    final SwipeRefreshFragment fragment;

    SwipeRefreshFragmentListener(SwipeRefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.refreshData();
    }
}

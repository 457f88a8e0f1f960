/*
 * Bridges the SwipeRefreshLayout gesture to SwipeRefreshFragment and holds a strong reference to
 * the fragment for as long as the layout keeps this listener.
 */
package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull gesture callback. It runs the fragment's requestRefresh.
 */
class SwipeRefreshFragmentListener implements SwipeRefreshLayout.OnRefreshListener {
    final SwipeRefreshFragment fragment;

    SwipeRefreshFragmentListener(SwipeRefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestRefresh();
    }
}

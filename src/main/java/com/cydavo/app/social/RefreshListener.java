/*
 * Forwards a swipe-to-refresh gesture to the fragment's requestRefresh; the fragment stops the
 * spinner when that refresh succeeds or fails.
 */
package com.cydavo.app.social;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SocialIndexFragment fragment;

    RefreshListener(SocialIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestRefresh();
    }
}

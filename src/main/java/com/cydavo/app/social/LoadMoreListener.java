/*
 * Forwards the list's load-more event to the fragment's requestMore, so reaching the list end asks
 * for another page.
 */
package com.cydavo.app.social;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
    final SocialIndexFragment fragment;

    LoadMoreListener(SocialIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.requestMore();
    }
}

/*
 * Records on the host fragment whether the list is scrolling. While that flag is set, it forwards
 * every scroll position to the host's page-scroll listener, tagged with the host's page index.
 */
package com.cydavo.app.mine;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ListScrollListener implements OnScrollListener {

    final UserHoldFragment host;

    ListScrollListener(UserHoldFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView v, int s) {
        if (s != OnScrollListener.SCROLL_STATE_IDLE) {
            host.scrolling = true;
        } else {
            host.scrolling = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Positions reported while the list is idle, such as those from layout passes, are
        // dropped, and so is every position when no listener is set.
        if (host.scrolling && host.listener != null) {
            host.listener.onPageScroll(view, first, visible, total, host.pageIndex);
        }
    }

}

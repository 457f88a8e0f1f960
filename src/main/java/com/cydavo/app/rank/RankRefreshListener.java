/*
 * Turns a pull-to-refresh on the list into a reload of the current tab's first page.
 */
package com.cydavo.app.rank;

import android.support.v4.widget.SwipeRefreshLayout;

class RankRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final RankMainFragment host;

    RankRefreshListener(RankMainFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        host.refreshing = false;
        if(host.currentTab == 0) {
            host.lastTimeAll = null;
        } else if(host.currentTab == 1){
            host.lastTimeFollow = null;
        }
        host.requestData();
    }
}

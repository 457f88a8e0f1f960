/*
 * Pull listener that calls the activity's refreshData, which shows the spinner and posts a refresh
 * request.
 */
package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshActivityListener implements SwipeRefreshLayout.OnRefreshListener {
	final SwipeRefreshActivity activity;

	SwipeRefreshActivityListener(SwipeRefreshActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshData();
	}
}

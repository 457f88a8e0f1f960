/*
 * Forwards each swipe-to-refresh pull from the layout to the owning fragment's requestRefresh
 * method.
 */
package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final SwipeRefreshFragment2 fragment;

	SwipeRefreshListener(SwipeRefreshFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.requestRefresh();
	}
}

/*
 * Passes the list view's load-more trigger on to the fragment's requestMore.
 */
package com.cydavo.app.info;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class RefreshListener implements OnLoadMoreListener {

	final NewsListFragment fragment;

	RefreshListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.requestMore();
	}
}

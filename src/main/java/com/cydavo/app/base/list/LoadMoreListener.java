/*
 * Starts a load-more request on the fragment when the list asks for one, unless a request is
 * already running.
 */
package com.cydavo.app.base.list;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
	final BaseListFragment fragment;

	LoadMoreListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		if (!fragment.loading)
			fragment.requestMore();
	}

}

/*
 * Calls the fragment's requestMore when the list asks for more items, and skips the call while the
 * fragment is already loading.
 */
package com.cydavo.app.social;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class LoadMoreListener2 implements OnLoadMoreListener {

	final UserViewPointFragment fragment;

	LoadMoreListener2(UserViewPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		if (!fragment.loading) {
			fragment.requestMore();
		}
	}
}

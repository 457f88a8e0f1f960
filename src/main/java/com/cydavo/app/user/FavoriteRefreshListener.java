/*
 * Each load-more event from the list calls loadFavorites on the favorites activity.
 */
package com.cydavo.app.user;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class FavoriteRefreshListener implements OnLoadMoreListener {

	final FavoriteListActivity activity;

	FavoriteRefreshListener(FavoriteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadFavorites();
	}
}

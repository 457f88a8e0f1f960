package com.cydavo.app.base.list;

import com.cydavo.app.views.listview.OnLoadMoreListener;

/**
 * Starts a load-more when the list asks for one, ignoring triggers that arrive while a load is
 * already in progress.
 */
class LoadMoreTriggerListener implements OnLoadMoreListener {

	final BaseSimpleListActivity activity;

	LoadMoreTriggerListener(BaseSimpleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (!activity.loadingInProgress) {
			activity.loadMoreData();
		}
	}
}

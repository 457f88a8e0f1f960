/*
 * Forwards the list's load-more callback to MessageCenterActivity.loadMoreData.
 */
package com.cydavo.app.setting;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class MessageCenterRefreshListener implements OnLoadMoreListener {

	final MessageCenterActivity atv;

	MessageCenterRefreshListener(MessageCenterActivity atv) {
		this.atv = atv;
	}

	@Override
	public void onLoadMore() {
		atv.loadMoreData();
	}

}

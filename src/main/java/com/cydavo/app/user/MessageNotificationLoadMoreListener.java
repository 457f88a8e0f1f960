/*
 * Load-more listener for the message notification screen's pull list: it forwards each load-more
 * event to the activity's loadMore method.
 */
package com.cydavo.app.user;

import com.cydavo.app.views.listview.PullLoadMoreNormalListView1;

class MessageNotificationLoadMoreListener implements PullLoadMoreNormalListView1.OnLoadMoreListener {
	final UserMessageNotificationActivity activity;


	MessageNotificationLoadMoreListener(UserMessageNotificationActivity l) {
		this.activity = l;
	}


	@Override
	public void onLoadMore() {
		this.activity.loadMore();
	}
}

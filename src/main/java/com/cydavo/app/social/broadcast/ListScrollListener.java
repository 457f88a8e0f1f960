/*
 * Same scroll marking as FragmentScrollListener, but over the activity's dataList. Items just
 * outside the visible window with commentCount of 1 or more become isHot and show the read colour
 * on their next bind.
 */
package com.cydavo.app.social.broadcast;

import android.widget.AbsListView;

import com.cydavo.app.entry.NewsDetail;

class ListScrollListener implements AbsListView.OnScrollListener {
	
	final CLSBroadcastListActivity activity;
	
	ListScrollListener(CLSBroadcastListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > 0) {
			NewsDetail entry = (NewsDetail) activity.dataList.get(firstVisibleItem - 1);
			if (entry.commentCount >= 1) {
				entry.isHot = true;
			}
		}
		// For example, first 0, visible 6 and 20 items marks index 6 if it qualifies.
		if (firstVisibleItem + visibleItemCount < activity.dataList.size()) {
			NewsDetail entry = (NewsDetail) activity.dataList.get(firstVisibleItem + visibleItemCount);
			if (entry.commentCount >= 1) {
				entry.isHot = true;
			}
		}
	}
	
}

/*
 * On every scroll callback, looks at the item just above the visible window and the item just
 * below it, and marks either one isHot if its commentCount is at least 1. An item clicked once
 * therefore takes the read colour after it is scrolled past. The adapter is not notified here, so
 * the change shows on the next bind.
 */
package com.cydavo.app.social.broadcast;

import android.widget.AbsListView;

import com.cydavo.app.entry.NewsDetail;

class FragmentScrollListener implements AbsListView.OnScrollListener {
	
	final BroadcastListFragment fragment;
	
	FragmentScrollListener(BroadcastListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A first visible position of 0 has no item above the window.
		if (firstVisibleItem > 0) {
			NewsDetail entry = (NewsDetail) fragment.items.get(firstVisibleItem - 1);
			if (entry.commentCount >= 1) {
				entry.isHot = true;
			}
		}
		// For example, first 5, visible 4 and 12 items checks index 9; with 9 items nothing below
		// is checked.
		if (firstVisibleItem + visibleItemCount < fragment.items.size()) {
			NewsDetail entry = (NewsDetail) fragment.items.get(firstVisibleItem + visibleItemCount);
			if (entry.commentCount >= 1) {
				entry.isHot = true;
			}
		}
	}
	
}

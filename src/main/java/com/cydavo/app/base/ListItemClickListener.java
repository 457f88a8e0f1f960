/*
 * Item click listener for the list activity that drops taps on header rows and forwards the rest
 * to onListItemClick.
 */
package com.cydavo.app.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavo.app.views.listener.SafeItemClickListener;

class ListItemClickListener extends SafeItemClickListener {
	final SwipeRefreshListActivity activity;

	ListItemClickListener(SwipeRefreshListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClicked(AdapterView parent, View view, int position,
			long id) {
		// position counts the headers, so with two headers positions 0 and 1 are dropped; the
		// unadjusted position is what gets passed on.
		int headCount = ((ListView) parent).getHeaderViewsCount();
		if (position - headCount >= 0) {
			activity.onListItemClick((ListView) parent, view, position, id);
		}
	}
}

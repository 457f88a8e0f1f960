/*
 * Turns list click positions into data row indices for the activity by subtracting the header
 * count. Example: with one header, position 0 (the header) gives -1 and is ignored, and position 3
 * reaches onItemClick as 2.
 */
package com.cydavo.app.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavo.app.views.listener.SafeItemClickListener;

class ListActivityItemClickListener extends SafeItemClickListener {

	final BaseListActivity activity;
	
	ListActivityItemClickListener(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
		int p = position - ((ListView) parent).getHeaderViewsCount();
		if (p >= 0) {
			activity.onItemClick((ListView) parent, view, p, id);
		}
	}
}

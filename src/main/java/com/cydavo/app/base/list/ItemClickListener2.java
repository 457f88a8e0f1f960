/*
 * Forwards list clicks to BaseListFragment.onListItemClick with the position shifted past header
 * views, so one header and a tap at position 3 give item 2; taps on headers are dropped.
 */
package com.cydavo.app.base.list;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
	final BaseListFragment fragment;

	ItemClickListener2(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int realPostion = position - fragment.listView.getHeaderViewsCount();
		if (realPostion >= 0) {
			fragment.onListItemClick(parent, view, realPostion, id);
		}
	}
}

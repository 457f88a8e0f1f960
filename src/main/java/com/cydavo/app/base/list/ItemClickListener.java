package com.cydavo.app.base.list;

import android.view.View;
import android.widget.AdapterView;

/**
 * Turns raw list clicks into clicks on data rows for onListItemClick.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final BaseSimpleListActivity activity;

	ItemClickListener(BaseSimpleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header rows are counted in position. With one header, position 3 becomes item 2, and a
		// click on the header itself gives -1 and is dropped.
		int realPostion = position - activity.listView.getHeaderViewsCount();
		if (realPostion >= 0) {
			activity.onListItemClick(parent, view, realPostion, id);
		}
	}
}

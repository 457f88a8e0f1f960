/*
 * On a long press inside the favorites range, switches the activity into edit mode, selects that
 * row's header-adjusted index, shows and enables the delete button, and refreshes the adapter so
 * every row redraws.
 */
package com.cydavo.app.user;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.R;

class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final FavoriteListActivity activity;

	FavoriteItemLongClickListener(FavoriteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		int headCount = activity.listView.getHeaderViewsCount();
		if (position >= headCount && position <= activity.favorites.size()) {
			activity.editMode = true;
			activity.selectedIds.add(position - headCount);
			activity.deleteButton.setVisibility(View.VISIBLE);
			activity.deleteButton.setTextColor(activity.getResources().getColor(
					R.drawable.clickable_text_color));
			activity.deleteButton.setOnClickListener(activity);
			activity.adapter.notifyDataSetChanged();
		}
		// Returning true reports the long press as consumed, including presses on header positions
		// that were ignored.
		return true;
	}
}

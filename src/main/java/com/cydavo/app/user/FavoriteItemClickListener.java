/*
 * Handles taps on rows of the favorites list by reading and writing fields of FavoriteListActivity
 * directly. Row positions are first shifted past the list's header views. In edit mode a tap
 * toggles that row's index in selectedIds and its checkbox, then greys out and detaches the delete
 * button when the selection is empty, or recolours it and makes the activity its click handler
 * otherwise. Outside edit mode a favorite of type 1 is opened in ArticleActivity with request code
 * 1.
 */
package com.cydavo.app.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.R;
import com.cydavo.app.blog.ArticleActivity;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.entry.FavoriteEntry;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

	final FavoriteListActivity activity;

	FavoriteItemClickListener(FavoriteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Example: with one header view, a tap at position 3 becomes favorite index 2.
		int headCount = activity.listView.getHeaderViewsCount();
		if (position >= headCount && position <= activity.favorites.size()) {
			position = position - headCount;
			if (activity.editMode) {
				FavoriteListActivity.FavoriteViewHolder holder = (FavoriteListActivity.FavoriteViewHolder) view.getTag();
				if (activity.selectedIds.contains(position)) {
					activity.selectedIds.remove(position);
					holder.checkBox.setChecked(false);
				} else {
					activity.selectedIds.add(position);
					holder.checkBox.setChecked(true);
				}
				if (activity.selectedIds.isEmpty()) {
					activity.deleteButton.setTextColor(activity.getResources()
							.getColor(R.color.gray));
					activity.deleteButton.setOnClickListener(null);
				} else {
					activity.deleteButton
							.setTextColor(activity
									.getResources()
									.getColor(R.drawable.clickable_text_color));
					activity.deleteButton.setOnClickListener(activity);
				}
			} else {
				Intent intent = new Intent();
				activity.selectedPosition = position;
				FavoriteEntry favorite = (FavoriteEntry) activity.favorites.get(position);
				switch (favorite.type) {
				case 1:
					NewsItem2 articleItem = new NewsItem2();
					// Long.valueOf throws NumberFormatException if the favorite's content is not a
					// decimal number.
					articleItem.id = Long.valueOf(favorite.content);
					articleItem.url = favorite.url;
					intent.putExtra("article_item", articleItem);
					intent.setClass(activity, ArticleActivity.class);
					break;
				}
				activity.startActivityForResult(intent, 1);
			}
		}
	}
}

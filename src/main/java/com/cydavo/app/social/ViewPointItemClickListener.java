/*
 * Opens the detail screen for a tapped row, passing its timelineId, and records which dataList
 * item it was in pendingPosition.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.Status;

class ViewPointItemClickListener implements AdapterView.OnItemClickListener {
	final ViewPointListActivity activity;

	ViewPointItemClickListener(ViewPointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header rows shift adapter positions; with 1 header, positions 1..size map to items
		// 0..size-1, and taps on a header or a footer are ignored.
		int offset = activity.listView.getHeaderViewsCount();
		if (position >= offset
				&& position < activity.dataList.size() + offset) {
			position -= offset;
			Status timeline = (Status) activity.dataList.get(position);
			Intent data = new Intent(activity,
					ViewpointDetailNewActivity.class);
			data.putExtra("VIEW_POINT_ID", timeline.timelineId);
			activity.startEditActivity(data);
			activity.pendingPosition = position;
		}

	}

}

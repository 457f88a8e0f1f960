/*
 * Opens the viewpoint editor with its text prefilled by StockViews.formatTitle for the activity's
 * stock, starts it for a result with request code 1 and logs a labelled analytics event.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.view.View;

import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.StockViews;

class WriteViewPointClickListener implements View.OnClickListener {

	final ViewPointListActivity activity;

	WriteViewPointClickListener(ViewPointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ViewpointWriteActivity.class);
		intent.putExtra("EXTRA_TEXT",
				StockViews.formatTitle(activity.stock));
		activity.startActivityForResult(intent, 1);
		Analytics.onEventWithLabel(activity, "view_point_write", "个股观点列表页");
	}
}

/*
 * Opens the viewpoint editor with its text prefilled as the activity's topicSymbol between two #
 * signs plus a trailing space, starts it for a result with request code 1 and logs a labelled
 * analytics event.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.view.View;

import com.cydavo.app.stats.Analytics;

class TopicWriteClickListener implements View.OnClickListener {

	final ViewPointListActivity activity;

	TopicWriteClickListener(ViewPointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ViewpointWriteActivity.class);
		intent.putExtra("EXTRA_TEXT", String.format("#%s# ", activity.topicSymbol));
		activity.startActivityForResult(intent, 1);
		Analytics.onEventWithLabel(activity, "view_point_write", "话题列表页");
	}
}

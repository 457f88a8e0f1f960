/*
 * Opens ViewpointWriteActivity from the list activity with request code 1, so that activity's
 * onActivityResult receives the outcome.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.view.View;

class PublishClickListener implements View.OnClickListener {

	final ViewPointListActivity activity;

	PublishClickListener(ViewPointListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent write = new Intent(activity,
				ViewpointWriteActivity.class);
		activity.startActivityForResult(write, 1);
	}

}

/*
 * Passes a click on the empty view's action button to the activity's bindTitleBar, along with the
 * clicked view.
 */
package com.cydavo.app.base.list;

import android.view.View;

class EmptyActionClickListener implements View.OnClickListener {

	final BaseSimpleListActivity activity;

	EmptyActionClickListener(BaseSimpleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.bindTitleBar(view);
	}
}

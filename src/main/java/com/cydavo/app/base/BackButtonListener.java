/*
 * Click listener that forwards every click to the owning title activity's onBackBtnClick, which
 * finishes the activity by default.
 */
package com.cydavo.app.base;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final ShBaseTitleFragmentActivity activity;

	BackButtonListener(ShBaseTitleFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackBtnClick();
	}
}

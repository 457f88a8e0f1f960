/*
 * Routes a click on whatever view it is set on to the activity's onBackClick.
 */
package com.cydavo.app.base;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {

	final BaseTitleActivity activity;

	TitleBarClickListener(BaseTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackClick();
	}

}

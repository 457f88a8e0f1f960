/*
 * Forwards a click on the reload view to the fragment's onRetry, passing along the clicked view.
 */
package com.cydavo.app.social;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final UserViewPointFragment fragment;

	ReloadClickListener(UserViewPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onRetry(v);
	}
}

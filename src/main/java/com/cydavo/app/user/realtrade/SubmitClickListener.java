/*
 * Click handler that only clears the verification activity's phone input. It sends no request.
 */
package com.cydavo.app.user.realtrade;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final RealTradeVerificationActivity activity;

	/**
	 * constractor
	 * 
	 * @param activity
	 */
	SubmitClickListener(RealTradeVerificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneInput.clearContent();
	}
}

/*
 * Runnable that puts the activity's next button into one of two states, each pairing a clickable
 * setting with a matching background, chosen by a flag fixed at construction.
 */
package com.cydavo.app.user.account;

import com.cydavo.R;

class RegisterButtonUpdater implements Runnable {

	private final boolean enabled;
	final UserRegisterActivity activity;

	RegisterButtonUpdater(UserRegisterActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		// A true flag makes the button unclickable with the disabled shape; false makes it
		// clickable again with the blue rounded selector.
		if (enabled) {
			this.activity.nextButton.setEnabled(false);
			activity.nextButton.setBackgroundResource(R.drawable.shape_btn_disable);
		} else {
			this.activity.nextButton.setEnabled(true);
			activity.nextButton.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
		}
	}

}

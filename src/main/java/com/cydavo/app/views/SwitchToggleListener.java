/*
 * Each tap flips the switch with animation, reading the current checked state first: off animates
 * on, and on animates off.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 开关按钮监听器
 */
class SwitchToggleListener implements View.OnClickListener {

	SwitchToggleListener(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	final SwitchButton switchButton;

	@Override
	public void onClick(View v) {
		if (!switchButton.checked) {
			switchButton.switchOnAnimated();
		} else {
			switchButton.switchOffAnimated();
		}
	}
}

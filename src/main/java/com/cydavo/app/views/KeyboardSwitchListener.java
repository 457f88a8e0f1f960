/*
 * Switches from the number pad to the letter keyboard, building the letter keyboard on first use,
 * and puts it at child index 1 where the number pad was.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 键盘切换监听器
 */
class KeyboardSwitchListener implements View.OnClickListener {

	KeyboardSwitchListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}
	
	final StockKeyboardView keyboard;

	@Override
	public void onClick(View v) {
		if (!keyboard.alphaInitialized) {
			keyboard.initAlphaKeyboard();
		}
		keyboard.removeView(keyboard.numKeyboard);
		keyboard.addView(keyboard.alphaKeyboard, 1,
				StockKeyboardView.fullWidthParams);
	}
}

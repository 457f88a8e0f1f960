/*
 * Switches back to the number pad by removing the alpha keyboard and inserting the number keyboard
 * at child index 1 with full-width layout params.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 重置键盘监听器
 */
class KeyboardRestoreListener implements View.OnClickListener {

	KeyboardRestoreListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}
	
	final StockKeyboardView keyboard;

	@Override
	public void onClick(View v) {
		keyboard.removeView(keyboard.alphaKeyboard);
		keyboard.addView(keyboard.numKeyboard, 1,
				StockKeyboardView.fullWidthParams);
	}
}

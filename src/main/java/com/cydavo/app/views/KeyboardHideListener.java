/*
 * A tap on the attached view calls hide() on the stock keyboard this listener was built with.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 键盘完成按键监听器
 */
class KeyboardHideListener implements View.OnClickListener {
	
	KeyboardHideListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	final StockKeyboardView keyboard;

	@Override
	public void onClick(View v) {
		keyboard.hide();
	}
}

/*
 * Hides the stock keyboard, then asks UiHelper to bring up the system keyboard for the same edit
 * text.
 */
package com.cydavo.app.views;

import android.view.View;

import com.cydavo.app.utils.UiHelper;

/**
 * 隐藏股票键盘并显示系统键盘
 */
class KeyboardClearListener implements View.OnClickListener {

	KeyboardClearListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}
	
	final StockKeyboardView keyboard;

	@Override
	public void onClick(View v) {
		keyboard.hide();
		UiHelper.showKeyboard(keyboard.editText);
	}
}

/*
 * Appends one space character to the end of the keyboard's edit text, whatever the cursor
 * position.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 空格键监听器
 */
class KeyboardSpaceListener implements View.OnClickListener {

	KeyboardSpaceListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}
	
	final StockKeyboardView keyboard;

	@Override
	public void onClick(View v) {
		keyboard.editText.getText().append(' ');
	}
}

/*
 * Its onClick ignores every tap; the keyboard reference passed in is only stored.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 空处理方法
 */
class NoOpClickListener implements View.OnClickListener {
	
	NoOpClickListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	final StockKeyboardView keyboard;

	@Override
	public void onClick(View v) {
		// no op
	}
}

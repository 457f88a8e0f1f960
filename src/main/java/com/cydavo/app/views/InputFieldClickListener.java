/*
 * Click handler that shows the StockKeyboardView it was created for.
 */
package com.cydavo.app.views;

import android.view.View;

class InputFieldClickListener implements View.OnClickListener {

	final StockKeyboardView keyboard;

	InputFieldClickListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View v) {
		keyboard.show();
	}
}

/*
 * Sends the edit text's current contents as a String to the keyboard's input listener if one is
 * set; otherwise the tap does nothing.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 键盘提交按钮监听器
 */
class KeyboardSubmitListener implements View.OnClickListener {

	KeyboardSubmitListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}
	
	final StockKeyboardView keyboard;

	@Override
	public void onClick(View v) {
		if (keyboard.inputListener != null) {
			keyboard.inputListener.onTextInput(keyboard.editText.getText().toString());
		}
	}
}

/*
 * Flips the letter keys between upper and lower case on each tap, using the keyboard's dismissing
 * flag as the current case, with true meaning upper. Each key listed in letterKeyIds is looked up
 * on the alpha keyboard and its text rewritten, and the toggle key's background changes to match.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;

import com.cydavo.R;

/**
 * 文字大小写切换监听器
 */
class KeyboardCaseToggleListener implements View.OnClickListener {

	KeyboardCaseToggleListener(StockKeyboardView keyboard, View caseToggleView) {
		this.keyboard = keyboard;
		this.caseToggleView = caseToggleView;
	}
	
	final StockKeyboardView keyboard;
	private final View caseToggleView;

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		keyboard.dismissing = !keyboard.dismissing;
		if (keyboard.dismissing) {
			for (int key : StockKeyboardView.letterKeyIds) {
				Button btn = (Button) keyboard.alphaKeyboard.findViewById(key);
				btn.setText(btn.getText().toString().toUpperCase());
			}
			caseToggleView.setBackgroundResource(R.drawable.bg_key_upper_drawable);
		} else {
			for (int key : StockKeyboardView.letterKeyIds) {
				Button btn = (Button) keyboard.alphaKeyboard.findViewById(key);
				btn.setText(btn.getText().toString().toLowerCase());
			}
			caseToggleView.setBackgroundResource(R.drawable.bg_key_lower_drawable);
		}
	}
}

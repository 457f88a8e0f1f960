/*
 * Shows the pressed key's label in the keyboard's preview view while the key is held, and appends
 * that label to the edit text when the finger lifts. Returning false leaves the event to the
 * button's own handling.
 */
package com.cydavo.app.views;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 键盘输入按键效果显示监听器
 */
class KeyPreviewTouchListener implements View.OnTouchListener {

	KeyPreviewTouchListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	final StockKeyboardView keyboard;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView btn = (TextView) v;
		keyboard.tipText = btn.getText();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			keyboard.keyTip.setText(keyboard.tipText);
			keyboard.keyTip.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			keyboard.editText.getText().append(keyboard.tipText);
			// 没有break,因为ACTION_UP类型动作也想要ACTION_CANCEL动作的同样处理
		case MotionEvent.ACTION_CANCEL:
			keyboard.keyTip.setVisibility(View.GONE);
			break;
		}
		return false;
	}
}

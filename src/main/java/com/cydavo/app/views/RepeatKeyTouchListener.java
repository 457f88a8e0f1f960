/*
 * Drives key auto-repeat. On press it marks the repeat as freshly started and posts the keyboard's
 * pendingRunnable at once, so the first message goes out immediately. Lift or cancel removes any
 * pending repost, and returning false lets the view still handle the event.
 */
package com.cydavo.app.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * 长按重复按键触摸监听器
 */
class RepeatKeyTouchListener implements View.OnTouchListener {

	RepeatKeyTouchListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}
	
	final StockKeyboardView keyboard;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			keyboard.active = true;
			keyboard.handler.post(keyboard.pendingRunnable);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_UP or ACTION_CANCEL stops the repeat.
			keyboard.handler.removeCallbacks(keyboard.pendingRunnable);
			break;
		}
		return false;
	}
}

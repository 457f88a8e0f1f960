/*
 * Each run sends message 1 to the keyboard handler and reposts itself. While active is set, the
 * repost comes after 200 ms and active is cleared; after that it repeats every 100 ms.
 */
package com.cydavo.app.views;

/**
 * 自动重复按键事件
 */
class RepeatKeyRunnable implements Runnable {

	RepeatKeyRunnable(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}
	
	final StockKeyboardView keyboard;

	@Override
	public void run() {
		keyboard.handler.sendEmptyMessage(1);
		if (keyboard.active) {
			keyboard.handler.postDelayed(this, 200);
			keyboard.active = false;
		} else {
			keyboard.handler.postDelayed(this, 100);
		}
	}
}

/*
 * Deferred keyboard action on the search activity: true toggles the soft keyboard, which shows it
 * when hidden, and false hides it through the activity.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputRunnable2 implements Runnable {
	final SearchUserActivity activity;
	private final boolean showKeyboard;

	SoftInputRunnable2(SearchUserActivity activity, boolean showKeyboad) {
		this.activity = activity;
		this.showKeyboard = showKeyboad;
	}

	@Override
	public void run() {
		if(showKeyboard){
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			activity.hideKeyboard();
		}
	}
}

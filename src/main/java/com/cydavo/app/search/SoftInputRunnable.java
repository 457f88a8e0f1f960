/*
 * Runs after a delay and either toggles the soft keyboard through the input method service or
 * hides it through the activity. The flag passed at construction picks the branch.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputRunnable implements Runnable {

    final UserSelectorActivity activity;
    private final boolean showKeyboard;

    SoftInputRunnable(UserSelectorActivity activity, boolean showKeyboard) {
		this.activity = activity;
        this.showKeyboard = showKeyboard;
	}

	@Override
	public void run() {
        if (showKeyboard) {
            InputMethodManager softInput = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so a keyboard that is already showing gets
            // hidden.
            softInput.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.hideKeyboard();
        }
	}
}

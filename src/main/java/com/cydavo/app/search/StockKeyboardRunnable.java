/*
 * A Runnable that shows or hides the soft keyboard for SearchStockActivity, so that the change can
 * be posted to run later.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class StockKeyboardRunnable implements Runnable {
    final SearchStockActivity activity;
    private final boolean showSoftInput;

    StockKeyboardRunnable(SearchStockActivity activity,
            boolean showSoftInput) {
        this.activity = activity;
        this.showSoftInput = showSoftInput;
    }

    public void run() {
        if (showSoftInput) {
            InputMethodManager inputMM = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current keyboard state rather than forcing it open, so it
            // shows the keyboard only if the keyboard is hidden when this runs.
            inputMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.hideKeyboard();
        }
    }
}

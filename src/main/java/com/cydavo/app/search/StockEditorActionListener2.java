/*
 * Handles the keyboard's search action in SearchStockActivity. It sends message 191 at once,
 * without the typing delay, and hides the keyboard.
 */
package com.cydavo.app.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.TextFormatUtils;

class StockEditorActionListener2 implements TextView.OnEditorActionListener {
    final SearchStockActivity activity;
    
    StockEditorActionListener2(SearchStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchRequested = true;
            // Unlike the text watchers, this reads the text untrimmed.
            activity.keyword = this.activity.searchEditText.getText().toString();
            if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
                activity.sendEmptyBackgroundMessage(191);
                activity.hideKeyboard();
                // Returning true consumes the action only when a search was sent. For an empty
                // box, false lets the default handling run.
                return true;
            }
        }
        return false;
    }
}

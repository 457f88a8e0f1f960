/*
 * Handles the keyboard's search action for StockSelectorActivity. It copies the untrimmed box text
 * into keyword and, when that text is not empty, posts message 191 at once and hides the keyboard.
 */
package com.cydavo.app.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

class StockEditorActionListener implements TextView.OnEditorActionListener {
	final StockSelectorActivity activity;
	
	StockEditorActionListener(StockSelectorActivity activity) {
		this.activity = activity;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Logger.log("mfx", "search");
			// The flag is set before the empty check, so an empty submit also sets it.
			activity.noResultToastShown = true;
			activity.keyword = activity.searchEditText.getText().toString();
			if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
				activity.sendEmptyBackgroundMessage(191);
				activity.hideKeyboard();
				return true;
			}
		}
		return false;
	}
}

/*
 * On the keyboard's search action, stores the raw box text as the SearchActivity keyword and marks
 * a search as requested. When the text is not empty, it cancels pending messages 191 and 197,
 * posts 191 at once and hides the keyboard.
 */
package com.cydavo.app.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchActivity activity;
	
	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Logger.log("mfx", "search");
			// This is set before the empty check, so it changes even when nothing is sent.
			activity.searchRequested = true;
			activity.keyword = activity.searchEditText.getText().toString();
			if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
				activity.removeBackgroundMessages(191);
				activity.removeBackgroundMessages(197);
				activity.sendEmptyBackgroundMessage(191);
				activity.hideKeyboard();
				return true;
			}
		}
		return false;
	}
}

/*
 * Starts a search at once when the keyboard's search action is pressed in a BaseSearchActivity. If
 * the box holds text, any pending message 137 is replaced by one that carries that text, and the
 * keyboard is hidden.
 */
package com.cydavo.app.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.Logger;

class BaseEditorActionListener implements TextView.OnEditorActionListener {
	final BaseSearchActivity activity;

	BaseEditorActionListener(BaseSearchActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Logger.log("mfx", "search");
			String text = activity.searchEditText.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				// Dropping the delayed 137 queued by typing keeps the same query from running a
				// second time.
				activity.removeBackgroundMessages(137);
				activity.sendBackgroundMessage(137, text);
				activity.hideKeyboard();
				return true;
			}
		}
		// Returning false for other actions or empty text leaves the event to the default editor
		// handling.
		return false;
	}
}

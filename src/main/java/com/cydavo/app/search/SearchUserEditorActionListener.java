/*
 * Runs a user search when the keyboard's search action fires: the current text becomes the
 * activity's keyword, and a non-empty keyword posts background message 197 at once and hides the
 * keyboard.
 */
package com.cydavo.app.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

class SearchUserEditorActionListener implements TextView.OnEditorActionListener {
	final SearchUserActivity activity;

	SearchUserEditorActionListener(SearchUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Logger.log("mfx", "search");
			activity.noResultToastShown = true;
			activity.keyword = activity.searchEditText.getText().toString();
			if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
				// 197: background search message
				activity.sendEmptyBackgroundMessage(197);
				activity.hideKeyboard();
				// Returning true consumes the action; empty text or other actions return false so
				// default handling runs.
				return true;
			}
		}
		return false;
	}
}

/*
 * On the keyboard's search action, copies the box text into UserSelectorActivity.keyword. If the
 * text is not empty, it posts message 197 at once so the followed users are filtered, then hides
 * the keyboard.
 */
package com.cydavo.app.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

class UserEditorActionListener implements TextView.OnEditorActionListener {
	final UserSelectorActivity activity;
	
	UserEditorActionListener(UserSelectorActivity activity) {
		this.activity = activity;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Logger.log("mfx", "search");
			// The text is not trimmed here, unlike in UserTextWatcher, so leading or trailing
			// spaces become part of the filter.
			activity.keyword = activity.searchEdit.getText().toString();
			if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
				activity.sendEmptyBackgroundMessage(197);
				activity.hideKeyboard();
				return true;
			}
		}
		return false;
	}
}

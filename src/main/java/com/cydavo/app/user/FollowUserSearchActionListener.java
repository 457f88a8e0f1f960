/*
 * Starts a follow-user search from the keyboard's search action when the box holds text and no
 * search is running: it sets the searching flag, hides the keyboard, stores the keyword, and
 * replaces any queued background message 137 with a new one.
 */
package com.cydavo.app.user;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.TextFormatUtils;

class FollowUserSearchActionListener implements TextView.OnEditorActionListener {

	final BaseFollowUserListActivity activity;

	FollowUserSearchActionListener(BaseFollowUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String query = activity.searchEdit.getText().toString();
			if (!TextFormatUtils.isEmptyOrNull(query) && !activity.searching) {
				activity.searching = true;
				activity.hideKeyboard();
				activity.keyword = query;
				activity.removeBackgroundMessages(137);
				activity.sendEmptyBackgroundMessage(137);
				return true;
			}
		}
		// Returning false for other actions or ignored queries lets the editor's default handling
		// run.
		return false;
	}
}

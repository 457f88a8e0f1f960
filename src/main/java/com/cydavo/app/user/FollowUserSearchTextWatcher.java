/*
 * Turns typing in the follow-user search box into delayed background message 137, and restores the
 * list when the box is emptied.
 */
package com.cydavo.app.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.common.utils.TextFormatUtils;

class FollowUserSearchTextWatcher implements TextWatcher {

	final BaseFollowUserListActivity activity;

	FollowUserSearchTextWatcher(BaseFollowUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Nothing happens until the activity has a displayedUsers list.
		if (activity.displayedUsers != null) {
			String query = s.toString().trim();
			if (!TextFormatUtils.isEmptyOrNull(query)) {
				if (!activity.searching) {
					activity.clearButton.setVisibility(View.VISIBLE);
					activity.keyword = query;
					// Each change cancels the pending message and queues a new one 400 later, so
					// quick typing of "a" then "ab" leaves only one message, with keyword "ab".
					activity.removeBackgroundMessages(137);
					activity.sendEmptyBackgroundMessageDelayed(137, 400L);
				}
			} else {
				// Text that trims to empty restores the list, clears the searching flag and hides
				// the clear button.
				activity.refreshList();
				activity.searching = false;
				activity.clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}

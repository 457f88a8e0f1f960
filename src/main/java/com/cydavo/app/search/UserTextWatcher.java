/*
 * Drives filtering of the followed users as the user types. Non-empty trimmed text marks a search
 * as active and moves message 197 to 400 ms from now, so the filter runs once per pause in typing.
 * Empty text restores the full list and cancels any pending filter.
 */
package com.cydavo.app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.common.utils.TextFormatUtils;

class UserTextWatcher implements TextWatcher {
	final UserSelectorActivity activity;

	UserTextWatcher(UserSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString().trim();
		if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
			activity.notSearching = false;
			activity.removeBackgroundMessages(197);
			activity.sendEmptyBackgroundMessageDelayed(197, 400);
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
            // Tags must be stripped before the switch, because flatItems holds the same FollowInfo
            // objects that the last filter tagged, and clearHighlight walks displayItems, which
            // still holds those matches.
            activity.clearHighlight();
			activity.notSearching = true;
			activity.adapter.setItems(activity.flatItems);
			// Cancelling the pending 197 stops a filter queued by earlier typing from replacing
			// the full list after the box is cleared.
			activity.mBackgroundHandler.removeMessages(197);
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Reacts to each edit of the search box: non-empty trimmed text schedules a debounced search, and
 * empty text either clears the current results or falls back to the search history.
 */
package com.cydavo.app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.common.utils.TextFormatUtils;

class SearchUserTextWatcher implements TextWatcher {
	final SearchUserActivity activity;

	SearchUserTextWatcher(SearchUserActivity activity) {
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
			// 197: background search message, debounced
			activity.removeBackgroundMessages(197);
			activity.sendEmptyBackgroundMessageDelayed(
					197, 400);
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			// With searchType 1 and an adapter present, only the result list and header are
			// cleared; the history and clear button are left as they are.
			if (activity.searchType == 1
					&& activity.adapter != null) {
				activity.searchUsers.clear();
				activity.adapter.notifyDataSetChanged();
				if (activity.headerView != null) {
					activity.headerView.setVisibility(View.INVISIBLE);
				}
			} else {
				activity.mBackgroundHandler.removeMessages(197);
				activity.showHistory();
				activity.clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}

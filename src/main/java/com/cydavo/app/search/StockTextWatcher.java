/*
 * Keeps StockSelectorActivity's keyword in step with the trimmed box text. Non-empty text moves
 * message 191 to 400 ms from now, so a burst of typing runs one search. Empty text cancels that
 * search, shows the default list and hides the clear button.
 */
package com.cydavo.app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.common.utils.TextFormatUtils;

class StockTextWatcher implements TextWatcher {
	final StockSelectorActivity activity;

	StockTextWatcher(StockSelectorActivity activity) {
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
			activity.removeBackgroundMessages(191);
			activity.sendEmptyBackgroundMessageDelayed(191, 400);
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			// Removing the pending 191 before showing the default list stops a queued search from
			// firing after the box was cleared.
			activity.mBackgroundHandler.removeMessages(191);
			activity.showDefaultList();
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}

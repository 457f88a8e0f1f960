/*
 * Debounces typing in a BaseSearchActivity search box. Each non-blank edit replaces the pending
 * message 137 with one delayed by 400 ms, so a burst of keystrokes yields one query for the last
 * text. Emptying the box cancels that query, hides the clear button and refreshes the results.
 */
package com.cydavo.app.search;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class BaseTextWatcher implements TextWatcher {
	final BaseSearchActivity activity;

	BaseTextWatcher(BaseSearchActivity activity) {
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
		// The text is trimmed, so input made only of spaces counts as empty.
		String text = s.toString().trim();
		if (TextUtils.isEmpty(text)) {
			activity.removeBackgroundMessages(137);
			activity.clearButton.setVisibility(View.INVISIBLE);
			activity.refreshResults();
		} else {
			Message queryDelayMessage = new Message();
			queryDelayMessage.what = 137;
			queryDelayMessage.obj = text;
			activity.removeBackgroundMessages(137);
			activity.sendBackgroundMessageDelayed(queryDelayMessage, 400);
			activity.clearButton.setVisibility(View.VISIBLE);
		}
	}
}

package com.cydavo.app.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the inner EditText of a CursorEditText: the suffix shows only while the field is empty,
 * and every change is passed on to the watcher set with setTextWatcher.
 */
class CursorTextWatcher implements TextWatcher {

	/**
	 * Its textWatcher and suffixView fields are read at every event, so later changes to them
	 * apply at once.
	 */
	final CursorEditText view;

	CursorTextWatcher(CursorEditText view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (view.textWatcher != null) {
			view.textWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (view.textWatcher != null) {
			view.textWatcher.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (view.suffixView != null) {
			// Updated before forwarding, so the forwarded watcher already sees the new suffix
			// visibility.
			view.suffixView.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
		}
		if (view.textWatcher != null) {
			view.textWatcher.afterTextChanged(s);
		}
	}
}

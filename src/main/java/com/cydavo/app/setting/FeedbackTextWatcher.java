/*
 * Enables the feedback activity's submit control only while the watched text holds something other
 * than whitespace, re-checking after every edit.
 */
package com.cydavo.app.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.cydavo.common.utils.TextFormatUtils;

	class FeedbackTextWatcher implements TextWatcher {

		final FeedbackActivity atv;

		FeedbackTextWatcher(FeedbackActivity atv) {
			this.atv = atv;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming first means input made only of spaces or line breaks counts as empty and
			// keeps submit disabled.
			String trimResult = s.toString().trim();
			if (TextFormatUtils.isEmptyOrNull(trimResult)) {
				atv.setSubmitEnabled(false);
			} else {
				atv.setSubmitEnabled(true);
			}
		}

	}

/*
 * Watches SearchActivity's search box and debounces searching: each edit that leaves non-blank
 * text cancels the pending messages and posts message 191 after 400 ms. For example, if "a" and
 * then "ab" are typed within 400 ms, only the search for "ab" stays queued. Clearing the text
 * cancels it and shows the history.
 */
package com.cydavo.app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.common.utils.TextFormatUtils;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    public void afterTextChanged(Editable s) {
        // The keyword is trimmed, so text made only of spaces counts as empty.
        activity.keyword = s.toString().trim();
        if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
            activity.removeBackgroundMessages(191);
            // Message 197 is also cleared, so no stale pending message of that kind runs after a
            // new edit.
            activity.removeBackgroundMessages(197);
            activity.sendEmptyBackgroundMessageDelayed(191, 400);
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.mBackgroundHandler.removeMessages(191);
            activity.showHistory();
            activity.clearButton.setVisibility(View.INVISIBLE);
        }
    }
}

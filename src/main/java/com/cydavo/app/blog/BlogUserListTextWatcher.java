/*
 * Filters the user list live as the search text changes; only afterTextChanged acts. Non-blank
 * trimmed text sets the keyword, marks searching, shows the clear button and applies the filter.
 * Blank text resets the filter and hides the button with INVISIBLE, so it keeps its layout space.
 */
package com.cydavo.app.blog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.common.utils.TextFormatUtils;

class BlogUserListTextWatcher implements TextWatcher {

    final BlogUserListActivity activity;

    BlogUserListTextWatcher(BlogUserListActivity activity) {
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
    public void afterTextChanged(Editable editable) {
        activity.keyword = editable.toString().trim();
        if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
            activity.searching = true;
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.applyFilter();
        } else {
            activity.resetFilter();
            activity.clearButton.setVisibility(View.INVISIBLE);
        }

    }

}

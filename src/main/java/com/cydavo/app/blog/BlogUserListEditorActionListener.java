/*
 * Runs a search when the keyboard's search action fires. The trimmed text always overwrites the
 * activity keyword. Only a non-empty keyword sets searching, hides the keyboard and applies the
 * filter, and only then does the method return true. Other actions and empty searches fall through
 * to default handling.
 */
package com.cydavo.app.blog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cydavo.common.utils.TextFormatUtils;

class BlogUserListEditorActionListener implements TextView.OnEditorActionListener {

    final BlogUserListActivity activity;

    BlogUserListEditorActionListener(BlogUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.keyword = activity.searchEdit.getText().toString().trim();
            if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
                activity.searching = true;
                activity.hideKeyboard();
                activity.applyFilter();
                return true;
            }
        }

        return false;
    }

}

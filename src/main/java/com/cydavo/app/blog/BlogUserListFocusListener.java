/*
 * Hides the keyboard whenever the watched view loses focus. Gaining focus does nothing here.
 */
package com.cydavo.app.blog;

import android.view.View;

class BlogUserListFocusListener implements View.OnFocusChangeListener {

    final BlogUserListActivity activity;

    BlogUserListFocusListener(BlogUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.hideKeyboard();
        }
    }

}

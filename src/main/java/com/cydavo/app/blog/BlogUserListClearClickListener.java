/*
 * Empties the activity's search field on click; any TextWatcher on that field, such as
 * BlogUserListTextWatcher, then receives the change.
 */
package com.cydavo.app.blog;

import android.view.View;

class BlogUserListClearClickListener implements View.OnClickListener {

    final BlogUserListActivity activity;

    BlogUserListClearClickListener(BlogUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEdit.setText("");
    }

}

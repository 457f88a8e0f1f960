/*
 * Hides the keyboard on each touch-down and returns false, so the event is not consumed and the
 * view still handles it normally.
 */
package com.cydavo.app.blog;

import android.view.MotionEvent;
import android.view.View;

class BlogUserListTouchListener implements View.OnTouchListener {

    final BlogUserListActivity activity;

    BlogUserListTouchListener(BlogUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideKeyboard();
        }
        return false;
    }

}

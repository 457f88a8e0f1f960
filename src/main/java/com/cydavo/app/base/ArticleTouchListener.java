/*
 * Mirrors each touch on the watched view into the article web view.
 */
package com.cydavo.app.base;

import android.view.MotionEvent;
import android.view.View;

class ArticleTouchListener implements View.OnTouchListener {

    final BaseArticleActivity activity;

    ArticleTouchListener(BaseArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.webView.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}

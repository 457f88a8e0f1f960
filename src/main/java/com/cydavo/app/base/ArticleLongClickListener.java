/*
 * Swallows long clicks on the article's views: returning true consumes the event, so no other
 * long-click handling or context menu follows.
 */
package com.cydavo.app.base;

import android.view.View;

class ArticleLongClickListener implements View.OnLongClickListener {

    final BaseArticleActivity activity;

    ArticleLongClickListener(BaseArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {

        return true;
    }
}

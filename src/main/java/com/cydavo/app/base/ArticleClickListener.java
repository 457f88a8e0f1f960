package com.cydavo.app.base;

import android.view.View;

/**
 * Review bar click: toggles the reviews on the activity before handing it the view.
 */
class ArticleClickListener implements View.OnClickListener {

    final BaseArticleActivity activity;

    ArticleClickListener(BaseArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleReviews();
        activity.onReviewBarReady(v);
    }
}

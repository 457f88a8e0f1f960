package com.cydavo.app.base;

import android.view.View;

/**
 * Review bar click: prepares state on the activity before handing it the view.
 */
class ArticleClickListener implements View.OnClickListener {

    final BaseArticleActivity activity;

    ArticleClickListener(BaseArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseArticleActivity.prepareClick(activity);
        activity.onReviewBarReady(v);
    }
}

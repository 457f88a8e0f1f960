/*
 * Highlights the activity's review header for the length of an animation, painting it with
 * bg2_color when the animation starts and restoring the white background when it ends; repeats
 * change nothing.
 */
package com.cydavo.app.blog;

import android.view.animation.Animation;

import com.cydavo.R;

class ArticleBackgroundAnimationListener implements Animation.AnimationListener {

    final ArticleActivity activity;

    ArticleBackgroundAnimationListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.reviewHeader.setBackgroundColor(activity.getResources().getColor(R.color.bg2_color));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.reviewHeader.setBackgroundColor(activity.getResources().getColor(R.color.bg_white));
    }

}

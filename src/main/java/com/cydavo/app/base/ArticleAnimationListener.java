/*
 * Tints the activity's review bar for the length of an animation: bg2_color when the animation
 * starts, bg_white once it ends.
 */
package com.cydavo.app.base;

import android.view.animation.Animation;

import com.cydavo.R;

class ArticleAnimationListener implements Animation.AnimationListener {

    final BaseArticleActivity activity;

    ArticleAnimationListener(BaseArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        activity.reviewBar.setBackgroundColor(activity.getResources().getColor(
                R.color.bg2_color));
    }

    /**
     * A repeat keeps the colour set at the start, so nothing changes here.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.reviewBar.setBackgroundColor(activity.getResources().getColor(
                R.color.bg_white));
    }
}

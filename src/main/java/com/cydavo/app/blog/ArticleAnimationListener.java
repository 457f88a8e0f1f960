/*
 * Chains two animations on the activity's praise tip view: it makes the view visible as the first
 * animation starts and, when that one ends, plays alphaOutAnim on the same view.
 */
package com.cydavo.app.blog;

import android.view.View;
import android.view.animation.Animation;

class ArticleAnimationListener implements Animation.AnimationListener {

    final ArticleActivity activity;

    ArticleAnimationListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.praiseTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.praiseTipView.startAnimation(activity.alphaOutAnim);
    }

}

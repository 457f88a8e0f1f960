/*
 * An animation callback tied to one review row. Start and repeat are ignored; when the animation
 * ends, that row's praise button gets the small praised background, so the button changes only
 * after the animation has run.
 */
package com.cydavo.app.blog;

import android.view.animation.Animation;

import com.cydavo.R;

/**
 * Ends the praise animation of a review: the review's button then shows the praised state.
 */
class PraiseAnimationListener implements Animation.AnimationListener {

    final ArticleActivity activity;

    /**
     * The row whose button changes; it is fixed at construction, so each animation needs its own
     * listener for the tapped row.
     */
    private final ArticleActivity.ReviewViewHolder holder;

    PraiseAnimationListener(ArticleActivity activity, ArticleActivity.ReviewViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.praiseButton.setBackgroundResource(R.drawable.btn_praised_small);
    }

}

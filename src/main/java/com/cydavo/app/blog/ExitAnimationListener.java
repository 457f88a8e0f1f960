package com.cydavo.app.blog;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the praise tip: when its fade-out has run, the tip is hidden again.
 */
class ExitAnimationListener implements Animation.AnimationListener {

    final ArticleActivity activity;

    ExitAnimationListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden tip takes no room in the layout until it is
        // shown again.
        activity.praiseTipView.setVisibility(View.GONE);
    }

}

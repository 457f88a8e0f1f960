package com.cydavo.app.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the target view once the slide-out has finished, so it no longer takes touches.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final SlideVisibilityHelper owner;

    HideAnimationListener(SlideVisibilityHelper slidevisibilityhelper) {
        owner = slidevisibilityhelper;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of the animation hides the view, so it stays visible and touchable while it
        // slides out.
        owner.targetView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}

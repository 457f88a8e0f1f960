/*
 * Animation callback that SlideVisibilityHelper sets on its show animation; it makes the helper's
 * target view visible as soon as that animation starts.
 */
package com.cydavo.app.utils;

import android.view.View;
import android.view.animation.Animation;

class AnimationVisibilityListener implements Animation.AnimationListener {
    final SlideVisibilityHelper owner;

    AnimationVisibilityListener(SlideVisibilityHelper slidevisibilityhelper) {
        owner = slidevisibilityhelper;
    }

    @Override
    public void onAnimationEnd(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        // Setting visibility at the start, not the end, lets the slide-in be drawn from its first
        // frame.
        owner.targetView.setVisibility(View.VISIBLE);
    }
}

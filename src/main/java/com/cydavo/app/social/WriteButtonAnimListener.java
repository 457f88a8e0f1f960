/*
 * Makes the write button visible as soon as its show animation starts, so it slides in instead of
 * appearing only afterwards; the repeat and end callbacks do nothing.
 */
package com.cydavo.app.social;

import android.view.View;
import android.view.animation.Animation;

class WriteButtonAnimListener implements Animation.AnimationListener {
    final SocialIndexFragment socialIndexFragment;

    WriteButtonAnimListener(SocialIndexFragment socialIndexFragment) {
        this.socialIndexFragment = socialIndexFragment;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        socialIndexFragment.writeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
    }
}

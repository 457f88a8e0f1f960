package com.cydavo.app.social;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the write button when the slide-out ends, so it does not take taps while out of sight.
 */
class WriteButtonAnimListener2 implements Animation.AnimationListener {
    final SocialIndexFragment socialIndexFragment;

    WriteButtonAnimListener2(SocialIndexFragment socialIndexFragment) {
        this.socialIndexFragment = socialIndexFragment;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    /**
     * Runs only when the animation ends. GONE also frees the button's layout space, and this
     * listener never makes it visible again.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        socialIndexFragment.writeButton.setVisibility(View.GONE);
    }
}

/*
 * Animator listener that clears the bar's running flag when an animation ends; the start, repeat
 * and cancel callbacks do nothing.
 */
package com.cydavo.app.views;

class HorizontalAnimationBarListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final HorizontalAnimationBar bar;

    HorizontalAnimationBarListener(HorizontalAnimationBar horizontalAnimationBar) {
        bar = horizontalAnimationBar;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        // Cancel does nothing here, so the flag is cleared only through onAnimationEnd.
        bar.running = false;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

    }

}

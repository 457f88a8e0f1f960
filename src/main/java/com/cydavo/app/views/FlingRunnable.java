/*
 * Drives a fling frame by frame: each run advances the view's scroller, scrolls vertically to its
 * current y, and reposts itself until the scroller finishes.
 */
package com.cydavo.app.views;

class FlingRunnable implements Runnable {

    final OverScrollView overScrollView;

    FlingRunnable(OverScrollView overScrollView) {
        this.overScrollView = overScrollView;
    }

    @Override
    public void run() {
        overScrollView.scroller.computeScrollOffset();
        overScrollView.scrollTo(0, overScrollView.scroller.getCurrY());
        if (!overScrollView.scroller.isFinished()) {
            overScrollView.post(this);
        }
    }
}

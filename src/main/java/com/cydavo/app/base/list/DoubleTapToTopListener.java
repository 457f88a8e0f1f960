/*
 * Gesture listener that, on a double tap, smooth-scrolls the activity's list to the top over 100
 * ms and then posts ScrollToTopRunnable 100 ms later to settle at the first row.
 */
package com.cydavo.app.base.list;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapToTopListener extends GestureDetector.SimpleOnGestureListener {

    final BaseSimpleListActivity activity;

    DoubleTapToTopListener(BaseSimpleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event makes GestureTouchListener consume it, so the title view keeps
        // receiving the rest of the gesture and a double tap can be detected.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (activity.listView != null) {
            // Acts only when the list has rows and its first row is off screen; otherwise the tap
            // is consumed with no scroll.
            if (activity.adapter != null && activity.adapter.getCount() > 0
                    && activity.listView.getFirstVisiblePosition() > 0) {
                activity.listView.smoothScrollToPositionFromTop(0, 0, 100);
                activity.listView.postDelayed(new ScrollToTopRunnable(this), 100);
            }
        }
        return true;
    }
}

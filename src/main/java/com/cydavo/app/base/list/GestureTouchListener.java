package com.cydavo.app.base.list;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds every touch on the title view into the double-tap detector. It returns the detector's
 * answer, so whether the view consumes the touch stream follows DoubleTapToTopListener's return
 * values.
 */
class GestureTouchListener implements View.OnTouchListener {
    final BaseSimpleListActivity activity;
    private final GestureDetector detector;

    GestureTouchListener(BaseSimpleListActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

/*
 * Passes each touch on the view to a GestureDetector and reports the event consumed exactly when
 * the detector does.
 */
package com.cydavo.app.info;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final InformationFragment infoFragment;

    private final GestureDetector detector;

    GestureTouchListener(InformationFragment infoFragment,
                                GestureDetector detector) {
        this.infoFragment = infoFragment;
        this.detector = detector;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

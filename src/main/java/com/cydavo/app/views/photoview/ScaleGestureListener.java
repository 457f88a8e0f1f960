/*
 * Relays a platform ScaleGestureDetector's begin, scale and end callbacks to its
 * ScaleDragGestureDetector's drag listener.
 */
package com.cydavo.app.views.photoview;

import android.view.ScaleGestureDetector;

/**
 * Passes the scale of a {@link ScaleDragGestureDetector}'s ScaleGestureDetector on to the
 * detector's listener.
 */
class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Its dragListener is read on each callback, so it must be set before a scale starts.
     */
    final ScaleDragGestureDetector detector;

    ScaleGestureListener(ScaleDragGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        final float scaleFactor = scaleDetector.getScaleFactor();
        // A factor that is not a number or is infinite is not passed on. Returning false leaves
        // the platform detector to keep measuring from the last handled step.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        detector.dragListener.onScale(scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        detector.dragListener.onGestureBegin();
        // Returning true lets the scale gesture go on.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleDetector) {
        detector.dragListener.onGestureEnd();
    }
}

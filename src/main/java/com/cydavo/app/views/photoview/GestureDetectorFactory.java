package com.cydavo.app.views.photoview;

import android.content.Context;

/**
 * Makes the gesture detector for a view: drags, flings and two-finger scales.
 */
public final class GestureDetectorFactory {

    private GestureDetectorFactory() {
    }

    public static DragGestureDetector create(Context context, OnGestureListener listener) {
        // One detector reports drags, flings and scales to the same listener.
        DragGestureDetector detector = new ScaleDragGestureDetector(context);
        detector.setDragListener(listener);
        return detector;
    }
}

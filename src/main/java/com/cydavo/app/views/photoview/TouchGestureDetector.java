package com.cydavo.app.views.photoview;

import android.view.MotionEvent;

/**
 * Turns a view's touches into drags, flings and scales for an {@link OnGestureListener}.
 */
public interface TouchGestureDetector {

    /**
     * Every touch of the view goes here; isDragging and isScaling report the state kept between
     * calls.
     */
    boolean onTouchEvent(MotionEvent ev);

    /** True while a drag (a move past the touch slop) runs. */
    boolean isDragging();

    /** True while a two-finger scale runs. */
    boolean isScaling();

    void setDragListener(OnGestureListener listener);

    /** Whether a drag goes on when a second finger comes down. */
    void setMultiTouchEnabled(boolean multiTouch);
}

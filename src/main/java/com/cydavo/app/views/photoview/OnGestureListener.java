package com.cydavo.app.views.photoview;

/**
 * Hears the gestures a {@link TouchGestureDetector} finds.
 */
public interface OnGestureListener {

    /** The finger moved by (dx, dy) pixels. */
    void onDrag(float dx, float dy);

    /** The finger left at (startX, startY) with this velocity, in pixels a second. */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /** Two fingers scaled by scaleFactor round (focusX, focusY). */
    void onScale(float scaleFactor, float focusX, float focusY);

    /** A scale gesture starts. */
    void onGestureBegin();

    /** A scale gesture ends. */
    void onGestureEnd();
}

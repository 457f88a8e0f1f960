/*
 * Gesture callbacks that scroll the given ListView back to its top through
 * UiHelper.scrollListToTop when a double tap is detected.
 */
package com.cydavo.app.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

class ListDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    private final ListView listView;

    ListDoubleTapListener(ListView lv) {
        super();
        this.listView = lv;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down event makes the touch listener consume ACTION_DOWN, so the
        // view keeps receiving the later events a double tap needs.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        UiHelper.scrollListToTop(listView);
        return true;
    }
}

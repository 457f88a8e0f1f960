package com.cydavo.app.views.photoview;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The scroller that runs a fling: a view's runnable asks it for each frame's position.
 */
public class FlingScroller {

    private final OverScroller scroller;

    /**
     * Instances come only from create.
     */
    private FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    public static FlingScroller create(Context context) {
        return new FlingScroller(context);
    }

    /** Moves the position on to now; false once the fling has ended. */
    public boolean computeScrollOffset() {
        // Call this once per frame before reading getCurrX and getCurrY; they hold the position
        // from the last call.
        return scroller.computeScrollOffset();
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY, int overX, int overY) {
        // overX and overY let the position run that far past the bounds. Zero keeps it inside
        // them.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }
}

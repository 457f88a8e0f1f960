/*
 * Checks that a SwipeBackActivity subclass finishes after a drag from the left edge, but only
 * while swipe-back is enabled. swipe() looks for the SwipeBackLayout among the decor's children
 * and touches down at x = 2. It then moves in 10 px steps, 100 ms apart, to 60% of the decor width
 * and releases. After that it advances the looper in 20 ms slices, calling computeScroll after
 * each. The test swipes the same activity twice, once with swipe-back off and once with it on.
 */
package com.cydavo.android.swipeback.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

    /**
     * A minimal screen whose only content is a TextView, so the swipe acts on the layout that
     * SwipeBackActivity supplies.
     */
    public static class Screen extends SwipeBackActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView content = new TextView(this);
            content.setText("行情");
            setContentView(content);
        }
    }

    /** A finger from the left edge slowly to 60% of the width, then let go. */
    private static void swipe(Screen screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        SwipeBackLayout layout = null;
        // Keeps the last SwipeBackLayout among the decor's children; if there is none, layout
        // stays null and the settle loop below is skipped.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SwipeBackLayout) {
                layout = (SwipeBackLayout) decor.getChildAt(i);
            }
        }
        int width = decor.getWidth();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
        // With a width of 480, the limit is 288, so moves go at x = 12, 22, … 282, which is 28
        // moves, and the UP comes at 288.
        for (int x = 12; x <= width * 0.6f; x += 10) {
            // Spacing the moves 100 ms apart keeps the drag slow: 10 px per 100 ms.
            t += 100;
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, width * 0.6f, 200, 0));
        // The content slides on to the right edge, frame by frame.
        for (int i = 0; i < 100 && layout != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
    }

    @Test
    public void swipingFromTheLeftEdgeClosesTheScreenUnlessSwipeBackIsOff() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // Swipe-back is turned off first: the swipe must leave the screen running, and the same
        // instance is reused for the enabled case.
        screen.setSwipeBackEnable(false);
        swipe(screen);
        assertFalse(screen.isFinishing());

        screen.setSwipeBackEnable(true);
        swipe(screen);
        assertTrue(screen.isFinishing());
    }
}

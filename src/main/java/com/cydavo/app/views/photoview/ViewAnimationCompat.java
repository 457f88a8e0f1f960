package com.cydavo.app.views.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Runs a step of an animation at the next frame of a view.
 */
public final class ViewAnimationCompat {

    /**
     * About one frame at 60 frames a second; integer division makes it 16 ms.
     */
    private static final int FRAME_MS = 1000 / 60;

    private ViewAnimationCompat() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);
        } else {
            // Before Jelly Bean there is no postOnAnimation, so a fixed delay of one frame is used
            // instead.
            view.postDelayed(runnable, FRAME_MS);
        }
    }
}

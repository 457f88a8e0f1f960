/*
 * Deferred task that runs UiHelper.shrinkTextToFit on a stored TextView and maximum size;
 * autoFitText posts it while the view has no width.
 */
package com.cydavo.app.utils;

import android.widget.TextView;

class TextSizeRunnable implements Runnable {

    private final TextView textView;
    private final float textSize;
    
    TextSizeRunnable(TextView tv, float ts) {
        textView = tv;
        textSize = ts;
    }

    @Override
    public void run() {
        UiHelper.shrinkTextToFit(textView, textSize);
    }

}

/*
 * Reveals nothing at first: the constructor hands the text from attributes to setPendingText,
 * which stores it, resets charIndex and stopped, clears the display, and schedules typeRunnable
 * after delayMillis, first dropping any run already queued. stop only sets the volatile flag.
 */
package com.cydavo.app.views.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriterTextView extends TextView {
    CharSequence pendingText;
    int charIndex;
    long delayMillis = 500;
    volatile boolean stopped = false;

    private Runnable typeRunnable = new TypeWriterRunnable(this);

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPendingText(getText());
    }

    public void setPendingText(CharSequence text) {
        pendingText = text;
        charIndex = 0;
        stopped = false;
        setText("");
        removeCallbacks(typeRunnable);
        postDelayed(typeRunnable, delayMillis);
    }

    public void stop() {
        stopped = true;
    }
}

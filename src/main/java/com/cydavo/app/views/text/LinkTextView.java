/*
 * Shows text whose clickable spans react to touch, and cuts overflowing text to a set number of
 * lines ending in an ellipsis. A shared ClickMovementMethod maps each press and release to a text
 * offset, selects and highlights a pressed ClickableSpan with one static background span, calls
 * its onClick on release, and flags the view through spanPressed. onTouchEvent resets and reads
 * that flag around the call into the movement method, and onDraw uses it to hide the view's
 * background during a press.
 */
package com.cydavo.app.views.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cydavo.R;

public class LinkTextView extends TextView {

    /**
     * When true, onTouchEvent reports a touch as handled only if it hit a link, leaving other
     * touches to the parent; when false it returns TextView's own result.
     */
    private boolean touchable = true;

    private int displayMaxLines = Integer.MAX_VALUE;
    /**
     * Mirrors the value passed to setMaxLines, which onDraw compares against the laid-out line
     * count.
     */
    private int maxLines = Integer.MAX_VALUE;

    /**
     * Written by ClickMovementMethod during super.onTouchEvent and read by onDraw to drop the
     * background while a link is held.
     */
    private boolean spanPressed;

    /**
     * Static, so every LinkTextView and the shared movement method use one highlight instance,
     * colored from the resources of the first view built.
     */
    private static BackgroundColorSpan highlightSpan;

    private Drawable originalBackground;

    public LinkTextView(Context context) {
        this(context, null);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(ClickMovementMethod.getInstance());
        // A transparent highlight color hides the selection drawn over a pressed link, leaving
        // highlightSpan as the only visible press feedback.
        setHighlightColor(getResources().getColor(R.color.transparent));

        if (highlightSpan == null) {
            highlightSpan = new BackgroundColorSpan(getResources().getColor(
                    R.color.link_text_bg_color));
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
    }

    @Deprecated
    public void setDisplayMaxLines(int maxlines) {
        this.displayMaxLines = maxlines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is captured on the first draw and afterwards swapped out and back in
        // according to spanPressed.
        if (originalBackground == null) {
            originalBackground = getBackground();
        }

        if (spanPressed) {
            setBackgroundDrawable(null);
        } else {
            setBackgroundDrawable(originalBackground);
        }

        super.onDraw(canvas);
        Layout layout = getLayout();
        int lineCount = layout.getLineCount();
        // cut the text after the last allowed line and end it with an ellipsis
        if (lineCount > maxLines) {
            // Building from layout.getText keeps its spans, so links survive the cut.
            SpannableStringBuilder text = new SpannableStringBuilder(layout.getText());
            // Backs up three characters from the end of line maxLines-1 to make room for the
            // ellipsis, so that line keeps its length; with a line end of 40, text from 37 on is
            // replaced, and with a line end under 3, all of it.
            int delStartIndex = Math.max(0, layout.getLineEnd(maxLines - 1) - "...".length());
            int delEndIndex = text.length();
            text.delete(delStartIndex, delEndIndex);
            text.append("...");
            // setText requests a new layout and redraw, so the shortened text is what shows next.
            super.setText(text);
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        spanPressed = false;
        // super.onTouchEvent hands the event to the movement method, which sets spanPressed when
        // the touch lands on a ClickableSpan; resetting it just before keeps the result specific
        // to this event.
        boolean handled = super.onTouchEvent(event);
        boolean hit = spanPressed;
        // A release ends the press, so the next draw brings the background back.
        spanPressed = hit && event.getAction() != MotionEvent.ACTION_UP;
        return touchable ? hit : handled;
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * One instance serves all views, so pressed tracks a single press across them; it records that
     * highlightSpan was attached and must be removed on release or cancel.
     */
    static class ClickMovementMethod extends LinkMovementMethod {
        static ClickMovementMethod instance;

        private boolean pressed = false;

        public static ClickMovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // The highlight is removed on release or cancel before the hit test below, so a
            // release on a link still runs onClick with the highlight already gone.
            if (pressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                pressed = false;
                buffer.removeSpan(highlightSpan);
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // The touch point is turned into layout coordinates by removing padding and adding
                // scroll, then into a character offset; only down and up are hit-tested, so moves
                // go straight to Touch.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                // Only the first ClickableSpan at the offset is used. Down selects and highlights
                // its range, up calls onClick, and both flag a LinkTextView as pressed and consume
                // the event.
                if (link.length != 0) {
                    ClickableSpan clickableSpan = link[0];
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer
                                .getSpanEnd(link[0]));
                        // Setting the shared span again moves it, so only one link is highlighted
                        // at a time.
                        buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpan), buffer
                                .getSpanEnd(clickableSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pressed = true;
                    }
                    if (widget instanceof LinkTextView) {
                        ((LinkTextView) widget).spanPressed = true;
                    }
                    return true;
                } else {
                    // A press or release off every link clears any selection before Touch handles
                    // the event.
                    Selection.removeSelection(buffer);
                }
            }

            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}

/*
 * Draws the letters A–Z plus '#' in equal vertical slots and turns touches into letter selections.
 * onDraw works out the slot height and the first baseline from the padded height and the font
 * metrics. onTouchEvent reuses that slot height to map a Y coordinate to an index, reports each
 * change of index once, and clears the selection on release or cancel. Size changes are logged and
 * passed to an optional listener.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydavo.R;
import com.cydavo.common.utils.Logger;

/**
 * Vertical A-Z and '#' bar that reports the touched letter
 */
public class AlphabetBar extends View {
    public interface LetterListener {
        void onLetterSelected(char letter);
        void onSelectionCleared();
    }

    public interface ScrollStateListener {
        void onBarSizeChanged(int w, int h, int oldW, int oldH);
    }

    private int itemHeight;
    private int textBaseline;
    private boolean metricsInvalid = false;

    /**
     * The static block fills slots 0–25 with A–Z and puts '#' in the last slot, 26.
     */
    private static final char[] LETTERS = new char[27];
    static {
        for(char c = 'A' ; c <= 'Z'; c++) {
            LETTERS[c - 'A'] = c;
        }
        LETTERS[LETTERS.length - 1] = '#';
    }

    private TextPaint textPaint;
    private LetterListener letterListener;
    private ScrollStateListener sizeListener;
    /**
     * Index into LETTERS of the current touch, or -1 when nothing is pressed; it stops repeated
     * reports while the finger stays in one slot.
     */
    private int selectedIndex = -1;

    public AlphabetBar(Context context) {
        this(context, null);
    }

    public AlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphabetBar);
        // Attribute index 1 is the text size (default 12 px) and index 0 is the text color
        // (default black).
        int textSize = a.getDimensionPixelSize(1, 12);
        int color = a.getColor(0, Color.BLACK);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        a.recycle();

        setClickable(true);
    }

    /**
     * Set letter listener
     * @param listener - Fired from within touch event handler
     */
    public void setOnLetterListener(LetterListener listener) {
        this.letterListener = listener;
    }

    /**
     * Set size change listener
     * @param listener - Fired from within onSizeChanged
     */
    public void setOnSizeChangeListener(ScrollStateListener listener) {
        this.sizeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int viewWidth = getWidth();
        if(!metricsInvalid) {
            final int startTopOffset = getPaddingTop();
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            itemHeight = availableHeight / LETTERS.length;
            Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
            final int letterElemHeight = metrics.bottom - metrics.top;
            // Centers the glyph box in its slot. Example: 540 px available gives itemHeight 20;
            // with font top -15 and bottom 4 the box is 19 px, so delta is 0.5 and the first
            // baseline is 15.5 px below the top padding, truncated to 15.
            final double delta = 0.5f * (itemHeight - letterElemHeight);
            textBaseline = (int)(startTopOffset + delta - metrics.top);
            metricsInvalid = false;
        }
        for(int i = 0; i < LETTERS.length; i++) {
            final String s = String.valueOf(LETTERS[i]);
            final float w = textPaint.measureText(s);
            final int x = (int)(0.5f * (viewWidth - w));
            // Each letter is centered horizontally and moved down one itemHeight per index from
            // the first baseline.
            canvas.drawText(s, x, textBaseline + (i * itemHeight), textPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	super.dispatchTouchEvent(event);
    	
        // Reports every dispatched event as handled, whatever the superclass returned.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	super.onTouchEvent(e);
    	
        final int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Float division, then truncation toward zero: with top padding 10 and itemHeight
                // 20, y = 55 gives 45 / 20 = 2.25, so index 2 ('C'). Indices outside 0–26 are
                // ignored below.
                final int letterIndex = (int)((e.getY() - getPaddingTop()) / itemHeight);
                if(selectedIndex != letterIndex && letterIndex >= 0 && letterIndex < LETTERS.length) {
                    selectedIndex = letterIndex;
                    if(letterListener != null) {
                        letterListener.onLetterSelected(LETTERS[selectedIndex]); 
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if(letterListener != null) {
                    letterListener.onSelectionCleared();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("AlphabetBar", "h : " + h + " , oldh : " + oldh);
        if(sizeListener != null) {
            sizeListener.onBarSizeChanged(w, h, oldw, oldh);
        }
    }
}

/*
 * Draws its text itself as a sequence of '#'-separated pieces instead of letting TextView lay it
 * out. onDraw splits the text, takes the line height from a private TextPaint, and passes the
 * pieces to drawWrappedText. Even-indexed pieces each begin a new line at the left padding. The
 * odd-indexed piece after each one continues on that line from where the even piece ended, and
 * wraps character by character onto further lines that start at that same x. Each drawn line
 * raises the view's minimum height to its baseline.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydavo.app.utils.UiHelper;

public class FormatTextView extends TextView{
    private TextPaint textPaint;
    
    public FormatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs, defStyle);
    }

    public FormatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormatTextView(Context context) {
        this(context, null);
    }

    /**
     * Copies the size and default color only once, at construction, so later setTextSize or
     * setTextColor calls never reach this paint.
     */
    private void initPaint(Context context, AttributeSet attrs, int defStyle) {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getTextColors().getDefaultColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so TextView's own rendering of the text never appears; the
        // usable width excludes both horizontal paddings.
        final int totalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = ((String) getText());
        // String.split drops trailing empty pieces but keeps a leading one, so '#A' gives an empty
        // first line, and 'A#B#C' draws A, then B beside A, then C on a second line.
        final String[] elements = text.split("#");
        final float lineHeight = UiHelper.getFontHeight(textPaint);
        drawWrappedText(canvas, totalWidth, lineHeight, elements);
    }

    private void drawWrappedText(Canvas canvas, final int totalWidth, float lineHeight, final String[] elements) {
        // x is where the current odd piece may start; y is the baseline of the last drawn line, so
        // the first baseline is lineHeight plus the top padding.
        int x = 0;
        int y = 0;
        for (int i = 0; i < elements.length; i++) {
            final String e = elements[i];
            if (i % 2 == 0) {
                y += lineHeight;
                if (i == 0) {
                    y += getPaddingTop();
                }
                canvas.drawText(e, 0 + getPaddingLeft(), y, textPaint);
                // The next odd piece starts after this piece's measured width, offset by the left
                // padding like the drawn text.
                x = 0 + UiHelper.measureTextWidth(textPaint, e) + getPaddingLeft();
                setMinHeight(y);
            } else {
                int size = UiHelper.measureTextWidth(textPaint, e);
                int remainWidth = totalWidth - x;
                if (size > remainWidth) {// exceed width, need break line
                    // breakCount counts the chunks drawn; the first chunk stays on the current
                    // baseline beside the even piece, and each later chunk moves down one line.
                    int breakCount = 0;
                    String remain = e;
                    while (remain.length() > 0) {
                        size = UiHelper.measureTextWidth(textPaint, remain);
                        if (size > remainWidth) {// exceed
                            // j grows one character at a time until the summed width of the first
                            // j characters reaches remainWidth. For example, with remainWidth 100
                            // and characters 30 wide, j=4 sums to 120, so 3 characters are drawn
                            // and the rest wraps.
                            int j = 1;
                            while (size > remainWidth) {
                                int currentLen = measureTextWidth(textPaint, remain, j);
                                if (currentLen > remainWidth) {// exceed, acc need sub 1
                                    // At least one character is taken so that remain always shrinks.
                                    int cut = Math.max(j - 1, 1);
                                    String subStr = remain.substring(0, cut);
                                    if (breakCount > 0) {
                                        y += lineHeight;
                                    }
                                    canvas.drawText(subStr, x, y, textPaint);
                                    setMinHeight(y);
                                    remain = remain.substring(cut);
                                    breakCount++;
                                    break;// reset width
                                } else if (currentLen == remainWidth) {// acc equal remain width
                                    String subStr = remain.substring(0, j);
                                    if (breakCount > 0) {
                                        y += lineHeight;
                                    }
                                    canvas.drawText(subStr, x, y, textPaint);
                                    setMinHeight(y);
                                    remain = remain.substring(j);
                                    breakCount++;
                                    break;// reset width
                                }
                                j++;
                            }
                        } else {// not exceed, draw
                            if (breakCount > 0) {
                                y += lineHeight;
                            }
                            canvas.drawText(remain, x, y, textPaint);
                            if (i == elements.length - 1) {//last element
                                // Only a last piece that took the wrapping path adds the bottom
                                // padding before the final setMinHeight.
                                y += getPaddingBottom();
                                canvas.drawText("", x, y, textPaint);
                            }
                            setMinHeight(y);
                            remain = remain.substring(remain.length());
                        }
                    }
                } else {// just draw
                    // The piece fits in the remaining width, so it shares the baseline of the
                    // preceding even piece.
                    canvas.drawText(e, x, y, textPaint);
                    setMinHeight(y);
                }
            }
        }
    }

    /**
     * Sums the rounded-up width of each of the first maxLen characters, so the total can exceed a
     * measurement of the whole string. Returns 0 for null or empty s; maxLen must not exceed
     * s.length().
     */
    private int measureTextWidth(Paint paint, String s, int maxLen) {
        int length = 0;
        if (s != null && s.length() > 0) {
            float[] width = new float[s.length()];
            paint.getTextWidths(s, 0, maxLen, width);
            for (int j = 0; j < maxLen; j++) {
                length = (int) Math.ceil(width[j]) + length;
            }
        }
        return length;
    }
}

package com.cydavo.app.utils;

import android.graphics.Paint;

/**
 * Text measuring for the chart views under the names they use; the rules live in UiHelper.
 */
public class TextMeasureUtils extends UiHelper {

    /** Height of one line of text of this size in pixels. */
    public static float getTextHeight(float textSize) {
        return getTextLineHeight(textSize);
    }

    public static float textHeight(float textSize) {
        return getTextLineHeight(textSize);
    }

    /** Width of the text in pixels, each glyph rounded up. */
    public static float getTextWidth(Paint paint, String text) {
        return measureTextWidth(paint, text);
    }

    public static float textWidth(Paint paint, String text) {
        return measureTextWidth(paint, text);
    }
}

/*
 * Extends ImageView to paint a badge in the top-right corner after the image is drawn. A non-empty
 * tipText is drawn in a filled circle, or in an oval when the text is at least as wide as the
 * circle; otherwise showDot draws a plain dot. Colours, text size and radii come from the
 * IconTabItem attributes, and the paints are built once in the constructor and reused on every
 * draw.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;

public class TipImageView extends ImageView {

    private int tipBackgroundColor;

    private int tipTextColor;

    /**
     * Reused on every oval draw so onDraw does not allocate a new rectangle.
     */
    private RectF tipRect = new RectF();

    private int tipTextSize;

    private int dotRadius;

    private Paint backgroundPaint;

    private TextPaint textPaint;

    private int tipRadius;

    private boolean showDot;

    private String tipText;

    /**
     * Attribute indexes 0 to 4 give the background colour, text colour, text size, dot radius and
     * tip radius. Their defaults are a fixed colour, white, the font_30 dimension, 4 dp and 8 dp.
     */
    public TipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.IconTabItem, 0, 0);
        tipBackgroundColor = typedArray.getColor(0,
                0xfff14949);
        tipTextColor = typedArray.getColor(1, Color.WHITE);
        tipTextSize = typedArray.getDimensionPixelSize(2, resources
                .getDimensionPixelSize(R.dimen.font_30));
        dotRadius = typedArray.getDimensionPixelSize(3, AppUtils.dpToPx(
                context, 4));
        tipRadius = typedArray.getDimensionPixelSize(4, AppUtils.dpToPx(
                context, 8));
        typedArray.recycle();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(tipBackgroundColor);
        backgroundPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setColor(tipTextColor);
        textPaint.setTextSize(tipTextSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        if (!TextUtils.isEmpty(tipText)) {
            float textWidth = textPaint.measureText(tipText);
            int padding = AppUtils.dpToPx(getContext(), 5);
            int circleWidth = tipRadius * 2;
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // The baseline centres the text's full height in a band 2*tipRadius tall starting
            // padding px from the top. For example, with top -20, bottom 6 and a 32 px band, it is
            // padding + 3 + 20, so the text spans padding+3 to padding+29.
            int textBaseline = (int) (padding + ((circleWidth
                    - (fontMetricsInt.bottom - fontMetricsInt.top)) * 0.5 - fontMetricsInt.top));
            // Text narrower than the circle's diameter is drawn in a circle inset by padding from
            // the top-right corner.
            if (textWidth < circleWidth) {
                int circleX = viewWidth - tipRadius - padding;
                int circleY = tipRadius + padding;
                canvas.drawCircle(circleX, circleY, tipRadius, backgroundPaint);
                // Centres the text horizontally in the circle. With width 100, padding 10, radius
                // 16 and text width 12, the circle is centred at 74 and the text runs from 68 to
                // 80.
                int textLeft = (int) (viewWidth - ((circleWidth - textWidth) * 0.5) - padding - textWidth);
                canvas.drawText(tipText, textLeft, textBaseline, textPaint);
            } else {
                // Wider text gets an oval that extends 2 dp beyond the text on each side, is as
                // tall as the circle, and is right-aligned at padding.
                int ovalWidth = (int) (AppUtils.dpToPx(getContext(), 2) * 2 + textWidth);
                tipRect.right = viewWidth - padding;
                tipRect.left = tipRect.right - ovalWidth;
                tipRect.top = padding;
                tipRect.bottom = circleWidth + tipRect.top;
                canvas.drawOval(tipRect, backgroundPaint);
                int textLeft = (int) (viewWidth
                        - ((tipRect.right - tipRect.left - textWidth) * 0.5) - padding - textWidth);
                canvas.drawText(tipText, textLeft, textBaseline, textPaint);
            }
        } else if (showDot) {
            // The plain dot uses its own 8 dp inset rather than the 5 dp padding of the text
            // badge.
            int dotPadding = AppUtils.dpToPx(getContext(), 8);
            int cx = viewWidth - dotPadding - dotRadius;
            int cy = dotPadding + dotRadius;
            canvas.drawCircle(cx, cy, dotRadius, backgroundPaint);
        }
    }

}

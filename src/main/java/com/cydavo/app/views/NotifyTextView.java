/*
 * Draws a count badge, colored by a styled attribute that defaults to red, at the top right of a
 * TextView's content. onDraw draws the text first; then, for a positive count, it places the badge
 * from the first compound drawable's right edge plus the measured text width, and aligns it to the
 * top padding instead of centring it. The shapes follow the same split: a circle for 1–9, a narrow
 * pill for 10–99 and a "99+" pill above that. setCount takes a long and redraws only when the
 * value changes.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.UiHelper;

public class NotifyTextView extends TextView {
    private boolean needsClipBounds = true;
    private long count = 0;
    private Paint paint;
    private Rect clipBounds = new Rect();
    private float textSize = 10;
    private float badgeSize = 20;
    private int badgePadding;
    private int badgeSmallPadding;
    private int badgeColor = Color.RED;

    public NotifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NotifyTextView);
        // The attribute default of 0 overrides the field's initial 20, so initPaint substitutes
        // 8dp when the attribute is missing.
        badgeSize = ta.getDimension(1, 0);
        textSize = ta.getDimension(0, 10);
        badgeColor = ta.getColor(2, badgeColor);
        ta.recycle();
        initPaint();
    }

    public NotifyTextView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(badgeColor);
        paint.setTextAlign(Paint.Align.CENTER);
        this.badgeSize = badgeSize == 0 ? AppUtils.dpToPx(getContext(), 8) : badgeSize;
        badgePadding = AppUtils.dpToPx(getContext(), 6);
        badgeSmallPadding = AppUtils.dpToPx(getContext(), 4);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);

        // Clip bounds are captured once on the first draw and reused for every later frame.
        if (this.needsClipBounds) {
            canvas.getClipBounds(clipBounds);
            needsClipBounds = false;
        }

        if (count > 0) {
            Drawable[] drawables = this.getCompoundDrawables();
            Rect bounds = new Rect();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    bounds = drawables[i].getBounds();
                    break;
                }
            }
            // get occupied width
            int textWidth = UiHelper.measureTextWidth(getPaint(), getText().toString());
            int occupiedWidth = bounds.right + textWidth;
            int horizontalPadding = (this.getWidth() - occupiedWidth) / 2;
            paint.setColor(badgeColor);
            // Alpha 200 of 255 makes the badge slightly translucent; it must follow setColor,
            // which resets alpha to the color's own.
            paint.setAlpha(200);
            // Example: width 200, bounds.right 24 and text width 56 give horizontalPadding 60;
            // with clip right 200 and badgeSize 16, cx = 156, and since 156 + 16 + 12 = 184 stays
            // within 200, it is kept.
            float cx = clipBounds.right - horizontalPadding + badgeSize;
            if (cx + badgeSize + badgePadding > clipBounds.right) {
                cx = clipBounds.right - badgeSize - badgePadding;
            }
            // The badge reaches badgeSize above its centre, so this puts its top edge exactly at
            // the top padding.
            float cy = clipBounds.top + getPaddingTop() + badgeSize;
            String text = String.valueOf(count);
            if (count > 99) {
                text = "99+";
                canvas.drawRoundRect(new RectF(cx - badgeSize - badgePadding, cy - badgeSize, cx + badgeSize + badgePadding,
                        cy + badgeSize), badgeSize, badgeSize, paint);
            } else if (count > 9) {
                canvas.drawRoundRect(new RectF(cx - badgeSize - badgeSmallPadding, cy - badgeSize, cx + badgeSize + badgeSmallPadding,
                        cy + badgeSize), badgeSize, badgeSize, paint);
            } else {
                canvas.drawCircle(cx, cy, badgeSize, paint);
            }
            paint.setColor(Color.WHITE);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;

            // The baseline centres the font box within the badge's 2 × badgeSize height. Example:
            // top plus padding 0, badgeSize 10, font height 14 and bottom 3 give 20 - 3 - 3 = 14.
            canvas.drawText(text, cx, clipBounds.top + getPaddingTop() + badgeSize * 2
                    - (badgeSize * 2 - fontTotalHeight) / 2 - fontMetrics.bottom, paint);
        }
    }

    /**
     * A count of zero or below hides the badge; an equal value skips invalidate.
     */
    public void setCount(long count) {
        if (this.count != count) {
            this.count = count;
            invalidate();
        }
    }
}

/*
 * Shows a red count badge near the right side of a TextView, centred vertically. setCount stores
 * the count and redraws; onDraw lets the TextView draw first, then, for a positive count, draws a
 * circle for 1–9, a narrow pill for 10–99 or a wider pill reading "99+" above that, and writes the
 * number in white. The badge's horizontal position comes from the first compound drawable's right
 * edge and the canvas clip bounds captured on the first draw.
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

/***
 * 在右侧显示数字角标的消息提示TextView
 */
public class MessageTextView extends TextView {
    private boolean needsClipBounds = true;
    private int count = 0;
    private Paint paint;
    private Rect clipBounds = new Rect();
    private float textSize = 10;
    private float badgeSize = 0;
    private int badgePadding;
    private int badgeSmallPadding;

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NotifyTextView);
        badgeSize = ta.getDimension(1, 0);
        textSize = ta.getDimension(0, 10);
        ta.recycle();
        initPaint();
    }

    public MessageTextView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.CENTER);
        // With no attribute, the badge radius falls back to 9dp; the minimum width below then
        // leaves room for three radii plus padding.
        this.badgeSize = badgeSize == 0 ? AppUtils.dpToPx(getContext(), 9) : badgeSize;
        badgePadding = AppUtils.dpToPx(getContext(), 6);
        badgeSmallPadding = AppUtils.dpToPx(getContext(), 4);
        setMinWidth((int)(badgeSize * 3 + badgePadding));
        setMinHeight((int)badgeSize);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);

        // Clip bounds are read only on the first draw and reused afterwards, so later size changes
        // do not move them.
        if (this.needsClipBounds) {
            canvas.getClipBounds(clipBounds);
            needsClipBounds = false;
        }

        if (count > 0) {
            // getCompoundDrawables returns left, top, right and bottom in that order; the first
            // non-null one supplies the bounds, or an empty Rect with right 0 is used when there
            // is none.
            Drawable[] drawables = this.getCompoundDrawables();
            Rect bounds = new Rect();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    bounds = drawables[i].getBounds();
                    break;
                }
            }
            // get occupied width
            int textWidth = 0;
            int occupiedWidth = bounds.right + textWidth;
            // Example: width 100 and bounds.right 40 give horizontalPadding 30; with clip right
            // 100 and badgeSize 20, cx = 100 - 30 + 20 = 90.
            int horizontalPadding = (this.getWidth() - occupiedWidth) / 2;
            paint.setColor(Color.RED);
            // Alpha is set after setColor because setColor also replaces the alpha with the
            // color's own.
            paint.setAlpha(200);
            float cx = clipBounds.right - horizontalPadding + badgeSize;
            // Keeps the badge's right edge, widened by badgePadding, inside the clip; continuing
            // the example with badgePadding 12, 90 + 20 + 12 = 122 exceeds 100, so cx becomes 100
            // - 20 - 12 = 68.
            if (cx + badgeSize + badgePadding > clipBounds.right) {
                cx = clipBounds.right - badgeSize - badgePadding;
            }
            float cy = this.getHeight() / 2.0f;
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

            // The baseline sits half a radius above the centre plus half the font height, roughly
            // centring the digits inside the badge.
            canvas.drawText(text, cx, cy - badgeSize / 2 + fontTotalHeight / 2, paint);
        }
    }

    /**
     * A count of zero or below hides the badge; an unchanged value skips the redraw.
     */
    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            invalidate();
        }
    }
}

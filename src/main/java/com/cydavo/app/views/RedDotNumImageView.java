/*
 * Draws a notification badge over the image: after the normal image draw, a red shape sits in the
 * top-right corner of the clip bounds captured on the first draw, with the count in white on top.
 * setCount stores the number and invalidates only when it changes. onDraw then picks a circle for
 * 1 to 9, a rounded pill for 10 to 99, or a wider pill reading "99+" above 99, and draws nothing
 * when the count is zero or negative.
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
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;

/**
 * 带未读消息数量的红点ImageView
 * 
 */
public class RedDotNumImageView extends ImageView {
    /**
     * Stays set until the first onDraw copies the canvas clip into clipBounds; later draws reuse
     * those bounds even if the view is resized.
     */
    private boolean clipPending = true;
    private int count = 0; // 通知数量
    private Rect clipBounds = new Rect();
    private Paint paint;
    private float textSize = 30.0f;
    private float radius = 20.0f;
    private int color = 0xffff0000;

    private int threeDigitPadding;
    private int twoDigitPadding;

    public RedDotNumImageView(Context context) {
        this(context, null);
    }

    public RedDotNumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 0, 1 and 2 of the styleable are read as text size, badge radius and color; a
        // missing radius comes back as 0 so initPaint can substitute its own default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotifyTextView);
        radius = typedArray.getDimension(1, 0.0f);
        textSize = typedArray.getDimension(0, textSize);
        color = typedArray.getColor(2, color);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        if (radius == 0) {
            radius = AppUtils.dpToPx(getContext(), 8);
        }
        // These paddings widen the pill on each side of the text: a two-digit pill is radius * 2 +
        // twoDigitPadding * 2 wide, e.g. 40 + 16 = 56 px for radius 20 and 8 px padding.
        threeDigitPadding = AppUtils.dpToPx(getContext(), 6);
        twoDigitPadding = AppUtils.dpToPx(getContext(), 4);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipPending) {
            canvas.getClipBounds(clipBounds);
            clipPending = false;
        }
        if (count > 0) {
            // The paint is reset to red at alpha 200 on every draw because each branch below
            // leaves it white; setting white also restores full alpha for the text.
            paint.setColor(0xffff0000);
            paint.setAlpha(200);
            float circleX = clipBounds.right - radius;
            float circleY = clipBounds.top + radius;
            String countStr = String.valueOf(count);
            if (count > 99) {
                float left = clipBounds.right - threeDigitPadding * 2 - radius * 2;
                float top = clipBounds.top;
                float right = clipBounds.right;
                float bottom = clipBounds.top + radius * 2;
                RectF rectF = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                paint.setColor(Color.WHITE);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                // Center of the pill, so the center-aligned text lands midway between its left and
                // right ends.
                float textX = clipBounds.right - threeDigitPadding - radius;
                // Centers the font box vertically in the badge: radius 20, font top -28 and bottom
                // 7 give fontHeight 35, so the baseline is top + 40 - 2.5 - 7 = top + 30.5.
                float textBaseline = clipBounds.top + radius * 2 - (radius * 2 - fontHeight) / 2 - fontMetrics.bottom;
                canvas.drawText("99+", textX, textBaseline, paint);
            } else if (count > 9) {
                float left = clipBounds.right - twoDigitPadding * 2 - radius * 2;
                float top = clipBounds.top;
                float right = clipBounds.right;
                float bottom = clipBounds.top + radius * 2;
                RectF rectF = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                paint.setColor(Color.WHITE);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                float textX = clipBounds.right - twoDigitPadding - radius;
                float textBaseline = clipBounds.top + radius * 2 - (radius * 2 - fontHeight) / 2 - fontMetrics.bottom;
                canvas.drawText(countStr, textX, textBaseline, paint);
            } else {
                canvas.drawCircle(circleX, circleY, radius, paint);
                paint.setColor(Color.WHITE);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                float textBaseline = clipBounds.top + radius * 2 - (radius * 2 - fontHeight) / 2 - fontMetrics.bottom;
                canvas.drawText(countStr, circleX, textBaseline, paint);
            }
        }
    }

    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            invalidate();
        }
    }

}

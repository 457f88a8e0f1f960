/*
 * RadioButton that, while showDot is set, draws a red dot of tab_red_dot_radius size just right of
 * its label text; setShowDot invalidates only when the flag changes.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;

public class RedDotRadioButton extends RadioButton {
    private boolean clipPending = true;
    private Rect clipBounds = new Rect();
    private Paint paint;
    private float radius;
    private int offset;
    private boolean showDot = false;

    public RedDotRadioButton(Context context) {
        this(context, null);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
        radius = getResources().getDimensionPixelSize(R.dimen.tab_red_dot_radius);
        offset = AppUtils.dpToPx(getContext(), 3);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipPending) {
            canvas.getClipBounds(clipBounds);
            clipPending = false;
        }
        if (showDot) {
            float textWidth = getPaint().measureText(getText().toString());
            // Assumes the text is centered, so padding is half the free width: a 200 px wide
            // button with 80 px of text gives 60, and the dot's x is the right clip edge minus 60
            // (the text's end) plus left padding, radius and a 3dp gap.
            float padding = (getWidth() - textWidth) / 2;
            float circleX = clipBounds.right - padding + getPaddingLeft() + radius + offset;
            // Vertical position is half the view height, shifted by the clip top and the top
            // padding.
            float circleY = clipBounds.top + getPaddingTop() + getHeight() / 2.0f;
            canvas.drawCircle(circleX, circleY, radius, paint);
        }
    }

    public void setShowDot(boolean showDot) {
        if (this.showDot != showDot) {
            this.showDot = showDot;
            invalidate();
        }
    }

}

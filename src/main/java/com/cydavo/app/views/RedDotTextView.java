/*
 * TextView that, while showDot is set, draws a red dot centered at the end of its text, one radius
 * plus 1dp below the top padding. Turning the dot on widens the right padding to at least the
 * dot's diameter so the text leaves room for it; turning it off leaves that padding in place.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.UiHelper;

public class RedDotTextView extends TextView {
    private boolean clipPending = true;
    private Rect clipBounds = new Rect();
    private Paint paint;
    private float radius;
    private int offset;
    private boolean showDot = false;

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
        radius = getResources().getDimensionPixelSize(R.dimen.tab_red_dot_radius);
        offset = AppUtils.dpToPx(getContext(), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipPending) {
            canvas.getClipBounds(clipBounds);
            clipPending = false;
        }
        if (showDot) {
            float textWidth = UiHelper.measureTextWidth(getPaint(), getText().toString());
            // The width is measured from the current text, so the dot follows the text's end
            // rather than the view's right edge.
            float circleX = textWidth + getPaddingLeft();
            float circleY = radius + getPaddingTop() + offset;
            canvas.drawCircle(circleX, circleY, radius, paint);
        }
    }

    public void setShowDot(boolean showDot) {
        if (this.showDot != showDot) {
            this.showDot = showDot;
            if (this.showDot) {
                int paddingRight = getPaddingRight();
                // With radius 5 and paddingRight 4 the padding becomes 10; a padding of 10 or more
                // is kept.
                paddingRight = paddingRight < radius * 2 ? ((int) radius * 2) : paddingRight;
                setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
            }
            invalidate();
        }
    }

}

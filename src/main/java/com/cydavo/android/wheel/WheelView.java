package com.cydavo.android.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A wheel for picking one of a few items: a {@link TosGallery} whose items go round (the first
 * follows the last) and whose middle row, the selected item, is framed by two lines.
 */
public class WheelView extends TosGallery {

    private final Paint framePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turned on before any adapter is set, so the items go round from the start.
        setScrollCycle(true);
        framePaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        // The lines are at least 1 px wide; at density 2 they are 2 px.
        framePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No frame is drawn before a row has been measured.
        if (getItemHeight() > 0) {
            final int top = getSelectedTop();
            final int bottom = top + getItemHeight();
            canvas.drawLine(0, top, getWidth(), top, framePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, framePaint);
        }
    }
}

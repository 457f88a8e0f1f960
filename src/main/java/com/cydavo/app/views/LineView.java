/*
 * Draws one vertical line, centred horizontally and spanning the full height, with the color and
 * width taken from styled attributes that default to light grey and 1 pixel.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;

/**
 * 绘制一条竖线，用于区分其兄弟元素
 */
public class LineView extends View {
    private Paint linePaint;
    private int lineColor;
    private int lineWidth;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineView);
        lineColor = ta.getColor(0, 0xffcccccc);
        lineWidth = ta.getDimensionPixelSize(1, 1);
        ta.recycle();
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Clamps the width to the view width so startX never goes negative; the clamp is written
        // back to the field. Example: width 10 and lineWidth 2 give startX = (10 - 2) * 0.5 = 4.
        lineWidth = lineWidth > width ? width : lineWidth;
        int startX = (int) ((width - lineWidth) * 0.5f);
        canvas.drawLine(startX, 0, startX, height, linePaint);
    }
}

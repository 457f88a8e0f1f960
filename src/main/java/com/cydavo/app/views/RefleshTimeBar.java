/*
 * Draws a horizontal day timeline: ringed dots at startHour on the left, midHour in the center and
 * endHour on the right, each labeled "H:00" beneath, joined by two line segments. The progress
 * field is compared with those hours to fill dots and to color the segments with activeColor in
 * proportion to how far progress has gone, leaving the rest in baseColor. One shared Paint is
 * reconfigured before every shape, so each block sets its own style, color and width. onMeasure
 * fixes the height to the dots plus labels unless the parent demands an exact height.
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
 * 自定义View 内部圆圈表示时间点类型
 */
public class RefleshTimeBar extends View {
      private final Paint paint = new Paint();
    private int baseColor; // 基础颜色
    private int activeColor; // 默认选中颜色

    private int startHour;
    private int endHour;
    private int ringStrokeWidth; // 圆环宽度;
    private int lineStrokeWidth; // 线条宽度
    private int dotRadius; // 小圆点半径
    /**
     * Fixed at 12 in the constructor; no attribute changes it.
     */
    private int midHour;

    private int labelTextSize;
    private int labelColor;
    private int labelOffset;

    private int progress;

    public RefleshTimeBar(Context context) {
        this(context, null);
    }

    public RefleshTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefleshTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Dimension defaults here are raw pixels, e.g. dotRadius 10 px and ringStrokeWidth 3 px,
        // since getDimensionPixelSize returns the default unchanged.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RefleshTimeBar);
        baseColor = a.getColor(0, 0xff949494);
        activeColor = a.getColor(1, 0xffff3d01);
        dotRadius = a.getDimensionPixelSize(2, 10);
        startHour = a.getInt(6, 0);
        endHour = a.getInt(7, 24);
        labelTextSize = a.getDimensionPixelSize(4, 15);
        labelColor = a.getColor(3, 0xff949494);
        labelOffset = a.getDimensionPixelSize(5, 10);
        ringStrokeWidth = a.getDimensionPixelSize(9, 3);
        lineStrokeWidth = a.getDimensionPixelSize(8, 3);
        a.recycle();
        midHour = 12;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width is treated as at least 100 px for the layout math, even when the view is narrower.
        int width = getWidth() > 100 ? getWidth() : 100;
        int middle = width / 2;
        int top = dotRadius + ringStrokeWidth;
        int padding = (dotRadius + ringStrokeWidth) * 2;
        // Example with dotRadius 10, ringStrokeWidth 3 and width 400: middle 200, top 13, padding
        // 26, lineWidth 200 - 26 - 13 = 161, and textHeight 26 + labelOffset 10 + labelTextSize 15
        // = 51.
        int lineWidth = middle - padding - dotRadius - ringStrokeWidth;
        int textHeight = padding + labelOffset + labelTextSize;
        paint.setAntiAlias(true);
        {
            // 00:00
            float startX = dotRadius + ringStrokeWidth;
            // The start dot turns solid once progress reaches startHour; before that it is only a
            // ring.
            if (progress < startHour) {
                paint.setColor(baseColor);
                paint.setStyle(Paint.Style.STROKE);
            } else {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(activeColor);
            }

            paint.setStrokeWidth(ringStrokeWidth);
            canvas.drawCircle(startX, top, dotRadius, paint);
            canvas.save();

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(labelColor);
            paint.setTextSize(labelTextSize);
            String text = "" + startHour + ":00";
            canvas.drawText(text, ringStrokeWidth, textHeight, paint);
            canvas.save();
        }
        {
            // 00:00 -- 12:00
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(lineStrokeWidth);
            // A progress of 0 also leaves the first segment grey, even when startHour is 0.
            if (progress < startHour || progress == 0) {
                float lineStartX = (dotRadius * 2) + ringStrokeWidth;
                float lineEndX = (padding + lineWidth) + ringStrokeWidth;
                paint.setColor(baseColor);
                canvas.drawLine(lineStartX, top, lineEndX, top, paint);
            } else if(progress < midHour) {
                float lineStartX = (dotRadius * 2) + ringStrokeWidth;
                // The active part grows with (progress - startHour) / (midHour - startHour): with
                // the example sizes, progress 6 and startHour 0 give 26 + 0.5 * 161 = 106.5, and
                // the grey remainder continues from there.
                float lineEndX = (padding + (((float) (progress - startHour) / (midHour - startHour)) * lineWidth))
                        ;
                paint.setColor(activeColor);
                canvas.drawLine(lineStartX, top, lineEndX, top, paint);
                lineStartX = lineEndX;
                lineEndX = (padding + lineWidth) + ringStrokeWidth;
                paint.setColor(baseColor);
                canvas.drawLine(lineStartX, top, lineEndX, top, paint);
            } else {
                float lineStartX = (dotRadius * 2) + ringStrokeWidth;
                float lineEndX = (padding + lineWidth) + ringStrokeWidth;
                paint.setColor(activeColor);
                // Progress at or past midHour paints the whole first segment active, starting at
                // padding.
                canvas.drawLine(padding, top, lineEndX, top, paint);
            }
            canvas.save();
        }
        {
            // 12:00
            float startX = middle;
            if (progress >= midHour) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(activeColor);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(baseColor);
            }

            paint.setStrokeWidth(ringStrokeWidth);
            canvas.drawCircle(startX, top, dotRadius, paint);
            canvas.save();

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(labelColor);
            paint.setTextSize(labelTextSize);
            String text = "" + midHour + ":00";
            float measureTextWidth = paint.measureText(text);
            // Centers the label under the middle dot by subtracting half its measured width.
            canvas.drawText(text, (int) (middle - measureTextWidth / 2), textHeight, paint);
            canvas.save();
        }
        {
            // 12:00 -- 24:00
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(lineStrokeWidth);
            // Progress equal to midHour still leaves the second segment grey while the middle dot
            // is already solid.
            if (progress <= midHour) {
                float lineStartX = (dotRadius + middle);
                float lineEndX = (width - padding) + ringStrokeWidth;
                paint.setColor(baseColor);
                canvas.drawLine(lineStartX, top, lineEndX, top, paint);
            } else if(progress < endHour){
                float lineStartX = (dotRadius + middle);
                // The second segment starts just right of the middle dot: progress 18 between 12
                // and 24 gives 200 + 10 + 0.5 * 161 = 290.5 with the example sizes.
                float lineEndX =  middle + dotRadius + (((float) (progress - midHour) / (endHour - midHour)) * lineWidth);
                paint.setColor(activeColor);
                canvas.drawLine(lineStartX, top, lineEndX, top, paint);
                lineStartX = lineEndX;
                lineEndX = (width - padding) + ringStrokeWidth;
                paint.setColor(baseColor);
                canvas.drawLine(lineStartX, top, lineEndX, top, paint);
            } else {
                float lineStartX = (dotRadius + middle);
                float lineEndX = (width - padding) + ringStrokeWidth;
                paint.setColor(activeColor);
                canvas.drawLine(lineStartX, top, lineEndX, top, paint);
            }
            canvas.save();
        }
        {
            // 24:00
            float startX = width - dotRadius - ringStrokeWidth;
            if (progress >= endHour) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(activeColor);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(baseColor);
            }

            paint.setStrokeWidth(ringStrokeWidth);
            canvas.drawCircle(startX, top, dotRadius, paint);
            canvas.save();

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(labelColor);
            paint.setTextSize(labelTextSize);
            String text = "" + endHour + ":00";
            // Right-aligns the end label, inset by the ring width.
            canvas.drawText(text, (int) (width - paint.measureText(text)) - ringStrokeWidth, textHeight, paint);
            canvas.save();

        }

    }

    /**
     * AT_MOST and UNSPECIFIED heights are replaced by an exact height of two ring-padded dot radii
     * plus labelOffset and labelTextSize, 26 + 10 + 15 = 51 px with the defaults; an EXACTLY spec
     * is passed through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightSpecSize = heightMeasureSpec;

        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            int top = (dotRadius + ringStrokeWidth) * 2 + labelOffset + labelTextSize;
            heightSpecSize = MeasureSpec.makeMeasureSpec(top, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightSpecSize);
    }
}

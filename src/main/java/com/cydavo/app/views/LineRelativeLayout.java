/*
 * Draws up to four straight edge lines over a RelativeLayout's content, placed from the view's
 * size, its padding and two end offsets. The constructor reads from the styled attributes which
 * edges to draw, whether each edge is inset by padding, and the width, color and offsets, then
 * builds the Paint. onDraw recomputes the line rectangle from the current size and padding on
 * every frame, so layout changes need no extra bookkeeping. setShowLines turns drawing on or off
 * and asks for a redraw only when the value really changes.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydavo.R;

public class LineRelativeLayout extends RelativeLayout {

    private final int defaultLineColor = 0xffdddddd;
    private int lineColor = defaultLineColor;
    private boolean showLines = true;
    /**
     * Only the bottom edge is drawn by default; the styled attributes override each of these
     * flags.
     */
    private boolean topLine = false, bottomLine = true, leftLine = false, rightLine = false;
    private boolean insetTop = true, insetLeft = true, insetRight = true, insetBottom = true;
    /**
     * Half the stroke width is added inward, so a stroke centred on the coordinate stays fully
     * inside the edge instead of being half clipped.
     */
    private float halfLineWidth;
    private int lineWidth;
    private boolean firstDraw = true;
    private boolean fullHeight;
    private Paint linePaint;
    private int startOffset;
    private int endOffset;

    private int cachedWidth;
    private int cachedHeight;
    private int cachedPaddingLeft;
    private int cachedPaddingRight;
    private int cachedPaddingTop;
    private int cachedPaddingBottom;

    public LineRelativeLayout(Context context) {
        this(context, null);
    }

    public LineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This resource value is replaced a few lines below by attribute index 10, which falls
        // back to 1 pixel.
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.line_width);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
        {
            fullHeight = ta.getBoolean(0, false);
            topLine = ta.getBoolean(6, false);
            leftLine = ta.getBoolean(7, false);
            rightLine = ta.getBoolean(8, false);
            bottomLine = ta.getBoolean(9, true);
            insetTop = ta.getBoolean(1, true);
            insetLeft = ta.getBoolean(2, insetLeft);
            insetRight = ta.getBoolean(3, insetRight);
            insetBottom = ta.getBoolean(4, insetBottom);
            lineWidth = ta.getDimensionPixelSize(10, 1);
            lineColor = ta.getColor(5, lineColor);
            startOffset = ta.getDimensionPixelSize(11, startOffset);
            endOffset = ta.getDimensionPixelSize(12, endOffset);
        }
        // The TypedArray must not be read after recycle, so every value is copied into fields
        // first.
        ta.recycle();
        // Computed after the attributes are read, so it reflects the final lineWidth.
        halfLineWidth = lineWidth / 2.0f;
        initPaint();
        // ViewGroups skip onDraw by default; without this call no line would ever appear.
        setWillNotDraw(false);
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // padding and size are refreshed on every draw
        {
            firstDraw = false;
            cachedPaddingTop = getPaddingTop();
            cachedPaddingLeft = getPaddingLeft();
            cachedPaddingRight = getPaddingRight();
            cachedPaddingBottom = getPaddingBottom();
            cachedHeight = getHeight();
            cachedWidth = getWidth();
        }
        if (showLines) {
            float left, right, bottom, top;
            if (fullHeight)
                cachedHeight = getHeight();
            linePaint.setColor(lineColor);
            // Example: padding left 16, startOffset 8 and lineWidth 2 give left = 1 + 16 + 8 = 25;
            // without the inset it is 1 + 8 = 9.
            if (insetLeft) {
                left = halfLineWidth + cachedPaddingLeft;
                left += startOffset;
            } else {
                left = halfLineWidth;
                left += startOffset;
            }
            // endOffset pulls the right end inward, mirroring startOffset on the left; width 300,
            // padding right 16, endOffset 0 and lineWidth 2 give right = 300 - 16 - 0 - 1 = 283.
            if (insetRight) {
                right = cachedWidth - cachedPaddingRight - endOffset - halfLineWidth;
            } else {
                right = cachedWidth - endOffset - halfLineWidth;
            }
            if (insetBottom) {
                bottom = cachedHeight - cachedPaddingBottom - halfLineWidth;
            } else {
                bottom = cachedHeight - halfLineWidth;
            }
            if (insetTop) {
                top = halfLineWidth + cachedPaddingTop;
            } else {
                top = halfLineWidth;
            }
            // Horizontal lines span left to right and vertical lines span top to bottom, so at the
            // corners the strokes meet on the same centres.
            if (bottomLine)
                canvas.drawLine(left, bottom, right, bottom, linePaint);
            if (topLine)
                canvas.drawLine(left, top, right, top, linePaint);
            if (leftLine)
                canvas.drawLine(left, top, left, bottom, linePaint);
            if (rightLine)
                canvas.drawLine(right, top, right, bottom, linePaint);
        }
    }

    /**
     * An unchanged value skips invalidate, avoiding a redundant redraw.
     */
    public void setShowLines(boolean showLines) {
        if (this.showLines != showLines) {
            this.showLines = showLines;
            invalidate();
        }
    }


}

/*
 * Draws up to four 2-pixel border lines around an AutoScaleTextView, each edge switched by a
 * styled attribute and all four on by default. The constructor reads the flags and the color and
 * builds the Paint once. onDraw lets the text draw first, refreshes the cached size whenever it
 * differs, then draws the borders on top.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cydavo.R;

/**
 * 可在四边绘制边框线的TextView
 * 
 */
public class LineTextView extends AutoScaleTextView {
	private int lineColor = 0xff888888;
	private Paint linePaint;
	private boolean topBorder = true;
	private boolean bottomBorder = true;
	private boolean leftBorder = true;
	private boolean rightBorder = true;
	private boolean needsMeasure = true;
	private int cachedWidth;
	private int cachedHeight;

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context
				.obtainStyledAttributes(attrs, R.styleable.LineView);
		topBorder = ta.getBoolean(3,
				topBorder);
		bottomBorder = ta.getBoolean(4,
				bottomBorder);
		leftBorder = ta.getBoolean(1,
				leftBorder);
		rightBorder = ta.getBoolean(2,
				rightBorder);
		// The color is read before initPaint, which copies it into the Paint; changing the field
		// later would not recolor the lines.
		lineColor = ta.getColor(0, lineColor);
		ta.recycle();

		initPaint();
	}

	private void initPaint() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		// Lines sit one pixel in from each edge, so a 2-pixel stroke centred there covers pixels 0
		// and 1 and stays inside the view.
		linePaint.setStrokeWidth(2.0f);
		linePaint.setColor(lineColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is captured again whenever it differs, so borders follow the view if it is later
		// resized.
		if (needsMeasure || cachedWidth != getWidth() || cachedHeight != getHeight()) {
			cachedHeight = getHeight();
			cachedWidth = getWidth();
			needsMeasure = false;
		}
		drawBorders(canvas);
	}

	private void drawBorders(Canvas canvas) {
		if (topBorder) {
			canvas.drawLine(1, 1, cachedWidth - 1, 1, linePaint);
		}

		if (bottomBorder) {
			canvas.drawLine(1, cachedHeight - 1, cachedWidth - 1,
					cachedHeight - 1, linePaint);
		}

		if (leftBorder) {
			canvas.drawLine(1, 1, 1, cachedHeight - 1, linePaint);
		}

		if (rightBorder) {
			canvas.drawLine(cachedWidth - 1, 1, cachedWidth - 1, cachedHeight,
					linePaint);
		}
	}
}

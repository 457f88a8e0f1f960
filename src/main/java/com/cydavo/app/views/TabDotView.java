/*
 * Extends RadioButton to paint a red dot near the top-right of the first compound drawable when
 * showDot is true. The dot radius comes from the NotifyTextView attributes, and the clip bounds
 * are captured on the first draw and reused.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;

public class TabDotView extends RadioButton {

	private boolean firstDraw = true;
	private Rect clipRect = new Rect();
	private DisplayMetrics metrics;
	private float density;
	private Paint dotPaint;
	private float textSize = 10f;
	private float dotRadius;
	private boolean showDot = false;

	/**
	 * Attribute index 1 gives the dot radius and index 0 the text size, which defaults to 10 px.
	 * initPaint must run after these reads, because it replaces a zero radius with 4 dp.
	 */
	public TabDotView(Context context, AttributeSet attrs) {
		super(context, attrs);

		metrics = getResources().getDisplayMetrics();
		density = metrics.scaledDensity;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NotifyTextView);
		dotRadius = typedArray.getDimension(1, 0);
		textSize = typedArray.getDimension(0, 10);
		typedArray.recycle();
		initPaint();
	}

	private void initPaint() {
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(0xffff0000);
		if(dotRadius == 0){
		   dotRadius = AppUtils.dpToPx(getContext(), 4);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		dotPaint.setTextSize(textSize * density);
		if (firstDraw) {
			// Clip bounds are captured once and reused, so a later size change does not move the
			// dot.
			canvas.getClipBounds(clipRect);
			firstDraw = false;
		}
		if (showDot) {
			// Uses the bounds of the first non-null compound drawable; with none, bounds stays
			// empty and its right edge is 0.
			Drawable[] drawables = getCompoundDrawables();
			int imageWidth = 0;
			Rect bounds = new Rect();
			for (int i = 0; i < drawables.length; i++) {
				if (drawables[i] != null) {
					bounds = drawables[i].getBounds();
					break;
				}
			}
			// imageWidth is half the space beside the drawable. A 200 px view with bounds.right 48
			// gives 76, so with clip right 200 and radius 8 the dot centre is at 200 - 76 + 8 =
			// 132, and its top edge meets the top padding.
			imageWidth = (getWidth() - bounds.right) / 2;
			float dotRight = clipRect.right - imageWidth + dotRadius;
			float dotTop = clipRect.top + getPaddingTop();
			canvas.drawCircle(dotRight, dotRadius + dotTop, dotRadius, dotPaint);
		}
	}
}

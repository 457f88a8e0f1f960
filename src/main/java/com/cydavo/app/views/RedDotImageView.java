/*
 * An image view that can paint a notification dot near its top-right corner. The dot is a white
 * circle of the outer radius with a red circle of the inner radius drawn over it, which leaves a
 * white ring.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;

public class RedDotImageView extends ImageView{

	private Paint dotPaint;
	private float outerRadius;
	private float innerRadius;
	private int dotMargin;
	/**
	 * The clip bounds are captured on the first draw only and reused afterwards.
	 */
	private boolean clipBoundsPending = true;
	private Rect clipBounds = new Rect();
	private boolean showDot = false;
	
	public RedDotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDot();
	}

	public RedDotImageView(Context context) {
		this(context, null);
	}

	private void initDot() {
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(Color.WHITE);
		outerRadius = UiHelper.getDimensionPixelSize2(R.dimen.tab_red_dot_external_radius);
		innerRadius = UiHelper.getDimensionPixelSize2(R.dimen.tab_red_dot_internal_radius);
		dotMargin = UiHelper.getDimensionPixelSize2(R.dimen.tab_red_dot_margin);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clipBoundsPending) {
			canvas.getClipBounds(clipBounds);
			clipBoundsPending = false;
		}
		if (showDot) {
			// The centre is inset by the margin plus padding from the top-right. For example, clip
			// right 100 with margin 8 and right padding 4 gives cx 88.
			float cx = clipBounds.right - dotMargin - getPaddingRight();
			float cy = clipBounds.top + dotMargin + getPaddingTop();
			dotPaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, outerRadius, dotPaint);
			dotPaint.setColor(Color.RED);
			canvas.drawCircle(cx, cy, innerRadius, dotPaint);
		}
	}
	
	/**
	 * Redraws only when the value actually changes.
	 */
	public void setShowDot(boolean show) {
		if (showDot != show) {
			showDot = show;
			invalidate();
		}
	}
}

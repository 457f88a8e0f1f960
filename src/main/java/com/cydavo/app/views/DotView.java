/*
 * Radius and colour come from XML attributes, the radius defaulting to 4dp. onMeasure asks for the
 * diameter plus padding, and onDraw draws at the view's centre. setDotColor recolours and redraws.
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
 * A filled circle of dotRadius in dotColor, centred in the view.
 */
public class DotView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;

	public DotView(Context context) {
		this(context, null);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotView);
		radius = a.getDimension(R.styleable.DotView_dotRadius, 4 * getResources().getDisplayMetrics().density);
		paint.setColor(a.getColor(R.styleable.DotView_dotColor, 0xffd1342e));
		a.recycle();
	}

	public void setDotColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rounds the diameter up, so a 4.5px radius asks for 9px plus padding.
		int size = (int) Math.ceil(radius * 2);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Padding is not subtracted here; the radius only shrinks to half the smaller side, so a
		// 20 by 6 view draws r = 3.
		float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}

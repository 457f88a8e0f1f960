/*
 * A radio button that draws straight lines along any chosen set of its four edges on top of its
 * normal drawing. The edges come from RectTab attributes or from setBorders, and the colour comes
 * from an attribute.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cydavo.R;

public class RectTabView extends RadioButton{

	private boolean drawLeftBorder = true;
	private boolean drawRightBorder = true;
	private boolean drawTopBorder = true;
	private boolean drawBottomBorder = true;
	
	private int borderColor = 0xff8899a6;
	/**
	 * Fixed stroke width in pixels; only the colour is configurable.
	 */
	private float borderWidth = 2.0f;
	private Paint borderPaint;
	
	/**
	 * The size is read on the first draw and kept, so a later resize does not move the lines.
	 */
	private boolean sizeUnknown = true;
	private float viewWidth;
	private float viewHeight;
	
	public RectTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectTab);
		drawLeftBorder = ta.getBoolean(1, drawLeftBorder);
		drawRightBorder = ta.getBoolean(2, drawRightBorder);
		drawTopBorder = ta.getBoolean(3, drawTopBorder);
		drawBottomBorder = ta.getBoolean(4, drawBottomBorder);
		borderColor = ta.getColor(0, borderColor);
		ta.recycle();
		initPaint();
	}
	
	public RectTabView(Context context) {
		this(context, null);
	}
	
	private void initPaint() {
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
	}
	
	/**
	 * Does not invalidate, so the change shows on the next draw.
	 */
	public void setBorders(boolean left, boolean top, boolean right, boolean bottom) {
		drawLeftBorder = left;
		drawTopBorder = top;
		drawRightBorder = right;
		drawBottomBorder = bottom;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sizeUnknown) {
			viewHeight = getHeight();
			viewWidth = getWidth();
			sizeUnknown = false;
		}
		if (drawLeftBorder) {
			// Each line is set in by half the stroke width so the whole stroke stays inside the
			// view; a width of 2 puts the left line at x = 1.
			float left = borderWidth / 2;
			canvas.drawLine(left, 0, left, viewHeight, borderPaint);
		}
		if (drawRightBorder) {
			float right = viewWidth - borderWidth/2;
			canvas.drawLine(right, 0, right, viewHeight, borderPaint);
		}
		if (drawTopBorder) {
			float top = borderWidth/2;
			canvas.drawLine(0, top, viewWidth, top, borderPaint);
		}
		if (drawBottomBorder) {
			float bottom = viewHeight -borderWidth/2;
			canvas.drawLine(0, bottom, viewWidth, bottom, borderPaint);
		}
	}
}

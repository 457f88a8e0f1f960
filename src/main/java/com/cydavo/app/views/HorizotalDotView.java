/*
 * Row of equal dots, one of them drawn in the selected color. onMeasure sizes the row from count,
 * radius and spacing unless a size is given exactly. onDraw lays the dots out left to right from
 * the top-left corner.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;

public class HorizotalDotView extends View {
	/**
	 * Zero-based and matched against the loop index in onDraw, so the default highlights the
	 * second dot; an index outside 0..count-1 highlights none.
	 */
	private int selectedIndex = 1;
	private int count;
	private int dotRadius = 10;
	private int spacing = 10;
	private int selectedColor = 0xffff0000;
	private int unselectedColor = 0xffcccccc;
	private Paint paint;

	public HorizotalDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute indices: 0 is count (default 1), 1 radius, 2 spacing, 3 selected color, 4
		// unselected color.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizotalDotView);
		count = a.getInt(0, 1);
		dotRadius = a.getDimensionPixelSize(1, 10);
		spacing = a.getDimensionPixelSize(2, 10);
		selectedColor = a.getColor(3, 0xffff0000);
		unselectedColor = a.getColor(4, 0xffcccccc);
		a.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	public HorizotalDotView(Context context) {
		this(context, null);
	}

	/**
	 * These setters neither invalidate nor request layout, so a change shows only on the next draw
	 * or measure.
	 */
	void setDotRadius(int dotRadius) {
		this.dotRadius = dotRadius;
	}

	void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	void setUnselectedColor(int unselectedColor) {
		this.unselectedColor = unselectedColor;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	/**
	 * Requests layout only when the count changes, since the measured width depends on it.
	 */
	public void setCount(int count) {
		if (this.count != count) {
			this.count = count;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int currentX = dotRadius;
		int currentY = dotRadius;
		for (int i = 0; i < count; i++) {
			if (i == selectedIndex) {
				paint.setColor(selectedColor);
			} else {
				paint.setColor(unselectedColor);
			}
			canvas.drawCircle(currentX, currentY, dotRadius, paint);
			// Centres advance by one diameter plus the spacing; with radius 10 and spacing 10, the
			// centres fall at 10, 40 and 70.
			currentX += spacing + dotRadius * 2;
		}
		canvas.save();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = 0;
		int heightSize = 0;
		if (widthMode == MeasureSpec.EXACTLY) {
			widthSize = widthSpecSize;
		} else {
			// Width is count diameters plus the gaps between them, and AT_MOST is treated like
			// UNSPECIFIED; for example, 3 dots with radius 10 and spacing 10 give 80.
			if (count == 1) {
				widthSize = dotRadius * 2;
			} else {
				widthSize = count * (dotRadius * 2) + (count - 1) * spacing;
			}
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			heightSize = heightSpecSize;
		} else {
			heightSize = dotRadius * 2;
		}
		setMeasuredDimension(widthSize, heightSize);
	}
}

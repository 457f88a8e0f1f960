/*
 * Draws starNum square cells in a row. Each cell shows the starSrc drawable or, without one, a
 * filled five-pointed star path. Cells before rating are drawn at full alpha and the rest at alpha
 * 64. onMeasure asks for exactly that row plus padding, and setRating triggers a redraw.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;

/**
 * A row of starNum stars, the first `rating` of them lit and the rest dimmed.
 */
public class StarRatingView extends View {

	private int starNum = 5;
	private Drawable starDrawable;
	private int cellSize;
	private int cellMargin;
	/**
	 * Starts at 0; setRating keeps it within 0 and starNum.
	 */
	private int rating;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();

	public StarRatingView(Context context) {
		this(context, null);
	}

	public StarRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarRatingView);
		starNum = a.getInt(R.styleable.StarRatingView_starNum, starNum);
		starDrawable = a.getDrawable(R.styleable.StarRatingView_starSrc);
		cellSize = a.getDimensionPixelSize(R.styleable.StarRatingView_starCellSize, (int) (14 * density));
		cellMargin = a.getDimensionPixelSize(R.styleable.StarRatingView_starCellMargin, (int) (2 * density));
		a.recycle();
	}

	/** Lights the first rating stars, kept within 0 and starNum. */
	public void setRating(int rating) {
		this.rating = Math.max(0, Math.min(starNum, rating));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 5 cells of 14 px with 2 px margins and no padding need 5*14 + 4*2 = 78 px,
		// since margins only go between cells.
		int width = starNum * cellSize + Math.max(0, starNum - 1) * cellMargin + getPaddingLeft() + getPaddingRight();
		int height = cellSize + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an EXACTLY spec, or a smaller AT_MOST one, override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getPaddingTop();
		for (int i = 0; i < starNum; i++) {
			int left = getPaddingLeft() + i * (cellSize + cellMargin);
			int alpha = i < rating ? 255 : 64;
			if (starDrawable != null) {
				starDrawable.setBounds(left, top, left + cellSize, top + cellSize);
				// One drawable is reused for every cell, so its bounds and alpha are reset before
				// each draw.
				starDrawable.setAlpha(alpha);
				starDrawable.draw(canvas);
			} else {
				paint.setColor(0xfff7a900);
				paint.setAlpha(alpha);
				// Centers the star in the cell with half the cell size as radius, so it fits the
				// cell.
				drawStar(canvas, left + cellSize / 2f, top + cellSize / 2f, cellSize / 2f);
			}
		}
	}

	private void drawStar(Canvas canvas, float cx, float cy, float r) {
		starPath.reset();
		for (int k = 0; k < 10; k++) {
			// Ten vertices 36 degrees apart, starting straight up at -90 degrees. Even vertices
			// are outer points at r and odd ones inner points at 0.4 r.
			double angle = Math.PI / 5 * k - Math.PI / 2;
			float len = k % 2 == 0 ? r : r * 0.4f;
			float x = cx + (float) (Math.cos(angle) * len);
			float y = cy + (float) (Math.sin(angle) * len);
			if (k == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
		canvas.drawPath(starPath, paint);
	}
}

/*
 * The constructor reads both radii (defaults 20dp and 15dp) and the two colours, and sets both
 * paints to stroke. onDraw derives one ring width from the radii, draws the full ring in the base
 * paint, then the arc in the main paint over it. setRatio clamps the value and redraws, and
 * getSweepAngle turns it into degrees for that arc.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;

/**
 * A ring in baseColor with the share given by setRatio (0 to 1) drawn over it in mainColor,
 * clockwise from the top.
 */
public class DoughnutView extends View {

	private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float externalRadius;
	private float internalRadius;
	private float ratio;

	public DoughnutView(Context context) {
		this(context, null);
	}

	public DoughnutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoughnutView);
		externalRadius = a.getDimension(R.styleable.DoughnutView_externalRadius, 20 * density);
		internalRadius = a.getDimension(R.styleable.DoughnutView_internalRadius, 15 * density);
		mainPaint.setColor(a.getColor(R.styleable.DoughnutView_mainColor, 0xffd1342e));
		basePaint.setColor(a.getColor(R.styleable.DoughnutView_baseColor, 0xffe5e5e5));
		a.recycle();
		basePaint.setStyle(Paint.Style.STROKE);
		mainPaint.setStyle(Paint.Style.STROKE);
	}

	/** The share to fill, kept within 0 to 1. */
	public void setRatio(float ratio) {
		// Clamped so the sweep stays within 0 to 360 degrees: 1.4 becomes 1 and -0.2 becomes 0.
		this.ratio = Math.max(0f, Math.min(1f, ratio));
		invalidate();
	}

	/** Degrees of the ring that mainColor covers. */
	float getSweepAngle() {
		return 360f * ratio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the outer diameter in both directions; padding is not added.
		int size = (int) Math.ceil(externalRadius * 2);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float outer = Math.min(externalRadius, Math.min(getWidth(), getHeight()) / 2f);
		// The stroke is centred on r, so the band spans outer - ring to outer; a 40px view with
		// radii 20 and 15 gives ring 5 and r 17.5. If internalRadius reaches outer, the ring falls
		// back to 1px.
		float ring = Math.max(1f, outer - Math.min(internalRadius, outer));
		float r = outer - ring / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		basePaint.setStrokeWidth(ring);
		mainPaint.setStrokeWidth(ring);
		canvas.drawCircle(cx, cy, r, basePaint);
		// -90 degrees starts at the top, and a positive sweep runs clockwise.
		canvas.drawArc(oval, -90f, getSweepAngle(), false, mainPaint);
	}
}

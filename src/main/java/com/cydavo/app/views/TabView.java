/*
 * Extends RadioButton to paint a red count badge at the top-right of its centred drawable and
 * label whenever count is positive. The badge is a circle for one digit, a rounded pill for two
 * digits, and a wider pill reading 99+ above 99, with the white count centred inside. Sizes come
 * from the NotifyTextView attributes with dp fallbacks, and the clip bounds are captured on the
 * first draw.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.UiHelper;

public class TabView extends RadioButton {

	private boolean firstDraw = true;
	private Rect clipRect = new Rect();
	private Paint textPaint;
	private float textSize = 10f;
	private float radius = 20f;
	private int count = 0;

	private int smallPadding;
	private int hPadding;

	/**
	 * Attribute index 1 is the badge radius, which falls back to 8 dp in initPaint when zero.
	 * Index 0 is the text size in px and is used without scaling.
	 */
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NotifyTextView);
		radius = typedArray.getDimension(1, 0);
		textSize = typedArray.getDimension(0, 10);
		typedArray.recycle();
		initPaint();
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffff0000);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (radius == 0) {
			radius = AppUtils.dpToPx(getContext(), 8);
		}
		// These are the extra half-widths of the pills: 6 dp for 99+ and 4 dp for two digits.
		hPadding = AppUtils.dpToPx(getContext(), 6);
		smallPadding = AppUtils.dpToPx(getContext(), 4);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextSize(textSize);
		if (firstDraw) {
			canvas.getClipBounds(clipRect);
			firstDraw = false;
		}
		if (this.count > 0) {
			Drawable[] drawables = getCompoundDrawables();
			int imageWidth = 0;
			Rect bounds = new Rect();
			for (int i = 0; i < drawables.length; i++) {
				if (drawables[i] != null) {
					bounds = drawables[i].getBounds();
					break;
				}
			}
			int textWidth = UiHelper.measureTextWidth(getPaint(), getText()
					.toString());
			// imageWidth is the empty margin on each side of the centred drawable plus label. The
			// badge centre starts one radius right of where that content ends, less the right
			// padding.
			imageWidth = (getWidth() - bounds.right - textWidth) / 2;
			textPaint.setColor(0xffff0000);
			// The alpha applies only to the red fill, because the later setColor to white resets
			// alpha to opaque for the text.
			textPaint.setAlpha(200);
			float dotRight = clipRect.right - imageWidth + radius
					- getPaddingRight();
			// If the widest pill would cross the clip's right edge, the centre is pulled in so the
			// pill's right end, plus padding, stays inside.
			if (dotRight + radius + hPadding > clipRect.right) {
				dotRight = clipRect.right - radius - hPadding - getPaddingRight();
			}
			float dotTop = clipRect.top + getPaddingTop();
			float dotBottom = dotTop + radius;
			String countStr = String.valueOf(count);
			if (count > 99) {
				countStr = "99+";
				RectF rectF = new RectF(dotRight - radius - hPadding, dotBottom
						- radius, dotRight + radius + hPadding, dotBottom
						+ radius);
				canvas.drawRoundRect(rectF, radius, radius, textPaint);
			} else if (count > 9) {
				RectF rectF = new RectF(dotRight - radius - smallPadding,
						dotBottom - radius, dotRight + radius + smallPadding,
						dotBottom + radius);
				canvas.drawRoundRect(rectF, radius, radius, textPaint);
			} else {
				canvas.drawCircle(dotRight, dotBottom, radius, textPaint);
			}
			textPaint.setColor(0xffffffff);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float textHeight = fontMetrics.bottom - fontMetrics.top;
			// Centres the text's full box inside the badge, which is 2*radius tall. With radius 16
			// and text height 20, dotMargin is 6, and the box spans 6 to 26 px below dotTop,
			// centred on the badge centre at 16.
			float dotMargin = (2 * radius - textHeight) / 2;
			float bottom = clipRect.top + getPaddingTop() + 2* radius - dotMargin
					- fontMetrics.bottom;
			canvas.drawText(countStr, dotRight, bottom,
					textPaint);
		}
	}
}

/*
 * Reserves a leading slice of a SeekBar's track for a minimum value. onMeasure sizes that slice
 * and widens the left padding so the usable bar starts after it. onDraw paints a disabled drawable
 * in the slice before the normal bar. setLimit requests layout so both steps run again.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cydavo.R;
import com.cydavo.common.utils.Logger;

public class LimitSeekBar extends SeekBar {
	
	private Drawable disabledDrawable;
	
	private int      originPaddingLeft;
	private int      originPaddingRight;
	
	private int      limitWidth;
	
	/**
     * 限制 最小值
     */
    private double   limit;
    

	public LimitSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		disabledDrawable = getResources().getDrawable(R.drawable.scrubber_disable);
		// The original paddings are kept so each measure pass starts from them, not from the
		// already-widened padding.
		originPaddingLeft = getPaddingLeft();
		originPaddingRight = getPaddingRight();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// A limit of 0 reserves and paints no slice.
		if (limit != 0) {
			int top = getPaddingTop();
			int bottom = getHeight() - top - getPaddingBottom();
			canvas.save();
			canvas.translate(originPaddingLeft, 0);
			disabledDrawable.setBounds(0, top, limitWidth, bottom);
			disabledDrawable.draw(canvas);
			canvas.restore();
		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (limit != 0) {
			int left = originPaddingLeft;
			int right = originPaddingRight;
			int measureWidth = getMeasuredWidth();
			double max = this.getMax();
			// The slice is limit / (max + limit) of the track between the original paddings. For
			// example, limit 20, max 80, width 400 and paddings of 10 give 0.2 × 380 = 76, so the
			// left padding becomes 86.
			limitWidth = (int)(limit / (max + limit) * (measureWidth - left - right));
			 
			Logger.log("LimitSeekBar", "mOriginPaddingLeft : " + left + "width :" + measureWidth);
			
			setPadding(left + limitWidth, getPaddingTop(), right, getPaddingBottom());
		}
		
	}

	public void setLimit(double limit) {
		this.limit = limit;
		requestLayout();
	}
	
}

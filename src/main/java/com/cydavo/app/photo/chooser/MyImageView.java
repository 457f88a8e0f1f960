/*
 * ImageView that records its measured width and height in a Point after each measure pass; both
 * grid adapters cast their thumbnail views to this type.
 */
package com.cydavo.app.photo.chooser;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private Point measuredSize = new Point();
	
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredSize.x = this.getMeasuredWidth();
		measuredSize.y = this.getMeasuredHeight();
	}

}

/*
 * ScrollView whose touch handling can be switched off. While touchEnabled is false, it neither
 * intercepts nor consumes touch events, so the user cannot drag it, although code can still scroll
 * it.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchScrollView extends ScrollView {

	private boolean touchEnabled = true;

	public TouchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false when disabled lets child views keep receiving their touches.
		return touchEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchEnabled ? super.onTouchEvent(ev) : false;
	}

}

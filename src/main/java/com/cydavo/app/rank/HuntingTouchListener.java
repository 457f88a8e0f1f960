/*
 * Hands every touch on the title container to a GestureDetector and returns its answer. The view
 * therefore keeps receiving a gesture only when the detector consumes its down event, which
 * HuntingDoubleTapListener.onDown ensures.
 */
package com.cydavo.app.rank;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HuntingTouchListener implements View.OnTouchListener {
	final HuntingStockFragment fragment;
	private final GestureDetector gestureDetector;

	HuntingTouchListener(HuntingStockFragment fragment, GestureDetector gestureDetector) {
		this.fragment = fragment;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}

package com.cydavo.app.views.chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap and long-press detection for the chart touch handlers, over the framework GestureDetector.
 */
public class ChartGestureDetector {

	private final GestureDetector detector;

	public ChartGestureDetector(Context context, SimpleGestureListener listener) {
		detector = new GestureDetector(context, listener);
	}

	/**
	 * Every event of a gesture must pass through here, or taps and long presses cannot be
	 * detected.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		return detector.onTouchEvent(ev);
	}

	/**
	 * Listener whose callbacks all do nothing; the chart listeners override the ones they need.
	 */
	public static class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
	}
}

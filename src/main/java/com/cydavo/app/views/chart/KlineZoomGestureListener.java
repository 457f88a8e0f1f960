/*
 * Relays taps and long presses from a ChartGestureDetector to its KlineZoomTouchHandler. A tap
 * notifies the handler's tap listener with the chart, and a long press starts a selection drag on
 * the chart.
 */
package com.cydavo.app.views.chart;

import android.view.MotionEvent;

class KlineZoomGestureListener extends ChartGestureDetector.SimpleGestureListener {
	final KlineZoomTouchHandler owner;

	KlineZoomGestureListener(KlineZoomTouchHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (null != owner.tapListener) {
			owner.tapListener.onTap(owner.chartView);
		}
		return super.onSingleTapUp(e);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		// The handler's onTouch clears this flag and leaves long-press mode again on ACTION_UP or
		// ACTION_CANCEL.
		owner.zooming = true;
		owner.gestureDetector.setLongPressMode(true);
		owner.chartView.onDragStart(e.getX());
	}
	
};

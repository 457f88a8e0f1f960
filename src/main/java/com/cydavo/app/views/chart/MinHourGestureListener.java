/*
 * Turns a long press seen by a ChartGestureDetector into the start of a selection drag. It flags
 * its MinHourLandscapeTouchHandler as dragging, puts the handler's drag detector into long-press
 * mode and passes the x of the press to the view.
 */
package com.cydavo.app.views.chart;

import android.view.MotionEvent;

class MinHourGestureListener extends ChartGestureDetector.SimpleGestureListener {
	final MinHourLandscapeTouchHandler owner;
	
	MinHourGestureListener(MinHourLandscapeTouchHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		owner.dragging = true;
		owner.gestureDetector.setLongPressMode(true);
		owner.view.onDragStart(e.getX());
	}
}

/*
 * Handles touches on a MultiMinuteLandscapeView, where the only action on the chart is a selection
 * drag that begins with a long press. The handler registers itself as the view's touch listener
 * and passes each event to two detectors. MultiMinuteGestureListener raises the shared dragging
 * flag, onDrag forwards moves while the flag is up, and a lift or cancel lowers it again. The
 * fling, scale and gesture begin and end callbacks are empty.
 */
package com.cydavo.app.views.chart;

import android.view.MotionEvent;
import android.view.View;

import com.cydavo.app.views.photoview.DragGestureDetector;
import com.cydavo.app.views.photoview.GestureDetectorFactory;
import com.cydavo.app.views.photoview.OnGestureListener;

public class MultiMinuteLandscapeTouchHandler implements View.OnTouchListener, OnGestureListener {

	MultiMinuteLandscapeView view;

	DragGestureDetector gestureDetector;
	private ChartGestureDetector gestureHelper;

	boolean dragging = false;
	
	public MultiMinuteLandscapeTouchHandler(MultiMinuteLandscapeView view) {
		this.view = view;
		this.view.setOnTouchListener(this);
		gestureDetector = GestureDetectorFactory.create(view.getContext(), this);
		gestureHelper = new ChartGestureDetector(view.getContext(), new MultiMinuteGestureListener(this));
	}
	
	@Override
	public void onDrag(float dx, float dy) {
		// A drag delta is forwarded only once a long press has begun a drag, and never while the
		// drag detector reports a drag of its own.
		if (!gestureDetector.isDragging() && dragging) {
			view.onDragMove(dx);
		}
	}
	
	@Override
	public void onFling(float startX, float startY,
			float velocityX, float velocityY) {
	
	}
	
	@Override
	public void onGestureBegin() {
		
	}

	@Override
	public void onGestureEnd() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reached on every lift or cancel, so onDragEnd is called even if no drag was started.
			dragging = false;
			gestureDetector.setLongPressMode(false);
			view.onDragEnd(event.getX());
			break;
		}
		
		// Each event goes to both detectors, and the event counts as handled if either one
		// consumed it.
		if (null != gestureDetector && gestureDetector.onTouchEvent(event)) {
			handled = true;
		}

		if (null != gestureHelper && gestureHelper.onTouchEvent(event)) {
			handled = true;
		}

		return handled;
	}

	@Override
	public void onScale(float dx, float dy, float startX) {
		
	}

	public void cleanup() {
		// Stops receiving touches and releases the view. Repeated calls have no effect.
		if (null != view) {
			view.setOnTouchListener(null);
			view = null;
		}
	}
}

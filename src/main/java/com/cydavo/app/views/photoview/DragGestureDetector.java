/*
 * Turns touch events into drag deltas and fling velocities for an OnGestureListener. onTouchEvent
 * keeps lastX and lastY as the reference point. On down it starts a VelocityTracker; on move it
 * waits until travel passes the touch slop, then reports each delta; on up it reports a fling if
 * the velocity is high enough. getActiveX and getActiveY are the hooks a subclass overrides to
 * choose which pointer is read. dragListener must be set before moves arrive, since it is called
 * without a null check.
 */
package com.cydavo.app.views.photoview;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class DragGestureDetector implements TouchGestureDetector {
	 /**
	  * Both values come from ViewConfiguration, scaled for the display: the fling threshold is in
	  * pixels per second and the slop in pixels.
	  */
	 final float minimumFlingVelocity;
	 final float touchSlop;

	 private boolean scaling;
	 protected OnGestureListener dragListener;

	 private VelocityTracker velocityTracker;
	private boolean dragging;
	 float lastX;
	 float lastY;
	
	private boolean multiTouchEnabled;

	/**
	 * Set when a second pointer shows up while multi-touch is off; it drops moves until a drag has
	 * begun and blocks the fling on up.
	 */
	private boolean multiPointerActive;

	private boolean longPressMode;


	public DragGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}
	
	@Override
	public boolean isDragging() {
		return dragging;
	}
	
	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}

	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}
	
	@Override
	public boolean isScaling() {
		return scaling;
	}
	
	public void setScaling(boolean isScaling) {
		this.scaling = isScaling;
	}
	
	@Override
	public void setDragListener(OnGestureListener listener) {
		this.dragListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(ev);
			} else {
				Log.i("CupcakeGestureDetector", "Velocity tracker is null");
			}

			lastX = getActiveX(ev);
			lastY = getActiveY(ev);
			dragging = false;
			multiPointerActive = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			if (longPressMode) {
				// A long press has taken the gesture: every move goes to the listener, with no
				// slop and no drag of its own.
				final float x = getActiveX(ev), y = getActiveY(ev);
				dragListener.onDrag(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				break;
			}
			// With multi-touch off, any move that carries a second pointer is dropped. After that
			// pointer lifts, moves resume only if a drag had already started.
			if (multiPointerActive && !dragging && !multiTouchEnabled) {
				break;
			}
			if (ev.getPointerCount() > 1 && !multiTouchEnabled) {
				multiPointerActive = true;
				break;
			}

			final float x = getActiveX(ev);
			final float y = getActiveY(ev);
			final float dx = x - lastX, dy = y - lastY;

			// lastX and lastY stay at the down point until the drag starts, so the slop test
			// measures total travel. With a slop of 8, a move of dx 6 and dy 8 gives 10, so the
			// drag starts and onDrag(6, 8) carries the whole distance.
			if (!dragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (dragging) {
				dragListener.onDrag(dx, dy);

				lastX = x;
				lastY = y;

				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (!multiPointerActive && dragging) {
				if (null != velocityTracker) {
					lastX = getActiveX(ev);
					lastY = getActiveY(ev);

					// Compute velocity in pixels per second
					velocityTracker.addMovement(ev);
					// Velocity is in pixels per second, and the fling is reported with both signs
					// flipped. For example, vX -1200 and vY 300, above the minimum, become
					// onFling(x, y, 1200, -300).
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
							.getYVelocity();

					// If the velocity is greater than minVelocity, call
					// listener
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
						dragListener.onFling(lastX, lastY,
								-vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			multiPointerActive = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			multiPointerActive = false;
			break;
		}

		// Every event is reported as consumed. getAction is compared unmasked, so pointer down and
		// pointer up events match no case.
		return true;
	
	}

	/** While on, moves are passed on as they come, e.g. to move a selection after a long press. */
	public void setLongPressMode(boolean longPressMode) {
		this.longPressMode = longPressMode;
	}

	@Override
	public void setMultiTouchEnabled(boolean multiTouch) {
		this.multiTouchEnabled = multiTouch;
	}
}

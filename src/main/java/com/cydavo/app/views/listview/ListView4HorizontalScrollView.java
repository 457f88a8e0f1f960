/*
 * ListView that stops intercepting a gesture, leaving it to the touched child, once the gesture
 * has travelled further horizontally than vertically. It sums absolute x and y movement from
 * ACTION_DOWN and remembers whether the previous move was judged horizontal.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView包含于Horizontal ScrollView中.
 * 
 */

public class ListView4HorizontalScrollView extends ListView {
	/**
	 * The last touch position and the total absolute travel since ACTION_DOWN.
	 */
	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;

	public ListView4HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView4HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	/**
	 * The action seen on the previous intercept call. Together with horizontalDrag it keeps a
	 * horizontal gesture with the child across consecutive moves.
	 */
	int lastAction = -1;
	boolean horizontalDrag = false;

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX();
			float dy = ev.getY();
			// Absolute steps are summed, so back-and-forth motion counts in full. Moves of (+10,
			// +2) then (-10, +2) give totalDx 20 and totalDy 4, which counts as horizontal.
			totalDx += Math.abs(dx - lastX);
			totalDy += Math.abs(dy - lastY);
			lastX = dx;
			lastY = dy;
			if (horizontalDrag && lastAction == MotionEvent.ACTION_MOVE) {
				return false;
			}
			// Returning false here skips super, so the list does not take over the gesture while
			// horizontal travel leads.
			if (totalDx > totalDy) {
				horizontalDrag = true;
				lastAction = MotionEvent.ACTION_MOVE;
				return false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			totalDx = 0;
			totalDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		default:
			break;
		}
		// Every path that reaches this point, including a move where vertical travel leads, clears
		// horizontalDrag before the list's own interception runs.
		lastAction = ev.getAction();
		horizontalDrag = false;
		return super.onInterceptTouchEvent(ev);
	}
}

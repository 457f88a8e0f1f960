/*
 * Adds pinch detection on top of pointer-tracked dragging: each event goes first to a
 * ScaleGestureDetector and then to the drag path. isScaling reports whether the scale detector has
 * a gesture in progress.
 */
package com.cydavo.app.views.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ScaleDragGestureDetector extends MultiPointerGestureDetector {
	protected final ScaleGestureDetector scaleDetector;

	public ScaleDragGestureDetector(Context context) {
		super(context);
		final ScaleGestureListener mScaleListener = new ScaleGestureListener(
				this);
		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}

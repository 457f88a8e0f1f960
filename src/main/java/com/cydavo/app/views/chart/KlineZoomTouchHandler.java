/*
 * Routes touch input on a BaseKlineView through two detectors and turns the results into chart
 * calls. The constructor installs the handler as the view's touch listener. onTouch feeds every
 * event to a DragGestureDetector, which calls back into the OnGestureListener methods here, and to
 * a ChartGestureDetector, whose KlineZoomGestureListener handles taps and long presses. A long
 * press sets the shared zooming flag; until the finger lifts, onDrag moves the selection instead
 * of zooming and onScale is ignored. A fling becomes a FlingRunnable that feeds horizontal offsets
 * to the chart frame by frame, until the scroller finishes or cleanup detaches the view.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.cydavo.app.views.photoview.DragGestureDetector;
import com.cydavo.app.views.photoview.FlingScroller;
import com.cydavo.app.views.photoview.GestureDetectorFactory;
import com.cydavo.app.views.photoview.OnGestureListener;
import com.cydavo.app.views.photoview.ViewAnimationCompat;

public class KlineZoomTouchHandler implements View.OnTouchListener, OnGestureListener {

	static final Interpolator ZOOM_INTERPOLATOR = new AccelerateDecelerateInterpolator();
	int duration = 200;

	BaseKlineView chartView;
	private float minZoom = 1.0f;
	private float midZoom = 1.75f;
	private float maxZoom = 3.0f;

	private final Matrix matrix = new Matrix();
	private final float[] matrixValues = new float[9];

	/**
	 * Set by the long-press listener and cleared in onTouch on ACTION_UP or ACTION_CANCEL. While
	 * it is true, drag deltas move the selection and onScale does nothing.
	 */
	boolean zooming = false;

	DragGestureDetector gestureDetector;	
	/**
	 * The fling started last, or null. Each onFling replaces it, and the next ACTION_DOWN or
	 * cleanup cancels it.
	 */
	private FlingRunnable flingRunnable;
	private ChartGestureDetector scaleDetector;
	/**
	 * When false, onTouch returns false without passing events to either detector.
	 */
	private boolean touchEnabled;
	OnTapListener tapListener;

	public KlineZoomTouchHandler(BaseKlineView chartView) {
		this.chartView = chartView;
		this.chartView.setOnTouchListener(this);
		// This handler receives the drag detector's callbacks, and the KlineZoomGestureListener
		// receives the other detector's callbacks.
		gestureDetector = GestureDetectorFactory.create(chartView.getContext(), this);
		scaleDetector = new ChartGestureDetector(chartView.getContext(), new KlineZoomGestureListener(this));
		setTouchEnabled(true);
	}
	
	/**
	 * The levels must rise strictly. For example, with min 1.0 and mid 1.75, setMaxZoom(1.5) fails
	 * the second check and throws before maxZoom is assigned.
	 */
	private static void checkZoomLevels(float minZoom, float midZoom, float maxZoom) {
		if (minZoom >= midZoom) {
			throw new IllegalArgumentException("MinZoom has to be less than MidZoom");
		} else if (midZoom >= maxZoom) {
			throw new IllegalArgumentException("MidZoom has to be less than MaxZoom");
		}
	}

	/**
	 * The first argument goes to the chart as a drag delta during a long-press selection and as a
	 * zoom amount otherwise.
	 */
	@Override
	public void onDrag(float scaleFactor, float focusUnit) {
		if (zooming) {
			chartView.onDragMove(scaleFactor);	
		} else {
			chartView.onZoom(scaleFactor);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// Each fling builds a fresh runnable and scroller, and the field then holds the latest
		// one, which resetFling cancels.
		flingRunnable = new FlingRunnable(chartView.getContext());
		flingRunnable.startFling(chartView.getWidth(), chartView.getHeight(), (int) velocityX, (int) velocityY);
		chartView.post(flingRunnable);
	}

	@Override
	public void onScale(float dx, float dy, float startX) {
		// Zooming is suppressed during a long-press selection, so only one
		// gesture drives the chart.
		if (!zooming) {
			chartView.onDrag(dx, dy, startX);
		}
	}

	/**
	 * The start and end of a gesture map to the chart's refresh and reset calls.
	 */
	@Override
	public void onGestureBegin() {
		chartView.onRefresh();
	}

	@Override
	public void onGestureEnd() {
		chartView.onReset();
	}

	/**
	 * Detaches from the view and stops any fling. A frame already posted then returns early
	 * because chartView is null, and a second call does nothing.
	 */
	public void cleanup() {
		if (chartView != null) {
			chartView.setOnTouchListener(null);
			resetFling();
			chartView = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (!touchEnabled) {
			return false;
		}

		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running fling so the chart does not keep scrolling under the
			// finger.
			resetFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends a long-press selection on lift or cancel and reports the final x position to
			// the chart.
			if (zooming) {
				zooming = false;
				gestureDetector.setLongPressMode(false);
				chartView.onDragEnd(ev.getX());
			}
			break;
		}

		// Both detectors see every event, even one the first detector consumed. The result is true
		// if either detector consumed it.
		if (null != gestureDetector && gestureDetector.onTouchEvent(ev)) {
			handled = true;
		}

		if (null != scaleDetector && scaleDetector.onTouchEvent(ev)) {
			handled = true;
		}

		return handled;
	}

	public void setMinZoom(float f) {
		checkZoomLevels(f, midZoom, maxZoom);
		this.minZoom = f;
	}

	public void setMaxZoom(float f) {
		checkZoomLevels(minZoom, midZoom, f);
		this.maxZoom = f;
	}
	
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	private void resetFling() {
		if (null != flingRunnable) {
			flingRunnable.cancel();
			flingRunnable = null;
		}
	}
	
	public interface OnTapListener {
		void onTap(View view);
	}

	private class FlingRunnable implements Runnable {

		private final FlingScroller scroller;
		private int lastX;
		private int lastY;

		public FlingRunnable(Context context) {
			scroller = FlingScroller.create(context);
		}

		public void cancel() {
			scroller.forceFinished(true);
		}

		public void startFling(int viewWidth, int viewHeight, int velocityX, int velocityY) {

			// The fling starts from the centre of the view. For example, a view 1080 pixels wide
			// starts at x 540 and can travel between 0 and 1080.
			int startX = viewWidth / 2;
			int startY = viewHeight / 2;

			lastX = startX;
			lastY = startY;

			// Horizontal fling only, bounded by the view width
			if (startX != viewWidth) {
				scroller.fling(startX, startY, velocityX, 0, 0, viewWidth, 0, 0, 0, 0);
			}
		}

		@Override
		public void run() {

			// Rescheduling stops once the scroller has finished, including after cancel forced it
			// to finish.
			if (scroller.isFinished()) {
				return;
			}

			if (null == chartView) {
				return;
			}

			if (scroller.computeScrollOffset()) {

				// Set up the new X position
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();

				// Pass the diff compared to the last run to the listener
				chartView.onSelect(lastX - newX);
				
				// The offset sent is the previous x minus the current x; a move from 540 to 500
				// sends 40. Storing newX makes the next frame send only its own step.
				lastX = newX;
				lastY = newY;

				// And ask the host to run us again
				ViewAnimationCompat.postOnAnimation(chartView, this);
			}
		}
	}
}

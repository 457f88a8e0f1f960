package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.ScrollView;

/**
 * ScrollView whose single child's top and bottom padding are the over-scroll zones: it starts
 * scrolled past the top padding, may be dragged into either zone, and springs back out of it when
 * the finger lifts.
 */
public class OverScrollView extends ScrollView {

	View contentView;
	Scroller scroller;
	private final Runnable flingRunnable = new FlingRunnable(this);
	private boolean touching;

	public OverScrollView(Context context) {
		this(context, null);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView == null && getChildCount() > 0) {
			contentView = getChildAt(0);
			// Only the first layout that finds a child does this, posted so the scroll runs after
			// this layout pass.
			post(new ScrollToTopRunnable(this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			// A new touch stops any spring-back so the finger takes over the scroll.
			scroller.forceFinished(true);
			removeCallbacks(flingRunnable);
		}
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			springBack();
		}
		return handled;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Settles scrolls that stop in a zone with no finger down; nothing starts during a touch
		// or a running spring-back.
		if (!touching && scroller.isFinished()) {
			springBack();
		}
	}

	/** Top of the part of the child that is not over-scroll padding. */
	int getContentTop() {
		return contentView == null ? 0 : contentView.getPaddingTop();
	}

	/** Largest scroll that still keeps the bottom padding out of sight. */
	int getContentBottom() {
		if (contentView == null) {
			return 0;
		}
		int bottom = contentView.getHeight() - contentView.getPaddingBottom() - getHeight();
		// Never above the content top, so a child shorter than the view springs back to the top.
		return Math.max(getContentTop(), bottom);
	}

	private void springBack() {
		int y = getScrollY();
		// Clamps into the content range, e.g. top 100, bottom 900 and scroll 40 give target 100.
		int target = Math.min(Math.max(y, getContentTop()), getContentBottom());
		if (target != y) {
			// 300 ms from the current scroll to the target.
			scroller.startScroll(0, y, 0, target - y, 300);
			post(flingRunnable);
		}
	}
}

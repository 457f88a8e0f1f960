/*
 * On each layout, searches depth first under the first child for views whose String tag contains
 * "sticky", without searching inside the views it finds. On each scroll and layout, it picks the
 * view to stick and how far the next one pushes it up. dispatchDraw draws that view again at the
 * top of the visible area, with an optional shadow below. dispatchTouchEvent shifts touches that
 * start on this copy onto the real view. The redraw runnable is posted for nonconstant tags, and
 * removed when the sticking view changes or the view detaches.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;

import java.util.ArrayList;

/**
 * ScrollView whose children tagged "sticky" stay at the top once scrolled past it, until the next
 * sticky view pushes them out. A tag that also holds "-nonconstant" is redrawn while it sticks.
 */
public class StickyScrollView extends WVScrollView {

	public static final String STICKY_TAG = "sticky";
	public static final String FLAG_NONCONSTANT = "-nonconstant";

	private final ArrayList<View> stickyViews = new ArrayList<View>();
	private final Runnable redrawRunnable = new StickyRedrawRunnable(this);
	View currentlyStickingView;
	/**
	 * Zero or negative: how far the stuck view is pushed up by the next sticky view below it.
	 */
	float stickyViewTopOffset;
	private Drawable shadowDrawable;
	private int shadowHeight;
	/**
	 * Decided on ACTION_DOWN and kept for the rest of the gesture.
	 */
	private boolean redirectTouchesToStickyView;

	public StickyScrollView(Context context) {
		this(context, null);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyScrollView);
		shadowHeight = a.getDimensionPixelSize(R.styleable.StickyScrollView_stuckShadowHeight, 0);
		shadowDrawable = a.getDrawable(R.styleable.StickyScrollView_stuckShadowDrawable);
		a.recycle();
	}

	/**
	 * Sums the left positions up the parent chain until the scroll view's first child, giving a
	 * position in that child's coordinates. The walk also stops at a parent that is not a View.
	 */
	int getLeftForView(View v) {
		int left = v.getLeft();
		while (v.getParent() != getChildAt(0) && v.getParent() instanceof View) {
			v = (View) v.getParent();
			left += v.getLeft();
		}
		return left;
	}

	/**
	 * Same walk as getLeftForView, summing tops instead.
	 */
	int getTopForView(View v) {
		int top = v.getTop();
		while (v.getParent() != getChildAt(0) && v.getParent() instanceof View) {
			v = (View) v.getParent();
			top += v.getTop();
		}
		return top;
	}

	int getRightForView(View v) {
		return getLeftForView(v) + v.getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rebuilt after every layout, so the list matches the current hierarchy.
		stickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
		updateStickyView();
	}

	private void findStickyViews(View view) {
		// A sticky view's own children are not searched, so nested sticky views are ignored.
		if (isSticky(view)) {
			stickyViews.add(view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	private static boolean isSticky(View view) {
		Object tag = view.getTag();
		// Uses contains rather than equals, so a tag that also carries the nonconstant flag still
		// counts.
		return tag instanceof String && ((String) tag).contains(STICKY_TAG);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStickyView();
	}

	/**
	 * The sticking view is the last sticky view whose top has scrolled above the top edge; the
	 * next one below pushes it up by the overlap.
	 */
	private void updateStickyView() {
		View shouldStick = null;
		View approaching = null;
		int scrollY = getScrollY();
		for (View v : stickyViews) {
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			// Example: tops at 100 and 400 with scrollY 150 give -50 and 250, so the first view
			// sticks and the second is approaching.
			int viewTop = getTopForView(v) - scrollY;
			if (viewTop <= 0) {
				if (shouldStick == null || viewTop > getTopForView(shouldStick) - scrollY) {
					shouldStick = v;
				}
			} else if (approaching == null || viewTop < getTopForView(approaching) - scrollY) {
				approaching = v;
			}
		}
		if (shouldStick != null) {
			// Example: an approaching view 30 px below the top edge and a stuck view 50 px tall
			// give an offset of -20, pushing it up 20 px. Without overlap the offset is 0.
			stickyViewTopOffset = approaching == null ? 0
					: Math.min(0, getTopForView(approaching) - scrollY - shouldStick.getHeight());
		} else {
			stickyViewTopOffset = 0;
		}
		// Only a change of sticking view touches the runnable, so an unchanged view keeps any
		// redraw already posted.
		if (shouldStick != currentlyStickingView) {
			removeCallbacks(redrawRunnable);
			currentlyStickingView = shouldStick;
			// The cast holds because only views with String tags enter stickyViews.
			if (shouldStick != null && ((String) shouldStick.getTag()).contains(FLAG_NONCONSTANT)) {
				post(redrawRunnable);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View v = currentlyStickingView;
		if (v != null) {
			canvas.save();
			// Adding getScrollY keeps the copy at the visible top, since the canvas is in content
			// coordinates. The padding plus the view's left in the child gives its real x.
			canvas.translate(getPaddingLeft() + getLeftForView(v), getScrollY() + stickyViewTopOffset);
			// The first clip leaves room for the shadow below the view; the second narrows to the
			// view alone before drawing it.
			canvas.clipRect(0, 0, v.getWidth(), v.getHeight() + shadowHeight);
			if (shadowDrawable != null && shadowHeight > 0) {
				shadowDrawable.setBounds(0, v.getHeight(), v.getWidth(), v.getHeight() + shadowHeight);
				shadowDrawable.draw(canvas);
			}
			canvas.clipRect(0, 0, v.getWidth(), v.getHeight());
			v.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * A touch on the stuck copy is moved to where the real view lies, so it gets the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = currentlyStickingView;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A down event inside the copy's visible bounds starts a redirected gesture.
			redirectTouchesToStickyView = v != null && ev.getY() <= v.getHeight() + stickyViewTopOffset
					&& ev.getX() >= getLeftForView(v) && ev.getX() <= getRightForView(v);
		}
		if (redirectTouchesToStickyView && v != null) {
			// Moves y by the gap between the real view and the copy. Example: a real top of 500, a
			// scroll of 600 and offset 0 move a touch at y 10 to -90, which is 10 px into the real
			// view.
			ev.offsetLocation(0, getTopForView(v) - getScrollY() - stickyViewTopOffset);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes any pending redraw so it does not run after detach.
		removeCallbacks(redrawRunnable);
	}
}

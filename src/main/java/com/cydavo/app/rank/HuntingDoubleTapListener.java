/*
 * Turns a double tap on the hunting page's title container into a call on the pager page now
 * showing. The page gets the call only if it implements OnViewInflatedListener, and it receives
 * the title container. HuntingStockFragment builds this listener and feeds it touches through a
 * GestureDetector.
 */
package com.cydavo.app.rank;

import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cydavo.app.base.OnViewInflatedListener;

class HuntingDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	final HuntingStockFragment fragment;
	private final View targetView;

	HuntingDoubleTapListener(HuntingStockFragment fragment, View titleContainer) {
		this.fragment = fragment;
		this.targetView = titleContainer;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event makes GestureDetector report true for it. HuntingTouchListener
		// returns that value, so the view keeps getting the rest of the gesture and a double tap
		// can be seen.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// pagerAdapter is assigned only in HuntingStockFragment.setupPager, so a double tap relies
		// on onActivityCreated having run.
		int currentItem = fragment.viewPager.getCurrentItem();
		Fragment item = fragment.pagerAdapter.getItem(currentItem);
		if (item instanceof OnViewInflatedListener) {
			((OnViewInflatedListener) item).onViewInflated(targetView);
		}
		return true;
	}
}

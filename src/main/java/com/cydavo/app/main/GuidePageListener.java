/*
 * Page-change listener for the launch guide pager that swaps two views depending on whether the
 * selected page is the last one.
 */
package com.cydavo.app.main;

import android.view.View;

import com.cydavo.app.views.listener.SimplePageChangeListener;

class GuidePageListener extends SimplePageChangeListener {

	final SplashActivity activity;
	private final int[] pageIds;
	private final View firstView;
	private final View secondView;

	GuidePageListener(SplashActivity activity, int[] pageIds, View firstView, View secondButton) {
		this.activity = activity;
		this.pageIds = pageIds;
		this.firstView = firstView;
		this.secondView = secondButton;
	}

	@Override
	public void onPageSelected(int position) {
		// With four guide pages, position 3 is the last, so only there is the second view shown
		// and the first hidden; every other position reverses that.
		if (position == pageIds.length - 1) {
			firstView.setVisibility(View.GONE);
			secondView.setVisibility(View.VISIBLE);
		} else {
			firstView.setVisibility(View.VISIBLE);
			secondView.setVisibility(View.GONE);
		}
	}

}

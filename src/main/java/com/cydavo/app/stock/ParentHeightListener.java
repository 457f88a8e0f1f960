/*
 * Runs once after a global layout: it removes itself from the observer, then stores the fragment
 * view's measured height as parentHeight and re-applies it to the parent.
 */
package com.cydavo.app.stock;

import android.view.ViewTreeObserver;

import com.cydavo.app.views.ViewCompatUtils;

class ParentHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final StockF10Fragment fragment;

	ParentHeightListener(StockF10Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		ViewCompatUtils.removeGlobalLayoutListenerCompat(
				fragment.getView().getViewTreeObserver(), this);
		fragment.parentHeight = fragment.getView().getHeight();
		fragment.refreshParentHeight();
	}
}

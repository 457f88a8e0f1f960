/*
 * Repeating task for StickyScrollView: while a view is sticking, it invalidates the region that
 * view covers. The region runs from the view's left, top and right edges down to the scroll offset
 * plus the view's height and the sticky top offset. The task reposts itself every 16 ms whether or
 * not a view is sticking, so it keeps running for as long as it stays posted.
 */
package com.cydavo.app.views;

class StickyRedrawRunnable implements Runnable{
	final StickyScrollView view;

	StickyRedrawRunnable(StickyScrollView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if(view.currentlyStickingView!=null){
			int left = view.getLeftForView(view.currentlyStickingView);
			int top = view.getTopForView(view.currentlyStickingView);
			int right = view.getRightForView(view.currentlyStickingView);
			int bottom = (int) (view.getScrollY() + (view.currentlyStickingView.getHeight() + view.stickyViewTopOffset));
			view.invalidate(left, top, right, bottom);
		}
		view.postDelayed(this, 16);
	}
}

package com.cydavo.app.base.list;

/**
 * Second step of the double-tap scroll: a zero-duration scroll to the top, then selection of row
 * 0, so the list ends at the first row.
 */
class ScrollToTopRunnable implements Runnable {

	final DoubleTapToTopListener gestureListener;

	ScrollToTopRunnable(DoubleTapToTopListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	@Override
	public void run() {
		gestureListener.activity.listView.smoothScrollToPositionFromTop(0, 0, 0);
		gestureListener.activity.listView.setSelection(0);
	}

}

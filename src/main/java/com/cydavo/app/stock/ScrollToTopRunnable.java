/*
 * Runnable that scrolls the stock detail activity's scroll view back to its top.
 */
package com.cydavo.app.stock;

class ScrollToTopRunnable implements Runnable {

	final StockDetailActivity activity;

	ScrollToTopRunnable(StockDetailActivity _this) {
		activity = _this;
	}

	@Override
	public void run() {
		activity.scrollView.scrollTo(0, 0);
	}
}

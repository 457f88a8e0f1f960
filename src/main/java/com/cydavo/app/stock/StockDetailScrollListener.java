/*
 * Turns refresh on only while the detail scroll view sits at the top, rechecked on each scroll
 * change; any nonzero offset turns it off.
 */
package com.cydavo.app.stock;

import com.cydavo.app.views.WVScrollView;

class StockDetailScrollListener implements WVScrollView.OnScrollChangedListener {

	final StockDetailActivity activity;

	StockDetailScrollListener(StockDetailActivity _this) {
		activity = _this;
	}


	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		activity.setRefreshEnabled(activity.scrollView.getScrollY() == 0);
	}
}

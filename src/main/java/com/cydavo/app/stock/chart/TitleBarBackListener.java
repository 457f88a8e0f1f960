/*
 * Click listener for the landscape chart's title bar that closes the given activity whatever view
 * id is clicked.
 */
package com.cydavo.app.stock.chart;

import com.cydavo.app.views.listener.SafeViewClickListener;

class TitleBarBackListener extends SafeViewClickListener {

	final StockChartLandscapeActivity activity;
	TitleBarBackListener(StockChartLandscapeActivity _activity) {
		activity =_activity ;
	}

	@Override
	public void onViewClicked(int viewId) {
		activity.closeActivity();
	}
}

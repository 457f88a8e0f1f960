/*
 * Callbacks a chart reports for item selection, change and movement, and for the start, end or
 * failure of loading.
 */
package com.cydavo.app.views.chart;

public interface ChartDataListener {
	void onItemSelected(Object item);
	void onItemChanged(Object item);
	void onItemMoved(Object item);
	
	void onLoadStart();
	void onLoadFinished();
	void onLoadFailed();

}

/*
 * Single-method callback that receives a scroll rate together with the scroll delta.
 */
package com.cydavo.app.views.chart;

public interface ChartScrollListener {
	void onScroll(float scrollRate, float dx);
}

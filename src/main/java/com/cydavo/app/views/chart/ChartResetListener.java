/*
 * Single-method callback that signals that a chart has been reset.
 */
package com.cydavo.app.views.chart;

public interface ChartResetListener {

	public void onChartReset();
}

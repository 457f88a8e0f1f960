/*
 * Drag callbacks: the x position where a drag starts and where it ends, plus the delta of each
 * move.
 */
package com.cydavo.app.views.chart;

public interface ChartDragListener {

	public void onDragStart(float x);

	public void onDragEnd(float x);

	public void onDragMove(float dx);
}

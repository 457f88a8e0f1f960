/*
 * Plain entity for one kline point: high, low, close and volume, plus a range, mid price and date
 * string.
 */
package com.cydavo.app.stock.chart;

import com.cydavo.app.entry.IEntity;

public class ChartKlinePoint implements IEntity{
	
	private static final long serialVersionUID = -8962750034217264273L;
	
	public float high;
	public float low;
	public float close;
	public float volume;
	
	public float range;
	public float midPrice;
	public String date;
}

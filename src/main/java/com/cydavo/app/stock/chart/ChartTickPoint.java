package com.cydavo.app.stock.chart;

import com.cydavo.app.entry.IEntity;

/**
 * Serializable tick point: price, volume, average price, label and time.
 */
public class ChartTickPoint implements IEntity{
	
	private static final long serialVersionUID = -555192778807979659L;
	
	public float price;
	public float volume;
	public float avgPrice;
	public String label;
	
	public long time;
	
}

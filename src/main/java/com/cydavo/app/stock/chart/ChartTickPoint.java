package com.cydavo.app.stock.chart;

import com.cydavo.app.entry.IEntity;

/**
 * Serializable tick point: price, average price, change ratio, label and volume.
 */
public class ChartTickPoint implements IEntity{
	
	private static final long serialVersionUID = -555192778807979659L;
	
	public float price;
	public float avgPrice;
	public float changeRatio;
	public String label;
	
	public long volume;
	
}

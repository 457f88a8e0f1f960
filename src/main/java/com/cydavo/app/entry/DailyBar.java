/*
 * One day's date string, float price and long volume, filled by PriceSeries.
 */
package com.cydavo.app.entry;

public class DailyBar implements IEntity {
	private static final long serialVersionUID = 6853675013307687008L;
	public String date;
	public float price;
	public long volume;
}

/*
 * Adds to WatchlistStock a double total amount carried as the JSON key total_amount; the double
 * holds more significant digits than the float fields of the sibling stat classes.
 */
package com.cydavo.app.entry.holding;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.WatchlistStock;

public class PortfolioSummary extends WatchlistStock{
	private static final long serialVersionUID = -6440628726914235826L;
	public double totalAmount;
	@JSONField(name = "total_amount")
	public void setTotalAmount(double totalAmount)
	{
		this.totalAmount = totalAmount;
	}
	@JSONField(name = "total_amount")
	public double getTotalAmount()
	{
		return totalAmount;
	}
	
}

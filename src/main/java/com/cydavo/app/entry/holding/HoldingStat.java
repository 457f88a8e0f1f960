/*
 * Adds to WatchlistStock a float hold percentage that fastjson maps to the key hold_percent, so
 * the Java name and the JSON name differ.
 */
package com.cydavo.app.entry.holding;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.WatchlistStock;

public class HoldingStat extends WatchlistStock{
	private static final long serialVersionUID = -8026710783717038164L;
	public float holdPercent;
	@JSONField(name = "hold_percent")
	public void setHoldPercent(float holdPercent)
	{
		this.holdPercent = holdPercent;
	}
	@JSONField(name = "hold_percent")
	public float getHoldPercent()
	{
		return holdPercent;
	}
	
}

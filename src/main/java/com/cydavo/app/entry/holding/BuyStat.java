/*
 * Adds to WatchlistStock a long count that fastjson reads and writes under the JSON key buy_nums
 * through the annotated accessor pair.
 */
package com.cydavo.app.entry.holding;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.WatchlistStock;

public class BuyStat extends WatchlistStock{
	private static final long serialVersionUID = 1243795487170392912L;
	public long buyNums;
	@JSONField(name = "buy_nums")
	public void setBuyNums(long buyNums)
	{
		this.buyNums = buyNums;
	}
	@JSONField(name = "buy_nums")
	public long getBuyNums()
	{
		return buyNums;
	}
	
}

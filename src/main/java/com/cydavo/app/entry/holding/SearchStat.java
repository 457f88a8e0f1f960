/*
 * Adds to WatchlistStock a long search count mapped to the JSON key search_nums; when the key is
 * absent, the field keeps its default of 0.
 */
package com.cydavo.app.entry.holding;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.WatchlistStock;

public class SearchStat extends WatchlistStock{
	private static final long serialVersionUID = -7273504712964135488L;
	public long searchNums;
	@JSONField(name = "search_nums")
	public void setSearchNums(long searchNums)
	{
		this.searchNums = searchNums;
	}
	@JSONField(name = "search_nums")
	public long getSearchNums()
	{
		return searchNums;
	}
	
}

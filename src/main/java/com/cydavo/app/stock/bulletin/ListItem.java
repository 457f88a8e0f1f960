/*
 * Portfolio list row: type 0 carries a day String, type 1 a NewsItem.
 */
package com.cydavo.app.stock.bulletin;

import com.cydavo.app.entry.IEntity;

/**
 * 日期+新闻Item
 */
public class ListItem implements IEntity {
	public int type;
	public Object data;
}

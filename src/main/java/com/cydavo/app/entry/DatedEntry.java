/*
 * Base for dated entries; each subclass picks the field that getDateStr returns.
 */
package com.cydavo.app.entry;

public abstract class DatedEntry implements IEntity {

	private static final long serialVersionUID = 780220504447959973L;

	public String dateStr;

	public int kind = 0;

	/**
	 * 返回该项对应的日期字符串
	 */
	public abstract String getDateStr();
}

/*
 * Plain holder for a code with open, high, low and close prices and a volume; it has no JSON
 * annotations.
 */
package com.cydavo.app.entry;

public class QuoteSnapshot implements IEntity {
	private static final long serialVersionUID = 5558380936660689669L;
	public String code;
	public float open;
	public float high;
	public float low;
	public long volume;
	public float close;
}

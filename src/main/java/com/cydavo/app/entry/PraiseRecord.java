package com.cydavo.app.entry;

/**
 * A like the user gave, kept in the local likes table: what kind of item (type) and which one.
 */
public class PraiseRecord implements IEntity {
	private static final long serialVersionUID = 4110384632571904765L;
	public long targetId;
	public int type;
	/**
	 * Written as-is to the likes row's "time"; may stay null.
	 */
	public String time;
}

package com.cydavo.app.entry;

/**
 * One row of the "favorite" table (ArticleDao): a favorited article keeps its id in content and
 * the time it was favorited in createAt.
 */
public class FavoriteEntry implements IEntity {
	/**
	 * A fixed serial id keeps serialized entries readable after compatible field changes.
	 */
	private static final long serialVersionUID = 2270474917394640113L;
	public long id;
	public String author;
	public String content;
	public String createAt;
	public String description;
	public String imgPath;
	public String title;
	public int type;
	public String url;
}

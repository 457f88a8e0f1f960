/*
 * Describes an author for the news feed: an id, a name, a signature, an avatar, a follow flag, an
 * article count and the latest post title. Each field has an annotated getter and setter that map
 * its camel-case Java name to a snake_case JSON key, which fastjson uses both when reading and
 * when writing.
 */
package com.cydavo.app.entry.news;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class AuthorInfo implements IEntity {
	private static final long serialVersionUID = 5368544500939930890L;
	
	//authorId（作者的id）
	public String authorId;
	//name（作者姓名）
	public String name;
	//sign（作者签名）
	public String sign;
	//avatar（头像）
	public String avatar;
	//isFocus（是否已关注该作者）
	public int isFocus;
	//articleCount（文章数）
	public int articleCount;
	//lastPostTitle（最新发表的文章标题）
	public String lastPostTitle;

	/**
	 * The id is kept as a string, so it is compared and stored as text, never as a number.
	 */
	@JSONField(name = "author_id")
	public String getAuthorId() {
		return authorId;
	}
	@JSONField(name = "author_id")
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	@JSONField(name = "name")
	public String getName() {
		return name;
	}
	@JSONField(name = "name")
	public void setName(String name) {
		this.name = name;
	}
	@JSONField(name = "sign")
	public String getSign() {
		return sign;
	}
	@JSONField(name = "sign")
	public void setSign(String sign) {
		this.sign = sign;
	}
	@JSONField(name = "avatar")
	public String getAvatar() {
		return avatar;
	}
	@JSONField(name = "avatar")
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * The follow state is an int as received; nothing here restricts it to particular values, and
	 * an absent key leaves 0.
	 */
	@JSONField(name = "is_focus")
	public int getIsFocus() {
		return isFocus;
	}
	@JSONField(name = "is_focus")
	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}
	@JSONField(name = "last_post_title")
	public String getLastPostTitle() {
		return lastPostTitle;
	}
	@JSONField(name = "last_post_title")
	public void setLastPostTitle(String lastPostTitle) {
		this.lastPostTitle = lastPostTitle;
	}
	/**
	 * The count is an int with no range check here; when the key is missing, the field keeps its
	 * default of 0.
	 */
	@JSONField(name = "article_count")
	public int getArticleCount() {
		return articleCount;
	}
	@JSONField(name = "article_count")
	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}
	
}

/*
 * Extends the news list reply with one AuthorInfo under "author", so a single reply carries the
 * author plus the inherited news list and last-time fields.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.news.AuthorInfo;

public class AuthorResponse extends NewsListResponse {

	private static final long serialVersionUID = 39042594268371163L;

	private AuthorInfo author;

	@JSONField(name = "author")
	public AuthorInfo getAuthor() {
		return author;
	}

	@JSONField(name = "author")
	public void setAuthor(AuthorInfo author) {
		this.author = author;
	}

}

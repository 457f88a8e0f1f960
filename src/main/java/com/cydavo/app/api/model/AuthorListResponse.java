/*
 * Maps the reply key "author_list" onto an array of AuthorInfo; fastjson builds the array itself
 * because the setter takes the typed array directly.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.news.AuthorInfo;
import com.cydavo.common.http.BaseResponse;

public class AuthorListResponse extends BaseResponse {

	private static final long serialVersionUID = -4588623651183466988L;

	private AuthorInfo[] authors;

	@JSONField(name = "author_list")
	public AuthorInfo[] getAuthors() {
		return authors;
	}

	@JSONField(name = "author_list")
	public void setAuthors(AuthorInfo[] authors) {
		this.authors = authors;
	}

}

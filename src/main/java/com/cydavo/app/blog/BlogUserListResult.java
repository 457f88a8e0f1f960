/*
 * Carries the parsed blog user list with the inherited ok state. parseBlogUsers sets the list only
 * on success, so otherwise it stays null.
 */
package com.cydavo.app.blog;

import java.util.List;

import com.cydavo.common.http.BaseResponse;

public class BlogUserListResult extends BaseResponse {

	private static final long serialVersionUID = -2548896760715960065L;
	private List blogUserList;

	public List getBlogUserList() {
		return blogUserList;
	}

	public void setBlogUserList(List blogUserList) {
		this.blogUserList = blogUserList;
	}
}

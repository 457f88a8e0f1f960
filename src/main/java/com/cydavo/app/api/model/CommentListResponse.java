/*
 * Holds one reply page of comments: "hot" and "comment_list" arrive as raw text that the setters
 * parse into Comment arrays, while "last_time" is kept as a string.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.Status.Comment;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class CommentListResponse extends BaseResponse {

	private static final long serialVersionUID = -8251613487843807519L;

	/**
	 * 观点
	 */
	public Status viewpoint;

	/**
	 * 热门评论
	 */
	public Comment[] hotComments;

	/**
	 * 评论
	 */
	public Comment[] commentList;

	/**
	 * Stored exactly as the server sends it under "last_time", with no parsing here.
	 */
	public String lastTime;

	@JSONField(name = "hot")
	public Comment[] getHotComments() {
		return hotComments;
	}

	@JSONField(name = "hot")
	public void setHotComments(String viewpoints) {
		this.hotComments = JsonUtils.parseArray(viewpoints,
				Comment.class);
	}

	@JSONField(name = "comment_list")
	public Comment[] getCommentList() {
		return commentList;
	}

	@JSONField(name = "comment_list")
	public void setCommentList(String viewpointList) {
		this.commentList = JsonUtils.parseArray(viewpointList,
				Comment.class);
	}

	@JSONField(name = "last_time")
	public String getLastTime() {
		return lastTime;
	}

	@JSONField(name = "last_time")
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

}

/*
 * Maps the reply key "result" onto an array of FollowInfo that fastjson builds directly, since the
 * setter takes the typed array.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.common.http.BaseResponse;

/**
 * 关注用户列表
 */
public class FollowUserListResponse extends BaseResponse {

	private static final long serialVersionUID = -7209697864245153885L;

	private FollowInfo[] followUsers;

	@JSONField(name = "result")
	public FollowInfo[] getFollowUsers() {
		return followUsers;
	}

	@JSONField(name = "result")
	public void setFollowUsers(FollowInfo[] followUsers) {
		this.followUsers = followUsers;
	}

}

/*
 * Reads the "result" key, received as JSON text, into a TradeStats array through
 * JsonUtils.parseArray, and getUsers returns that stored array under the same key.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TradeStats;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class UserListResult extends BaseResponse {
	private static final long serialVersionUID = -8997175396701551308L;

	private TradeStats[] users;

	@JSONField(name = "result")
	public void setUsers(String value) {
		users = JsonUtils.parseArray(value, TradeStats.class);
	}

	@JSONField(name = "result")
	public TradeStats[] getUsers() {
		return users;
	}
}

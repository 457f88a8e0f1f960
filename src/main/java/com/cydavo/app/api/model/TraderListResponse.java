/*
 * Maps the reply key "traders" onto a TraderInfo array; the setter receives the value as raw text
 * and parses it with JsonUtils.parseArray, replacing any earlier array.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class TraderListResponse extends BaseResponse {

	private static final long serialVersionUID = -7818369663317732984L;
	
	private TraderInfo[] traders;

	@JSONField(name = "traders")
	public void setTraders(String traders) {
		this.traders = JsonUtils.parseArray(traders, TraderInfo.class);
	}

	@JSONField(name = "traders")
	public TraderInfo[] getTraders() {
		return traders;
	}

}

/*
 * Maps the reply key "result" onto a single string stored as given, with no parsing or checks.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

public class PidResponse extends BaseResponse {

	private static final long serialVersionUID = -4206071819109913789L;
	private String pid;

	@JSONField(name = "result")
	public String getPid() {
		return pid;
	}

	@JSONField(name = "result")
	public void setPid(String pid) {
		this.pid = pid;
	}

}

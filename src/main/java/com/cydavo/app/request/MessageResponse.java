/*
 * Response model holding a single msg string, mapped to the JSON key msg, alongside the inherited
 * ok and error state of BaseResponse.
 */
package com.cydavo.app.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

public class MessageResponse extends BaseResponse {
	private static final long serialVersionUID = -7710288845064851013L;
	public String msg;
	
	@JSONField(name = "msg")
	public String getMsg() {
		return msg;
	}

	@JSONField(name = "msg")
	public void setMsg(String msg) {
		this.msg = msg;
	}
}

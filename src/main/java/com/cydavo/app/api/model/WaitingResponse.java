/*
 * Maps the reply key "waiting" onto an int; when the key is absent the field stays at Java's
 * default of zero.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

public class WaitingResponse extends BaseResponse {

	private static final long serialVersionUID = 8701608281100324466L;
	private int waiting;

	@JSONField(name = "waiting")
	public int getWaiting() {
		return waiting;
	}

	@JSONField(name = "waiting")
	public void setWaiting(int waiting) {
		this.waiting = waiting;
	}

}

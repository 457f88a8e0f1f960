package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

/**
 * Reply of the channel push switch: whether the channel's pushes are now on ("is_push").
 */
public class PushSwitchResult extends BaseResponse {
	private static final long serialVersionUID = -2913712036473620916L;
	public boolean pushEnabled;

	/**
	 * Both accessors carry the name, so that reading and writing the JSON use the "is_push" key.
	 */
	@JSONField(name = "is_push")
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	@JSONField(name = "is_push")
	public boolean getPushEnabled() {
		return pushEnabled;
	}
}

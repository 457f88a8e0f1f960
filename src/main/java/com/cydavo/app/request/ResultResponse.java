/*
 * Response model whose only field, result, maps to the JSON key result, alongside the inherited ok
 * and error state.
 */
package com.cydavo.app.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

public class ResultResponse extends BaseResponse {
	private static final long serialVersionUID = 8123104284883567109L;
	private String result;

	@JSONField(name = "result")
	public void setResult(String result) {
		this.result = result;
	}

	@JSONField(name = "result")
	public String getResult() {
		return result;
	}
}

/*
 * Fluent builder that collects parameters into an insertion-ordered map, rejecting null keys and
 * values with IllegalArgumentException; getParams returns that same map, ready for
 * BaseRequest.setParams.
 */
package com.cydavo.app.request;

import java.util.LinkedHashMap;

public class RequestBuilder {
	private LinkedHashMap params;

	public RequestBuilder() {
		params = new LinkedHashMap();
	}

	public RequestBuilder put(String key, Object value) {
		checkParam(key, value);
		params.put(key, value);
		return this;
	}

	public LinkedHashMap getParams() {
		return params;
	}
	
	private void checkParam(String key, Object value) {
		if (key == null) {
			throw new IllegalArgumentException(
			        "Request builder key must not be null");
		}

		if (value == null) {
			throw new IllegalArgumentException(
			        "Request builder value must not be null in key : " + key);
		}
	}
}

/*
 * Builds the common client parameters through a DefaultRequest and adds the current token under
 * "Cookie".
 */
package com.cydavo.app.request;

import com.cydavo.app.main.ShApplication;

import java.util.Map;

public class RequestParams {
    public static Map getCommonParams() {
    	DefaultRequest baseRequest = new DefaultRequest();
		Map params = baseRequest.getParams();
		params.put("Cookie", ShApplication.getCurrentProcessName().getToken());
		return params;
    }
}

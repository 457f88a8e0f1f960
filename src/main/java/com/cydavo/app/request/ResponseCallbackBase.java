/*
 * Base listener that records the headers, the cookies and the int passed to onStatusCode (kept in
 * retryCount), leaving onBody to subclasses.
 */
package com.cydavo.app.request;

import com.cydavo.common.http.ResponseListener;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;

public abstract class ResponseCallbackBase implements ResponseListener {
	protected Header[] headers;
	protected Cookie[] cookies;
	protected int retryCount;

	@Override
	public void onHeaders(Header[] headers) {
		this.headers = headers;
	}

	@Override
	public void onStatusCode(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public void onCookies(Cookie[] cookies) {
		this.cookies = cookies;
	}
}

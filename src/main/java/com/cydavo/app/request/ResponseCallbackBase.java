package com.cydavo.app.request;

import com.cydavo.common.http.ResponseListener;

import d.a.a.a.l;

/**
 * Keeps the last headers, cookies and status value the listener gets, for subclasses to read.
 */
public abstract class ResponseCallbackBase implements ResponseListener {
	protected l[] headers;
	protected d.a.a.a.i[] cookies;
	protected int retryCount;

	@Override
	public void onCookies(l[] headers) {
		this.headers = headers;
	}

	@Override
	public void onStatusCode(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public void onHeaders(d.a.a.a.i[] cookies) {
		this.cookies = cookies;
	}
}

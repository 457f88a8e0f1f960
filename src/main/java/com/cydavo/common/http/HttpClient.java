package com.cydavo.common.http;

import com.cydavo.app.request.RequestHelper;
import com.cydavo.common.base.RequestException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.util.Hashtable;
import java.util.Map;

/**
 * Sends one HttpRequest over commons-httpclient and hands the reply to a ResponseListener, blocking
 * until the reply is read. The request's address is its getContentType(), its shared client fields
 * (getParams) go out as request headers, "conn-timeout" and "socket-timeout" of getHeaders set the
 * timeouts, and a POST carries getBody(). Status codes below 500 reach the listener with their body;
 * a server error (5xx) or a failed connection, after getRetryCount() retries, throws RequestException.
 */
public class HttpClient {

	/**
	 * Same as send(request, listener): a POST with retries.
	 */
	public static void execute(HttpRequest request, ResponseListener listener) throws RequestException {
		send(request, listener, false, true);
	}

	public static void send(HttpRequest request, ResponseListener listener) throws RequestException {
		send(request, listener, false, true);
	}

	/**
	 * @param get   GET with the query string of getUrl() instead of a POST of getBody()
	 * @param retry retry a failed connection getRetryCount() times
	 */
	public static void send(HttpRequest request, ResponseListener listener, boolean get, boolean retry)
	        throws RequestException {
		// A new client for every call, and the manager closes its connection on release. Nothing
		// is shared between calls, so the cookies reported are this call's only.
		org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient(
		        new SimpleHttpConnectionManager(true));
		HttpMethod method;
		if (get) {
			// The address plus getUrl(), which carries the query string.
			method = new GetMethod(request.getContentType() + request.getUrl());
		} else {
			PostMethod post = new PostMethod(request.getContentType());
			RequestEntity body = request.getBody();
			if (body instanceof RequestHelper.MultipartEntity) {
				// Rebuilt as a commons-httpclient multipart entity, using the method's params.
				body = new MultipartRequestEntity(((RequestHelper.MultipartEntity) body).getParts(), post.getParams());
			}
			if (body != null) {
				post.setRequestEntity(body);
			}
			method = post;
		}
		Hashtable params = request.getParams();
		if (params != null) {
			for (Object o : params.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				method.setRequestHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		Hashtable headers = request.getHeaders();
		if (headers != null) {
			// Values must be Numbers, in milliseconds; any other type throws ClassCastException.
			if (headers.get("conn-timeout") != null) {
				client.getHttpConnectionManager().getParams()
				        .setConnectionTimeout(((Number) headers.get("conn-timeout")).intValue());
			}
			if (headers.get("socket-timeout") != null) {
				method.getParams().setSoTimeout(((Number) headers.get("socket-timeout")).intValue());
			}
		}
		// The retry handler repeats only failed connections, not error statuses. Passing false
		// stops it from resending a request that was already sent.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
		        new DefaultHttpMethodRetryHandler(retry ? request.getRetryCount() : 0, false));
		int status;
		byte[] data;
		try {
			status = client.executeMethod(method);
			data = method.getResponseBody();
		} catch (Exception e) {
			// Any failure, reading the body included, becomes a RequestException.
			throw RequestException.fromThrowable(e);
		} finally {
			// Released only after the body is read into data, which the listener still gets.
			method.releaseConnection();
		}
		// A 5xx reply never reaches the listener; 4xx replies do.
		if (status >= 500) {
			throw RequestException.fromResponseCode(status);
		}
		listener.onStatusCode(status);
		listener.onHeaders(method.getResponseHeaders());
		listener.onCookies(client.getState().getCookies());
		listener.onBody(data);
	}
}

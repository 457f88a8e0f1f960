/*
 * Synchronous HTTP helpers. Each public method builds a callback, has it create one request
 * object, sets the caller's map and optional secret on it, runs it through HttpClient.execute and
 * returns the body text the callback decoded. StringCallback owns the plain requests and
 * FormCallback the multipart ones. All three request classes add the BaseRequest client parameters
 * and, when addCookie is set, the current token under "Cookie". Overloads default secret to null
 * and addCookie to true.
 */
package com.cydavo.app.request;

import com.cydavo.app.main.ShApplication;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.HttpClient;
import com.cydavo.common.http.ResponseListener;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestHelper {
	/**
	 * The secret goes on the callback before getGetRequest because that getter copies it onto the
	 * request. This path sends a GetRequest (retry count 1). If no body arrives, text stays null
	 * and null is returned.
	 */
	public static String post(String url, LinkedHashMap params, String secret, boolean addCookie) throws RequestException {
		StringCallback callback = new StringCallback(url, addCookie);
		callback.setSecret(secret);
		callback.getGetRequest().setParams(params);
		HttpClient.execute(callback.getGetRequest(), callback);
		return callback.getText();
	}

	public static String post(String url, LinkedHashMap params, boolean addCookie) throws RequestException {
		return post(url, params, null, addCookie);
	}

	public static String post(String url, LinkedHashMap params) throws RequestException {
		return post(url, params, true);
	}

	public static String get(String url, LinkedHashMap params) throws RequestException {
		return get(url, params, true);
	}

	/**
	 * Same flow as post, but through a PostRequest, whose retry count is 2.
	 */
	public static String get(String url, LinkedHashMap params, String secret, boolean addCookie) throws RequestException {
		StringCallback callback = new StringCallback(url, addCookie);
		callback.setSecret(secret);
		callback.getPostRequest().setParams(params);
		HttpClient.execute(callback.getPostRequest(), callback);
		return callback.getText();
	}

	public static String get(String url, LinkedHashMap params, boolean addCookie) throws RequestException {
		return get(url, params, null, addCookie);
	}

	/**
	 * Every parameter value is sent as a UTF-8 text part, converted with String.valueOf.
	 */
	public static String postForm(String url, LinkedHashMap params, String secret, boolean addCookie) throws RequestException {
		FormCallback callback = new FormCallback(url, FormCallback.FORM_STRING, addCookie);
		callback.setSecret(secret);
		callback.getFormRequest().setParams(params);
		HttpClient.execute(callback.getFormRequest(), callback);
		return callback.getText();
	}

	public static String postForm(String url, LinkedHashMap params, boolean addCookie) throws RequestException {
		return postForm(url, params, null, addCookie);
	}

	public static String postForm(String url, LinkedHashMap params) throws RequestException {
		return postForm(url, params, true);
	}

	/**
	 * Every parameter value is treated as a file path and becomes a FilePart built from new
	 * File(String.valueOf(value)).
	 */
	public static String upload(String url, LinkedHashMap params, String secret, boolean addCookie) throws RequestException {
		FormCallback callback = new FormCallback(url, FormCallback.FORM_FILE, addCookie);
		callback.setSecret(secret);
		callback.getFormRequest().setParams(params);
		HttpClient.execute(callback.getFormRequest(), callback);
		return callback.getText();
	}

	public static String upload(String url, LinkedHashMap params, boolean addCookie) throws RequestException {
		return upload(url, params, null, addCookie);
	}

	public static String upload(String url, LinkedHashMap params) throws RequestException {
		return upload(url, params, true);
	}

	/**
	 * Request sent by the post methods; the url given at construction is what getContentType
	 * returns.
	 */
	static class GetRequest extends BaseRequest {
		String url;
		boolean addCookie;

		public GetRequest(String url, boolean addCookie) {
			this.url = url;
			this.addCookie = addCookie;
		}

		@Override
		public String getContentType() {
			return url;
		}

		@Override
		public int getRetryCount() {
			return 1;
		}

		/**
		 * Each super.getParams call computes a fresh timestamp and signature. With addCookie set,
		 * the current token is added under "Cookie".
		 */
		@Override
		public Hashtable getParams() {
			Hashtable params = super.getParams();
			if (addCookie) {
				params.put("Cookie", ShApplication.getCurrentProcessName().getToken());
			} else {
				params = super.getParams();
			}
			return params;
		}
	}

	/**
	 * Request sent by the get methods; same cookie handling as GetRequest, with retry count 2.
	 */
	static class PostRequest extends BaseRequest {
		boolean addCookie;
		String url;

		public PostRequest(String url, boolean addCookie) {
			this.url = url;
			this.addCookie = addCookie;
		}

		@Override
		public Hashtable getParams() {
			Hashtable params = super.getParams();
			if (addCookie) {
				params.put("Cookie", ShApplication.getCurrentProcessName().getToken());
			} else {
				params = super.getParams();
			}
			return params;
		}

		@Override
		public String getContentType() {
			return url;
		}

		@Override
		public int getRetryCount() {
			return 2;
		}
	}

	/**
	 * Multipart request whose body parts come from the parameter map, chosen by type (FORM_STRING
	 * or FORM_FILE).
	 */
	static class FormRequest extends BaseRequest {
		int type = 0;
		String url;
		boolean addCookie;

		public FormRequest(String url, int type, boolean addCookie) {
			this.url = url;
			this.type = type;
			this.addCookie = addCookie;
		}

		@Override
		public org.apache.commons.httpclient.methods.RequestEntity getBody() {
			try {
				MultipartEntity entity = null;
				// Both arrays are sized to the map, but only the one matching type is filled,
				// index by index in map order; e.g. three params with FORM_STRING fill
				// strentity[0..2] and leave fileentity all null.
				Map map = getParams2();
				if (map != null) {
					int size = map.size();
					org.apache.commons.httpclient.methods.multipart.StringPart[] strentity = new org.apache.commons.httpclient.methods.multipart.StringPart[size];
					org.apache.commons.httpclient.methods.multipart.FilePart[] fileentity = new org.apache.commons.httpclient.methods.multipart.FilePart[size];
					Iterator iter = map.entrySet().iterator();
					int i = 0;
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						if (type == FormCallback.FORM_STRING) {
							strentity[i] = new org.apache.commons.httpclient.methods.multipart.StringPart(
							        (String) entry.getKey(),
							        String.valueOf(entry.getValue()), "UTF-8");
						} else if (type == FormCallback.FORM_FILE) {
							fileentity[i] = new org.apache.commons.httpclient.methods.multipart.FilePart(
							        (String) entry.getKey(),
							        new File(
							                String.valueOf(entry.getValue())));
						}
						i++;
					}
					// A null map or any other type value leaves entity null. Any exception while
					// building parts, such as FileNotFoundException from a FilePart whose path is
					// missing, is printed and yields a null body.
					if (type == FormCallback.FORM_STRING) {
						entity = new MultipartEntity(strentity);
					} else if (type == FormCallback.FORM_FILE) {
						entity = new MultipartEntity(fileentity);
					}
				}
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		public String getContentType() {
			return url;
		}

		@Override
		public int getRetryCount() {
			return 2;
		}

		@Override
		public Hashtable getParams() {
			Hashtable params = super.getParams();
			if (addCookie) {
				params.put("Cookie", ShApplication.getCurrentProcessName().getToken());
			} else {
				params = super.getParams();
			}
			return params;
		}
	}

	/**
	 * Listener for form and upload requests; it ignores headers, status and cookies and keeps only
	 * the body as text.
	 */
	static class FormCallback implements ResponseListener {
		/**
		 * Values for type, shared with FormRequest to choose text parts or file parts.
		 */
		public static final int FORM_STRING = 0;
		public static final int FORM_FILE = 1;

		String url;
		int type;

		String text;
		byte[] data;
		String secret;
		boolean addCookie;
		
		/**
		 * Created lazily and reused, so repeated getFormRequest calls return the same request with
		 * its params intact.
		 */
		FormRequest formRequest;

		public FormCallback(String url, int type, boolean addCookie) {
			this.type = type;
			this.url = url;
			this.addCookie = addCookie;
		}

		@Override
		public void onHeaders(Header[] headers) {
			
		}
		@Override
		public void onStatusCode(int code) {
			
		}
		@Override
		public void onCookies(Cookie[] cookies) {
			
		}

		@Override
		public void onBody(byte[] data) {
			this.data = data;
			decode(null);
		}

		public void decode(StringCallback callback) {
			if (data != null) {
				// Decodes with the platform default charset; a null body leaves text unchanged.
				text = new String(data);
			}
		}

		public void setSecret(String secret) {
			this.secret = secret;
		}

		public String getText() {
			return text;
		}

		/**
		 * The secret is recopied on every call, so setSecret must come before this getter for the
		 * request to sign with it.
		 */
		public BaseRequest getFormRequest() {
			if (formRequest == null) {
				formRequest = new FormRequest(url, type, addCookie);
			}
			formRequest.setSecret(secret);
			return formRequest;
		}
	}

	/**
	 * Listener for the plain requests. It lazily creates and caches one PostRequest and one
	 * GetRequest for the same url and addCookie flag, and keeps the response body as text.
	 */
	static class StringCallback implements ResponseListener {
		String url;

		String text;
		byte[] data;
		String secret;
		boolean addCookie;
		
		PostRequest postRequest;
		GetRequest getRequest;

		public StringCallback(String url, boolean addCookie) {
			this.url = url;
			this.addCookie = addCookie;
		}

		@Override
		public void onHeaders(Header[] headers) {
			
		}
		@Override
		public void onStatusCode(int code) {
			
		}
		@Override
		public void onCookies(Cookie[] cookies) {
			
		}

		@Override
		public void onBody(byte[] data) {
			this.data = data;
			decode(null);
		}

		public void decode(StringCallback callback) {
			if (data != null) {
				text = new String(data);
			}
		}

		public void setSecret(String secret) {
			this.secret = secret;
		}
		
		public String getText() {
			return text;
		}

		/**
		 * As with getFormRequest, the secret is recopied on each call, so call setSecret first.
		 */
		public BaseRequest getPostRequest() {
			if (postRequest == null) {
				postRequest = new PostRequest(url, addCookie);
			}
			postRequest.setSecret(secret);
			return postRequest;
		}
		
		public BaseRequest getGetRequest() {
			if (getRequest == null) {
				getRequest = new GetRequest(url, addCookie);
			}
			getRequest.setSecret(secret);
			return getRequest;
		}
	}
	
	/**
	 * Holds the part array built by FormRequest.getBody and returns it through getParts; it
	 * reports itself as not repeatable.
	 */
	public static class MultipartEntity implements org.apache.commons.httpclient.methods.RequestEntity {
		private org.apache.commons.httpclient.methods.multipart.Part[] parts;

		public MultipartEntity(org.apache.commons.httpclient.methods.multipart.Part[] parts) {
			this.parts = parts;
		}

		public org.apache.commons.httpclient.methods.multipart.Part[] getParts() {
			return this.parts;
		}

		@Override
		public boolean isRepeatable() {
			return false;
		}

		@Override
		public long getContentLength() {
			return 0;
		}

		@Override
		public String getContentType() {
			return null;
		}

		@Override
		public void writeRequest(OutputStream stream) throws IOException {

		}
	}

}

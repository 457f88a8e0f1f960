/*
 * Base for every request in this package: it turns an ordered parameter map into a URL query
 * string or a form-encoded body, and builds a set of client parameters (version, channel,
 * timestamp, signature) plus timeouts that depend on the network type. Subclasses supply content
 * type and retry count. Callers set params and, optionally, a secret before the HTTP client asks
 * for url, params, headers and body.
 */
package com.cydavo.app.request;

import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ShNative;
import com.cydavo.common.http.HttpRequest;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;
import com.cydavo.common.utils.UrlEncodeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest implements HttpRequest {
	/**
	 * Static and filled lazily by the first getParams call, then reused by every instance.
	 */
	protected static String appVersion;
	protected static String channelName;
	protected final String clientType = "android";
	protected final String channelKey = "UMENG_CHANNEL";

	/**
	 * Insertion order of this map decides the order of pairs in both the query string and the
	 * body.
	 */
	protected LinkedHashMap params;

	@Override
	public String getUrl() {
		if (params == null || params.size() < 0) {
			return "";
		}
		// Builds "?k1=v1&k2=v2&", skipping null or empty values, then drops the last character;
		// e.g. {a=1, b=""} gives "?a=1", while an empty map or one whose values are all empty
		// leaves only "?", which is dropped to give "".
		StringBuilder builder = new StringBuilder();
		builder.append("?");
		for (String key : (Set<String>) params.keySet()) {
			Object value = params.get(key);
			if (value == null || TextFormatUtils.isEmptyOrNull(value.toString())) {
				continue;
			}
			builder.append(key).append("=").append(UrlEncodeUtils.encodeUtf8(params.get(key).toString()))
			        .append("&");
		}
		builder = builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	/**
	 * Unlike getUrl, null values are kept as empty pairs and keys are encoded too; "&" goes only
	 * between pairs, so {a=1, b=null} yields "a=1&b=". A null map gives "", and a non-String key
	 * throws ClassCastException.
	 */
	public String buildBodyString() {
		if (params != null) {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
				String name = UrlEncodeUtils.urlEncode((String) entry.getKey());
				Object value = entry.getValue();
				String contentString = (value == null) ? "" : UrlEncodeUtils.urlEncode(entry.getValue().toString());
				if (builder.length() > 0) {
					builder.append("&");
				}
				builder.append(name);
				builder.append("=");
				builder.append(contentString);
			}
			return builder.toString();
		}
		return "";
	}

	public LinkedHashMap getParams2() {
		return params;
	}

	public void setParams(LinkedHashMap map) {
		this.params = map;
	}

	@Override
	public Hashtable getParams() {
		// The local table shadows the params field: it holds the client fields, not the request
		// parameters.
		Hashtable params = new Hashtable();
		if (appVersion == null) {
			appVersion = AppUtils.getVersionName(ShApplication.getCurrentProcessName());
		}
		if (channelName == null) {
			channelName = AppUtils.getMetaDataValue(ShApplication.getCurrentProcessName(), channelKey);
		}
		// Timestamp in whole seconds; the same value is sent as CSecret and fed into the
		// signature, so the two match within one call.
		String baseSecret = String.valueOf(System.currentTimeMillis() / 1000);
		params.put("CAppVersion", appVersion);
		params.put("CSecret", baseSecret);
		params.put("ClientType", clientType);
		params.put("CChannelName", channelName);
		// Hashtable.put throws NullPointerException on a null value, so appVersion, channelName
		// and the signature must all be non-null here.
		params.put("CAnswer", computeSignature(appVersion, clientType, channelName, baseSecret));
		return params;
	}

	@Override
	public Hashtable getHeaders() {
		Hashtable headers = new Hashtable();
		// Wi-Fi gets 5000 for both timeouts; every other network type, including an unrecognised
		// one, gets 8000.
		if ("wifi".equals(NetworkUtils.getNetworkType(ShApplication.getCurrentProcessName()))) {
			headers.put("conn-timeout", 5000);
			headers.put("socket-timeout", 5000);
		} else {
			headers.put("conn-timeout", 8000);
			headers.put("socket-timeout", 8000);
		}

		return headers;
	}

	@Override
	public org.apache.commons.httpclient.methods.RequestEntity getBody() {
		// If UTF-8 were unsupported, the stack trace is printed and null is returned as the body.
		org.apache.commons.httpclient.methods.StringRequestEntity entity = null;
		try {
			entity = new org.apache.commons.httpclient.methods.StringRequestEntity(buildBodyString(),
			        "application/x-www-form-urlencoded", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Optional extra input to the signature; setSecret must be called before getParams for it to
	 * count.
	 */
	private String secret;

	public void setSecret(String secret) {
		this.secret = secret;
	}

	// Signs the concatenated client fields (plus the optional secret) through the native helper
	public String computeSignature(String appVersion, String clientType, String channelName, String baseSecret) {
		// Order is appVersion, clientType, channelName, baseSecret, then secret when set; e.g.
		// "1.0", "android", "ch", "123" join to "1.0androidch123". Reordering changes the
		// signature.
		StringBuffer buffer = new StringBuffer(appVersion);
		buffer.append(clientType).append(channelName).append(baseSecret);
		if (secret != null) {
			buffer.append(secret);
		}
		return ShNative.getNativeString(buffer.toString());
	}
}

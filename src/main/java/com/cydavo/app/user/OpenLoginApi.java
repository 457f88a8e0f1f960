/*
 * Logs in with a third-party identity or with phone and password through one signin endpoint and
 * returns a UserSession built from the reply. Each public method calls buildLoginRequest with a
 * type code: 1 for openId and password logins, 2 for Weibo, 3 for QQ, 4 for WeChat.
 * buildLoginRequest fills the parameters for that type, creates an OpenLoginRequest that signs
 * with the type and openId, sends it through HttpClient.send, and then
 * OpenLoginResponse.parseLoginResult fills the session from the kept body. Cookies from the reply
 * are saved as the login token and cookie, and a type 1 login with no password sends that saved
 * token back as a Cookie parameter.
 */
package com.cydavo.app.user;

import android.text.TextUtils;

import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.BaseRequest;
import com.cydavo.app.request.ResponseCallbackBase;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ShNative;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.HttpClient;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLoginApi {

	/**
	 * 根据openId登陆
	 */
	public UserSession loginByOpenId(String openId, String countryCode)
			throws RequestException {
		// Phone, password and device id are all null here; the null password is what later makes
		// the request carry the saved cookie.
		return buildLoginRequest(1, null, null, openId,
				null, countryCode);
	}

	/**
	 * 账号直接登陆
	 */
	public UserSession loginByPassword(String phone, String passwordMD5,
			String deviceId, String countryCode) throws RequestException {
		// The phone is passed as the openId too, so it is sent under openId and takes openId's
		// place in the signature.
		return buildLoginRequest(1, phone, passwordMD5,
				phone, deviceId, countryCode);
	}
	
	public UserSession loginByWeibo(String openId, String token, String sourceData)
			throws RequestException {
		// Social logins reuse the device-id slot for the access token and the country-code slot
		// for source data.
		return buildLoginRequest(2, null, null, openId, token, sourceData);
	}

	/**
	 * 登陆qq
	 */
	public UserSession loginByQq(String openId, String token, String sourceData)
			throws RequestException {
		return buildLoginRequest(3, null, null, openId, token, sourceData);
	}

	/**
	 * 登陆微信
	 */
	public UserSession loginByWeChat(String openId, String token, String sourceData)
			throws RequestException {
		return buildLoginRequest(4, null, null, openId,
				token, sourceData);
	}

	/**
	 * 创建登陆请求
	 * 
	 * @param type
	 *            登陆类型
	 * @param phone
	 *            手机号
	 * @param password
	 *            密码
	 * @param countryCodeOrSource
	 *            国家代码或来源数据
	 */
	private UserSession buildLoginRequest(int type, String phone,
			String password, String openId, String deviceIdOrToken, String countryCodeOrSource)
			throws RequestException {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		switch (type) {
		// Types 3 and 4 send the same fields as type 2 plus a fixed consumerKey.
		case 2:
			params.put("openId", openId);
			params.put("token", deviceIdOrToken);
			params.put("type", type);
			params.put("sourceData", countryCodeOrSource);
			break;
		case 3:
			params.put("openId", openId);
			params.put("token", deviceIdOrToken);
			params.put("type", type);
			params.put("consumerKey", "YOUR_QQ_APP_ID");
			params.put("sourceData", countryCodeOrSource);
			break;
		case 4:
			params.put("openId", openId);
			params.put("token", deviceIdOrToken);
			params.put("type", type);
			params.put("consumerKey", "YOUR_WECHAT_APP_ID");
			params.put("sourceData", countryCodeOrSource);
			break;
		case 1:
			// For an openId login, phone, password and device_id are put as null values.
			params.put("type", type);
			params.put("phone", phone);
			params.put("password", password);
			params.put("device_id", deviceIdOrToken);
			params.put("openId", openId);
			params.put("country_code", countryCodeOrSource);
			break;
		default:
			throw new IllegalArgumentException("Login Type is invalid!");
		}
		OpenLoginRequest request = new OpenLoginRequest(type, openId);
		OpenLoginResponse response = new OpenLoginResponse();
		UserSession session = new UserSession();
		request.setParams(params);
		// Only type 1 appends the country code when signing, so only it stores the code on the
		// request.
		if (type == 1) {
			request.setCountryCode(countryCodeOrSource);
		}
		// A type 1 call with a null password comes only from loginByOpenId, and it sends the saved
		// cookie.
		if (type == 1 && password == null) {
			request.setWithCookie(true);
		}
		// Unlike LoginApi, this uses the four-argument send, passing false for both flags.
		HttpClient.send(request, response, false, false);
		response.parseLoginResult(session);
		return session;

	}

	/**
	 * Signs with the login type and openId, and can add the saved cookie to the parameters.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private class OpenLoginRequest extends BaseRequest {

		private String openId;

		private int loginType;

		// False unless buildLoginRequest turns it on for a passwordless type 1 login.
		private boolean withCookie = false;

		private String countryCode;

		public OpenLoginRequest(int loginType, String openId) {
			this.loginType = loginType;
			this.openId = openId;
		}

		private void setWithCookie(boolean withCookie) {
			this.withCookie = withCookie;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		@Override
		public Hashtable getParams() {
			Hashtable p = super.getParams();
			if (withCookie) {
				// The value is the token that onCookies stores on
				// ShApplication.getCurrentProcessName(), so an openId login sends back the cookie
				// saved by an earlier login.
				p.put("Cookie", ShApplication.getCurrentProcessName().getToken());
			}
			return p;
		}

		@Override
		public String computeSignature(String appVersion, String clientType,
				String channelName, String baseSecret) {
			// Example: type 3 with openId o appends 3 and then o after the base fields; type 1
			// also appends the country code. A null openId is appended as the text "null" by
			// StringBuffer.
			StringBuffer sb = new StringBuffer(appVersion).append(clientType)
					.append(channelName).append(baseSecret).append(loginType).append(openId);
			if (loginType == 1) {
				sb.append(countryCode);
			}
			String value = ShNative.getNativeString(sb.toString());
			return value;
		}

		@Override
		public String getContentType() {
			// Every login type is sent to ApiUrls.signinUrl().
			return ApiUrls.signinUrl();
		}

		@Override
		public int getRetryCount() {
			return 2;
		}

		@Override
		public Hashtable getHeaders() {
			Hashtable headers = super.getHeaders();
			headers.put("conn-timeout", 2000);
			headers.put("socket-timeout", 2000);
			return headers;
		}
	}

	private class OpenLoginResponse extends ResponseCallbackBase {

		private byte[] body;

		@Override
		public void onBody(byte[] content) {
			this.body = content;
		}

		/**
		 * Unlike the LoginApi parser, the success branch does not test for an empty body; an empty
		 * string makes new JSONObject throw JSONException, which is caught and leaves the session
		 * with ok never set.
		 */
		public void parseLoginResult(UserSession session) {
			if (body != null && retryCount != 400) {
				String result = new String(body);
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("result")) {
						JSONObject resultJson = json.getJSONObject("result");
						if (!resultJson.isNull("user")) {
							UserProfile2 user = com.alibaba.fastjson.JSONObject
									.parseObject(resultJson.getString("user"),
											UserProfile2.class);
							session.setLoginUser(user);
						}
						if (!resultJson.isNull("token")) {
							session.setToken(resultJson.getString("token"));
						}
						// A missing, null or empty preferences value is reported to Analytics, yet
						// the login is still marked ok.
						if (!resultJson.isNull("preferences")) {
							String preferences = resultJson
									.getString("preferences");
							session.setPreference(preferences);
							if (TextFormatUtils.isEmptyOrNull(preferences)) {
								Analytics
										.reportError(
												ShApplication
														.getCurrentProcessName(),
												"Login but preferences is empty.["
														+ preferences + "]");
							}
						} else {
							Analytics.reportError(ShApplication
									.getCurrentProcessName(),
									"Login but preferences is empty.");
						}
						session.setOk(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (body != null && retryCount == 400) {
				// With 400 the msg field becomes the session error when present, and ok is set
				// false whether or not the body parsed.
				String result = new String(body);
				if (!TextFormatUtils.isEmptyOrNull(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("msg")) {
							String msg = json.getString("msg");
							session.setError(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				session.setOk(false);
			}
		}

		@Override
		public void onCookies(org.apache.commons.httpclient.Cookie[] cookies) {
			super.onCookies(cookies);
			if (cookies != null) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < cookies.length; i++) {
					org.apache.commons.httpclient.Cookie cookie = cookies[i];
					String key = cookie.getName();
					String value = cookie.getValue();
					// Only cookies with a non-empty name and value are joined, as "name=value;".
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						sb.append(key).append("=").append(value).append(";");
					}
				}
				// Saved both as ShApplication's token, which getParams sends on later openId
				// logins, and as the prefs login cookie.
				if (!TextUtils.isEmpty(sb)) {
					ShApplication.getCurrentProcessName().setToken(sb.toString());
					AppPrefs.getPrefs().setLoginCookie(sb.toString());
				}
			}
		}
	}
}

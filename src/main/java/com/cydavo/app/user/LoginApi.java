/*
 * Logs in with phone and password and turns the server's reply into a UserSession. Both public
 * methods call buildLoginRequest, which fills an ordered parameter map by login type, records that
 * type in the loginType field, and sends a PasswordLoginRequest through HttpClient.send with a
 * PasswordLoginResponse that keeps the body and cookies. The request's signature reads loginType
 * from the enclosing LoginApi, so the field must be set before sending, and two logins on one
 * instance at once could sign with each other's type. After the send, parseLoginResult fills a
 * fresh session from the kept body.
 */
package com.cydavo.app.user;

import android.os.Build;
import android.text.TextUtils;

import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.BaseRequest;
import com.cydavo.app.request.ResponseCallbackBase;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ShNative;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.HttpClient;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {

	/**
	 * Written by buildLoginRequest and read by PasswordLoginRequest.computeSignature to choose
	 * which fields follow the password in the signature.
	 */
	private int loginType;

	/**
	 * 直接登陆
	 */
	public UserSession login(String phone, String passwordMD5,
			String deviceId, String countryCode) throws RequestException {
		return buildLoginRequest(1, phone, passwordMD5,
				deviceId, countryCode);
	}

	/**
	 * 根据手机号和密码登陆
	 */
	public UserSession loginByPhone(String phone, String passwordMD5,
			String countryCode) throws RequestException {
		// Type 2 passes no device id, so none is sent and none is signed.
		return buildLoginRequest(2, phone,
				passwordMD5, null, countryCode);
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
	 * @param deviceId
	 *            设备Id
	 * @param countryCode
	 *            国家代码
	 */
	private UserSession buildLoginRequest(int type, String phone,
			String password, String deviceId, String countryCode)
			throws RequestException {
		// LinkedHashMap keeps the parameters in the order they are put below.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		PasswordLoginRequest request = new PasswordLoginRequest(phone, password,
				deviceId);
		switch (type) {
		case 1:
			params.put("phone", phone);
			params.put("password", password);
			params.put("device_id", deviceId);
			params.put("os_name", "Android");
			params.put("os_version", Build.VERSION.RELEASE);
			params.put("device_name", Build.MODEL);
			params.put("country_code", countryCode);
			// The ApiUrls value is kept as appKey and later returned by getContentType; type 1
			// uses signupUrl, type 2 passwordResetUrl.
			request.setAppKey(ApiUrls.signupUrl());
			loginType = 1;
			break;
		case 2:
			params.put("phone", phone);
			params.put("password", password);
			params.put("country_code", countryCode);
			request.setAppKey(ApiUrls.passwordResetUrl());
			loginType = 2;
			break;
		default:
			// Only types 1 and 2 exist, and the two public methods always pass one of them.
			throw new IllegalArgumentException("Login Type is invalid!");
		}
		PasswordLoginResponse response = new PasswordLoginResponse();
		UserSession session = new UserSession();
		request.setParams(params);
		// Stored on the request as well because computeSignature appends it for both types.
		request.setCountryCode(countryCode);
		HttpClient.send(request, response);
		// Reads the body that onBody stored during the send; if no body arrived, the session is
		// returned as newly created.
		response.parseLoginResult(session);
		return session;
	}

	/**
	 * Carries the fields needed for signing; the parameters themselves are handed over through
	 * setParams.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private class PasswordLoginRequest extends BaseRequest {

		private String phone;

		private String password;

		private String deviceId;
		private String appKey;
		private String countryCode;

		public PasswordLoginRequest(String phone, String password,
				String deviceId) {
			this.phone = phone;
			this.password = password;
			this.deviceId = deviceId;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		@Override
		public String computeSignature(String appVersion, String clientType,
				String channelName, String baseSecret) {
			// Builds the signing input in fixed order: app version, client type, channel, base
			// secret, phone, password, then device id and country code for type 1, or the country
			// code alone for type 2. Example: type 2 with phone p, password w and country c
			// appends p, w and c after the base fields, and ShNative.getNativeString of the whole
			// string is the signature.
			StringBuffer sb = new StringBuffer(appVersion).append(clientType)
					.append(channelName).append(baseSecret).append(phone).append(password);

			if (loginType == 1) {
				sb.append(deviceId).append(countryCode);
			} else if (loginType == 2) {
				sb.append(countryCode);
			}
			String value = ShNative.getNativeString(sb.toString());
			return value;
		}

		public void setAppKey(String appKey) {
			this.appKey = appKey;
		}

		@Override
		public String getContentType() {
			// Returns the ApiUrls value that buildLoginRequest set through setAppKey.
			return appKey;
		}

		@Override
		public int getRetryCount() {
			// Reports 2 to BaseRequest as this request's retry count.
			return 2;
		}
		
		@Override
		public Hashtable getHeaders() {
			// Adds conn-timeout and socket-timeout entries of 2000 to the base headers.
			Hashtable headers = super.getHeaders();
			headers.put("conn-timeout", 2000);
			headers.put("socket-timeout", 2000);
			return headers;
		}
	}

	/**
	 * Keeps the reply body for parseLoginResult and saves any returned cookies as the login
	 * cookie.
	 */
	private class PasswordLoginResponse extends ResponseCallbackBase {

		private byte[] body;

		@Override
		public void onBody(byte[] content) {
			this.body = content;
		}

		public void parseLoginResult(UserSession session) {
			// retryCount, inherited from ResponseCallbackBase, picks the branch: any value but 400
			// parses a success reply, 400 parses an error message. A success counts only when the
			// JSON has a result object; user, token and preferences are each copied only when
			// present and not null. Malformed JSON is printed and leaves the session as created,
			// with ok never set.
			if (body != null && retryCount != 400) {
				String result = new String(body);
				if (!TextFormatUtils.isEmptyOrNull(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("result")) {
							JSONObject resultJson = json.getJSONObject("result");
							if (!resultJson.isNull("user")) {
								UserProfile2 user = com.alibaba.fastjson.JSONObject
										.parseObject(
												resultJson.getString("user"),
												UserProfile2.class);
								session.setLoginUser(user);
							}
							if (!resultJson.isNull("token")) {
								session.setToken(resultJson.getString("token"));
							}
							if (!resultJson.isNull("preferences")) {
								session.setPreference(resultJson
										.getString("preferences"));
							}
							session.setOk(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (body != null && retryCount == 400) {
				// With 400 the msg field becomes the session error when present, and ok is set
				// false even when the body is empty or cannot be parsed.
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
			// The base class receives the cookies first, before they are joined below.
			super.onCookies(cookies);
			if (cookies != null) {
				// Joins each cookie whose name and value are both non-empty as "name=value;". For
				// example, two cookies give "a=1;b=2;".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < cookies.length; i++) {
					org.apache.commons.httpclient.Cookie cookie = cookies[i];
					String key = cookie.getName();
					String value = cookie.getValue();
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						sb.append(key).append("=").append(value).append(";");
					}
				}
				// The joined text is stored both in the application and in the prefs. Nothing is
				// stored when no cookie qualified.
				if (!TextUtils.isEmpty(sb)) {
					ShApplication.getCurrentProcessName().setToken(sb.toString());
					AppPrefs.getPrefs().setLoginCookie(sb.toString());
				}
			}
		}
	}
}

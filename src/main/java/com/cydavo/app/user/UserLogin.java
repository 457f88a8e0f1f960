/*
 * Runs the phone login request and turns the reply into a RegisterResult. buildLoginRequest fills
 * an ordered parameter map and a LoginRequest, runs them through HttpClient.execute with a
 * LoginResponse, then parses. During the call LoginResponse keeps the raw body and saves non-empty
 * cookies as the token and login cookie; parsing reads the body afterwards. The request adds 2000
 * conn-timeout and socket-timeout headers.
 */
package com.cydavo.app.user;

import android.text.TextUtils;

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

public class UserLogin {
	/**
	 * The only type accepted; any other value throws IllegalArgumentException.
	 */
	public static final int LOGIN_TYPE_PHONE = 1;//手机号码登录
	
	private RegisterResult buildLoginRequest(int loginType, 
			String inputParam,String nickname,String countryCode) throws RequestException
	{
		// Keeps insertion order: phone, is_bind, country_code.
		LinkedHashMap map = new LinkedHashMap();
		LoginRequest request = new LoginRequest(inputParam, nickname);
		switch (loginType) {
		case LOGIN_TYPE_PHONE:
			map.put("phone", inputParam);
			map.put("is_bind", nickname);
			map.put("country_code", countryCode);
			request.setDeviceToken(ApiUrls.loginUrl());
			request.setCountryCode(countryCode);
			break;

		default:
			throw new IllegalArgumentException("Login Type is invalid!");
		}
		LoginResponse response = new LoginResponse();
		RegisterResult result = new RegisterResult();
		// Params must be attached before execute, and parseLoginResult must come after it, since
		// execute fills the response body.
		request.setParams(map);
		HttpClient.execute(request, response);
		response.parseLoginResult(result);
		return result;
	}

	public RegisterResult login(String phone, String is_bind,String countryCode) throws RequestException
	{
		return buildLoginRequest(LOGIN_TYPE_PHONE, phone, is_bind, countryCode);
	}

	private class LoginResponse extends ResponseCallbackBase
	{
		/**
		 * Null until onBody runs; while null, parseLoginResult leaves result as constructed.
		 */
		private byte[] body;

		@Override
		public void onBody(byte[] arg0)
		{
			this.body = arg0;
		}
		// 内部解析
		public void parseLoginResult(RegisterResult result)
		{
			// A retryCount of 400 takes the error branch reading msg; any other value reads
			// result.is_reg.
			if ((this.body != null) && (this.retryCount != 400))
			{
				String json = new String(this.body);
				if (!TextFormatUtils.isEmptyOrNull(json))
				{
					try
					{
						JSONObject obj = new JSONObject(json);
						// A missing result object throws JSONException, caught below, so result is
						// left unchanged.
						JSONObject objResult = obj.getJSONObject("result");
						if (objResult.has("is_reg"))
						{
							// parseBoolean is true only for "true" in any case: "1" gives false.
							result.setRegistered(Boolean.parseBoolean(objResult.getString("is_reg")));
							result.setOk(true);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			else if ((this.body != null) && (this.retryCount == 400))
			{
				String json = new String(this.body);
				if (!TextFormatUtils.isEmptyOrNull(json))
				{
					try
					{
						JSONObject obj = new JSONObject(json);
						if (obj.has("msg"))
						{
							result.setError(obj.getString("msg"));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				// Runs even for an empty or unparsable body, so this branch always ends not ok.
				result.setOk(false);
			}
		}

		@Override
		public void onCookies(org.apache.commons.httpclient.Cookie[] cookies)
		{
			super.onCookies(cookies);
			if (cookies != null)
			{
				StringBuffer sb = new StringBuffer();
				int i = 0;
				for (i = 0; i < cookies.length; i++)
				{
					String key = cookies[i].getName();
					String value = cookies[i].getValue();
					if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value)))
					{
						// Each non-empty cookie is joined as key=value; into one string, which is
						// stored both as the process token and as the saved login cookie.
						sb.append(key + "=" + value + ";");
					}
				}
				// Only a non-empty joined string replaces the stored token and cookie; otherwise
				// they stay.
				if (!TextUtils.isEmpty(sb))
				{
					ShApplication.getCurrentProcessName().setToken(sb.toString());
					AppPrefs.getPrefs().setLoginCookie(sb.toString());
				}
			}
		}
	}
	private class LoginRequest extends BaseRequest
	{
		private String deviceToken;
		private String mobile;
		private String countryCode;

		public LoginRequest(String phone, String password)
		{
			this.mobile = phone;
		}
		public void setCountryCode(String countryCode)
		{
			this.countryCode = countryCode;
		}

		/**
		 * Joins the six values in this order and passes the string to ShNative.getNativeString;
		 * reordering changes the result.
		 */
		@Override
		public String computeSignature(String appVersion, String clientType, String channelName, String baseSecret)
		{
			StringBuffer sb = new StringBuffer(appVersion);
			sb.append(clientType);
			sb.append(channelName);
			sb.append(baseSecret);
			sb.append(this.mobile);
			sb.append(this.countryCode);
			return ShNative.getNativeString(sb.toString());
		}

		public void setDeviceToken(String deviceToken)
		{
			this.deviceToken = deviceToken;
		}

		@Override
		public String getContentType()
		{
			return this.deviceToken;
		}

		@Override
		public Hashtable getHeaders()
		{
			// Adds the timeouts into the map super returns.
			Hashtable headers = super.getHeaders();
			headers.put("conn-timeout", Integer.valueOf(2000));
			headers.put("socket-timeout", Integer.valueOf(2000));
			return headers;
		}

		@Override
		public int getRetryCount()
		{
			return 1;
		}
	}
}

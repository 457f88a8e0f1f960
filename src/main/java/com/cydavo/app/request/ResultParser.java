/*
 * Runs requests through RequestHelper and turns the JSON reply into response objects. The result
 * methods deserialize the "result" field, or the whole reply, into a BaseResponse subclass; the
 * object methods build an ArticleStatus whose ok flag comes from the reply. Both parsers catch
 * JSON and instantiation errors and fall back to a new, not-ok instance of the class, carrying the
 * exception message as its error when there is one.
 */
package com.cydavo.app.request;

import com.alibaba.fastjson.JSON;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {
	public static <T extends BaseResponse> T postForResult(String url, Class<T> clazz) throws RequestException {
		return postForResult(url, null, clazz);
	}

	public static <T extends BaseResponse> T postForResult(String url, Map params, Class<T> clazz) throws RequestException {
		return postForResult(url, params, clazz, false);
	}

	public static <T extends BaseResponse> T postForResult(String url, Class<T> clazz, boolean type) throws RequestException {
		return postForResult(url, null, clazz, type);
	}

	public static <T extends BaseResponse> T postForResult(String url, Map params, Class<T> clazz, boolean type)
	        throws RequestException {
		return postForResult(url, params, null, clazz, type);
	}

	public static <T extends BaseResponse> T postForResult(String url, Map params, String secret, Class<T> clazz, boolean type)
	        throws RequestException {
		// Copying into a LinkedHashMap leaves the caller's map untouched and keeps its iteration
		// order; the cookie is added on this path.
		String result = RequestHelper.post(url, params == null ? null : new LinkedHashMap(params), secret, true);
		return (T) parseResult(result, clazz, type);
	}

	public static <T extends BaseResponse> T getForResult(String url, Class<T> clazz) throws RequestException {
		return getForResult(url, null, clazz);
	}

	public static <T extends BaseResponse> T getForResult(String url, Map params, Class<T> clazz) throws RequestException {
		return getForResult(url, params, clazz, false);
	}

	public static <T extends BaseResponse> T getForResult(String url, Map params, Class<T> clazz, boolean type)
	        throws RequestException {
		return getForResult(url, params, null, clazz, type);
	}

	public static <T extends BaseResponse> T getForResult(String url, Map params, String secret, Class<T> clazz, boolean type)
	        throws RequestException {
		String result = RequestHelper.get(url, params == null ? null : new LinkedHashMap(params), secret, true);
		return (T) parseResult(result, clazz, type);
	}

	public static ArticleStatus getForObject(String url, Map params, Class clazz) throws RequestException {
		return getForObject(url, params, clazz, false);
	}

	public static ArticleStatus getForObject(String url, Map params, Class clazz, boolean type)
	        throws RequestException {
		// Uses the two-argument get, which sends no secret and adds the cookie.
		String result = RequestHelper.get(url, params == null ? null : new LinkedHashMap(params));
		return parseObject(result, clazz, type);
	}

	/**
	 * With type true, the whole reply is deserialized instead of its result field.
	 */
	private static BaseResponse parseResult(String result, Class clazz, boolean type) {
		BaseResponse response = null;
		String err = null;
		try {
			// A null or empty reply yields an instance with ok false and no error.
			if (TextFormatUtils.isEmptyOrNull(result)) {
				response = (BaseResponse) clazz.newInstance();
				response.setOk(false);
			} else {
				JSONObject json = new JSONObject(result);
				// A non-null result means success: e.g. reply {"result":"ok"} with ResultResponse
				// and type true gives result "ok", ok true. A value of exactly "[]", or one that
				// parses to null, gives a fresh instance that is still ok.
				if (!json.isNull("result")) {
					String valueString = type ? result : json.getString("result");
					if (valueString.equals("[]")) {
						response = null;
					} else {
						response = (BaseResponse) JSON.parseObject(valueString, clazz);
					}
					if (response != null) {
						response.setOk(true);
					} else {
						response = (BaseResponse) clazz.newInstance();
						response.setOk(true);
					}
				} else if (!json.isNull("msg")) {
					response = (BaseResponse) clazz.newInstance();
					response.setError(json.getString("msg"));
					response.setOk(false);
				} else {
					response = (BaseResponse) clazz.newInstance();
					response.setOk(false);
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			err = e.getMessage();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			err = e.getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
			err = e.getMessage();
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
			err = e.getMessage();
		}

		// response is null here only after a caught exception, so the fallback carries its
		// message; if this instantiation fails too, null is returned.
		if (response == null) {
			try {
				response = (BaseResponse) clazz.newInstance();
				response.setOk(false);
				if (err != null) {
					response.setError(err);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * clazz must be ArticleStatus or a subclass, or the cast throws ClassCastException, which is
	 * not caught here.
	 */
	public static ArticleStatus parseObject(String result, Class clazz, boolean type) {
		ArticleStatus object = null;
		String err = null;
		try {
			// The instance is created first, so every branch below can set its flags on it.
			object = (ArticleStatus) clazz.newInstance();
			if (TextFormatUtils.isEmptyOrNull(result)) {
				object.setOk(false);
			} else {
				JSONObject json = new JSONObject(result);
				if (!json.isNull("result")) {
					String valueString = json.getString("result");
					// type true deserializes the result field into clazz. Type false only checks
					// for the literal text: {"result":"success"} gives ok true, {"result":"fail"}
					// gives ok false.
					if (type) {
						object = (ArticleStatus) JSON.parseObject(valueString, clazz);
						if (object != null) {
							object.setOk(true);
						} else {
							object = (ArticleStatus) clazz.newInstance();
							object.setOk(false);
						}
					} else {
						if ("success".equals(valueString)) {
							object.setOk(true);
						} else {
							object.setOk(false);
						}
					}
				} else if (!json.isNull("msg")) {
					object.setError(json.getString("msg"));
					object.setOk(false);
				} else {
					object.setOk(false);
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			err = e.getMessage();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			err = e.getMessage();
		} catch (JSONException e) {
			e.printStackTrace();
			err = e.getMessage();
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
			err = e.getMessage();
		}
		// object is null only if the first newInstance failed. After a JSON exception, the earlier
		// instance is kept with its defaults and without the error message.
		if (object == null) {
			try {
				object = (ArticleStatus) clazz.newInstance();
				object.setOk(false);
				if (err != null) {
					object.setError(err);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return object;
	}
}

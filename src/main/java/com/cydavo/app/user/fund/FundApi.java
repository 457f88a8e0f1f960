/*
 * Wraps the fund endpoints. Each public method builds a URL with ApiUrls, sends it through
 * RequestHelper and turns the JSON reply into a FundResult, whose ok flag and optional AccountInfo
 * detail tell the caller the outcome. JSON errors are caught and turn into ok false. A
 * RequestException is not caught here and reaches the caller. The two query methods share
 * requestFund, which posts a type code and an optional order id.
 */
package com.cydavo.app.user.fund;

import android.text.TextUtils;

import com.cydavo.app.entry.AccountInfo;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FundApi {

	/**
	 * Sends type 1 through requestFund, with no order id.
	 */
	public FundResult queryFund(long userId) throws RequestException {
		return requestFund(userId, 1, null);
	}

	/**
	 * Same request as queryFund, but with type 2 and the given order id.
	 */
	public FundResult queryFundOrder(long userId, String orderId)
			throws RequestException {
		return requestFund(userId, 2, orderId);
	}

	/**
	 * Unlike the query methods, this one sends a GET with no parameters and parses the reply
	 * itself. A missing result key or bad JSON gives ok false and no detail.
	 */
	public FundResult queryFundDetail(long userId, String orderId)
			throws RequestException {
		String url = ApiUrls.pointAllocSellUrl(userId, orderId);
		FundResult result = new FundResult();
		String response = RequestHelper.get(url, null);
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("result")) {
				JSONObject jResult = object.getJSONObject("result");
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.fromJson(jResult);
				result.detail = accountInfo;
				result.setOk(true);
			} else {
				result.setOk(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.setOk(false);
		}
		return result;
	}

	/**
	 * Sends the three amounts as GET parameters. ok is true only when result is exactly the string
	 * success. When result is absent, a msg field is copied into the error. When result holds any
	 * other string, no error text is set.
	 */
	public FundResult submitFundAmounts(long uid, int type, String orderId,
			double amountCn, double amountHk, double amountUs)
			throws RequestException {
		String url = ApiUrls.pointAllocTypeUrl(uid, type, orderId);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("money_cn", amountCn);
		params.put("money_hk", amountHk);
		params.put("money_us", amountUs);
		FundResult result = new FundResult();
		String response = RequestHelper.get(url, params);
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("result")) {
				String status = object.getString("result");
				if (status.equals("success")) {
					result.setOk(true);
				} else {
					result.setOk(false);
				}
			} else {
				if (object.has("msg")) {
					result.setError(object.getString("msg"));
				}
				result.setOk(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.setOk(false);
		}
		return result;
	}

	/**
	 * order_id is added only when orderId is neither null nor empty, so queryFund sends type
	 * alone. Parsing goes through FundResult.parseJson. detail is filled only when the reply has a
	 * result object.
	 */
	private FundResult requestFund(long userId, int type, String orderId)
			throws RequestException {
		String url = ApiUrls.pointAllocUrl(userId);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("type", type);
		if (!TextUtils.isEmpty(orderId)) {
			params.put("order_id", orderId);
		}
		FundResult result = new FundResult();
		String response = RequestHelper.post(url, params);
		try {
			JSONObject object = result.parseJson(response);
			if (object.has("result")) {
				JSONObject jResult = object.getJSONObject("result");
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.fromJson(jResult);
				result.detail = accountInfo;
				result.setOk(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.setOk(false);
		}
		return result;
	}
}

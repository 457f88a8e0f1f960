/*
 * Wraps the server calls for stock price alerts. Each method builds a URL with ApiUrls, sends it
 * through ResultParser or RequestHelper and returns the parsed response. Any RequestException goes
 * straight to the caller. A limit of -1 on PriceLimit means "not set" and is never sent.
 */
package com.cydavo.app.stock.alert;

import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.AlertSettingResponse;
import com.cydavo.app.api.model.AlertStockResponse;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.PriceLimit;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import org.json.JSONObject;

import java.util.LinkedHashMap;

public class StockAlertApi {

	public StockAlertApi() {
	}

	/**
	 * 获取用户的股票关注提醒列表
	 */
	public AlertSettingResponse getAlert(long userId) throws RequestException {
		String url = ApiUrls.userStockAttentionListUrl(userId);
		AlertSettingResponse response = ResultParser
				.postForResult(url, AlertSettingResponse.class);
		return response;
	}

	/**
	 * 获取单个股票的提醒设置情况
	 */
	public AlertStockResponse getAlertByCode(String stockCode)
			throws RequestException {
		String url = ApiUrls.stockAttentionUrl(stockCode);
		// Uses the same per-symbol URL as saveAlert and deleteAlert, with an extra true argument
		// passed to postForResult.
		AlertStockResponse response = ResultParser
				.postForResult(url, AlertStockResponse.class, true);
		return response;
	}

	/**
	 * 提交股票提醒设置
	 */
	public MessageResponse saveAlert(PriceLimit stock) throws RequestException {
		String url = ApiUrls.stockAttentionUrl(stock.symbol);

		// LinkedHashMap keeps the parameters in insertion order. Only limits that are not -1 are
		// added, so highLimit 12.5, lowLimit -1 and percentLimit 3 send only high_limit and
		// percent_limit.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		if (stock.highLimit != -1) {
			// 涨到
			params.put("high_limit", stock.highLimit);
		}
		if (stock.lowLimit != -1) {
			// 跌到
			params.put("low_limit", stock.lowLimit);
		}
		if (stock.percentLimit != -1) {
			// 日幅
			params.put("percent_limit", stock.percentLimit);
		}
		// Unlike the two reads above, this call goes through getForResult with the limits as
		// parameters.
		MessageResponse response = ResultParser
				.getForResult(url, params, MessageResponse.class);
		return response;
	}

	/**
	 * 删除股票提醒
	 */
	public MessageResponse deleteAlert(MarketInfo stock)
			throws RequestException {
		String url = ApiUrls.stockAttentionUrl(stock.symbol);
		// Calls the per-symbol URL with no parameters. setOk(true) is called only when the parsed
		// object has a "result" key, and that key's value is never checked.
		String json = RequestHelper.get(url, null);
		MessageResponse response = new MessageResponse();
		JSONObject jsonObject = response.parseJson(json);
		if (jsonObject.has("result"))
			response.setOk(true);
		return response;
	}

	/**
	 * 开关股票提醒设置
	 * 
	 * @param manualOpen
	 *            - 手动设置提醒
	 * @param automicOpen
	 *            - 自动设置提醒
	 */
	public MessageResponse saveAlertSwitches(Integer manualOpen,
			Integer automicOpen) throws RequestException {
		String url = ApiUrls.configWarningUrl();

		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// A null argument leaves its parameter out, so with both null the request carries no
		// parameters. Non-null values are sent as plain ints.
		if (manualOpen != null) {
			params.put("manual_on", manualOpen.intValue());
		}
		if (automicOpen != null) {
			params.put("automatic_on", automicOpen.intValue());
		}
		String json = RequestHelper.get(url, params);
		MessageResponse response = new MessageResponse();
		JSONObject jsonObject = response.parseJson(json);
		if (jsonObject.has("result"))
			response.setOk(true);
		return response;
	}
}

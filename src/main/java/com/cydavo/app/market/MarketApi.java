/*
 * Static helpers for three market requests built on RequestHelper and org.json. Each one catches
 * its own parsing or request errors and prints the trace instead of passing them on, so callers
 * get a result object, or nothing at all from sendStockRequest.
 */
package com.cydavo.app.market;

import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Market API
 */
public class MarketApi {

	public static HotIndustryResult fetchHotIndustry(String url)
			throws RequestException {
		ArrayList<MarketSummary> fetchedResults = new ArrayList();
		HotIndustryResult result = new HotIndustryResult();
		String response = RequestHelper.post(url, null);
		JSONObject responseJson = null;
		try {
			responseJson = new JSONObject(response);
			// ok is set whenever the response has a result array, even if it is empty or every
			// element fails to parse; on a JSON error the result comes back without setOk(true).
			if (responseJson.has("result")) {
				JSONArray stocksArray = responseJson.getJSONArray("result");
				int len = stocksArray.length();
				for (int i = 0; i < len; i++) {
					MarketSummary informationSummary = null;
					// A bad element is skipped and the rest still parsed, so the list can be
					// shorter than the array.
					try {
						informationSummary = JsonUtils.parseObject(
								stocksArray.getString(i), MarketSummary.class);
						fetchedResults.add(informationSummary);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				result.setHotIndustryData(fetchedResults);
				result.setOk(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void sendStockRequest(MarketInfo stock) {
		String url = ApiUrls.priceAlertKnowUrl();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("symbol", stock.symbol);
		try {
			// Only the stock symbol is sent; the response body is not read.
			RequestHelper.get(url, params);
		} catch (RequestException e) {
			e.printStackTrace();
		}
	}

	// 提醒刷新
	public static MessageResponse fetchMarketStatus() throws RequestException {
		String url = ApiUrls.priceAlertFlushUrl();
		MessageResponse remindRefreshResult = new MessageResponse();
		String respJsonStr = RequestHelper.get(url, null);
		JSONObject responseJson;
		try {
			responseJson = new JSONObject(respJsonStr);
			// Only the presence of the result key is checked; its content is ignored.
			if (responseJson.has("result")) {
				remindRefreshResult.setOk(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return remindRefreshResult;
	}
}

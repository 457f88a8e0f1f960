/*
 * Fetches stock lists over HTTP POST and parses the "result" array of the JSON reply.
 * fetchStockList reads the focus-stock list into WatchlistStock objects through org.json, and
 * requestListData parses any list URL into a caller-given class through fastjson. Both return a
 * holder that is marked ok only when a result array was present. Request failures propagate as
 * RequestException, while org.json parse errors are printed and swallowed.
 */
package com.cydavo.app.market;

import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.api.model.StockListHolder;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockListLoader {

    public StockListResult fetchStockList() throws RequestException {
        StockListResult result = new StockListResult();
        String url = ApiUrls.focusStockUrl();
        // No parameters are sent for this list.
        String jsonString = RequestHelper.post(url, null);
        try {
            final JSONObject responseJson = new JSONObject(jsonString);
            // Without a "result" key the result comes back with no list and ok left unset.
            if (responseJson.has("result")) {
                JSONArray resultArray = responseJson.getJSONArray("result");
                ArrayList<WatchlistStock> stockList = new ArrayList<WatchlistStock>();
                for (int i = 0, length = resultArray.length(); i < length; i++) {
                    // Each element is parsed on its own, so a bad entry is printed and skipped
                    // while the rest are kept, and ok is still set afterwards.
                    try {
                        WatchlistStock stock;
                        String stockJson = resultArray.getString(i);
                        stock = new WatchlistStock();
                        stock.applyJsonString(stockJson);
                        stockList.add(stock);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                result.setOk(true);
                result.setStockList(stockList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static StockListHolder requestListData(String url,
            LinkedHashMap params, Class cls) throws RequestException {
        StockListHolder data = new StockListHolder();
        String jsonString = RequestHelper.post(url, params);
        try {
            final JSONObject responseJson = new JSONObject(jsonString);
            // isNull covers both a missing key and an explicit JSON null, and both leave the
            // holder unset.
            if (!responseJson.isNull("result")) {
                // Each array element is bound to cls, which callers pick through
                // StockListQuery.getStockClass; only org.json's JSONException is caught below, so
                // fastjson parse errors reach the caller.
                java.util.List<?> result = com.alibaba.fastjson.JSONObject.parseArray(
                        responseJson.getString("result"), cls);
                // Copied into a List<Object> so one holder type can carry any element class.
                List<Object> stockList = new ArrayList<Object>();
                stockList.addAll(result);
                data.setStockList(stockList);
                data.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}

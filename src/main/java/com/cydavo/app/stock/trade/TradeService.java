/*
 * Blocking network calls for the trade screen, each returning a TradeDetailResult.
 * requestTradeDetail posts to the trade accounts endpoint and parses the quote, the accounts and
 * the holding distribution out of one "result" object. requestStockOrder and requestStockOrderAlt
 * send a GET to their order endpoints and parse either an Order or a server message. ok is set
 * true only when "result" exists; malformed JSON is logged, and the partly filled result is still
 * returned.
 */
package com.cydavo.app.stock.trade;

import com.alibaba.fastjson.JSON;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.entry.Competition;
import com.cydavo.app.entry.Order;
import com.cydavo.app.entry.PriceVolume;
import com.cydavo.app.entry.StockQuote2;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeService {
    /**
     * 最新报价，竞赛账号和持仓分布
     */
    public TradeDetailResult requestTradeDetail(LinkedHashMap params) throws RequestException {
        final TradeDetailResult tradeDetailResult = new TradeDetailResult();
        LinkedHashMap apiParams = params;
        String tradeUrl = ApiUrls.tradeAccountsUrl();
        String json = RequestHelper.post(tradeUrl, apiParams);
        try {
            final JSONObject jsonObj = new JSONObject(json);
            // The whole result object is first parsed as the quote, then read again for its nested
            // trade_accounts and dis arrays.
            if (jsonObj.has("result")) {
                tradeDetailResult.setTradeDetailStock(JSON.parseObject(jsonObj.getString("result"),
                        StockQuote2.class));
                JSONObject result = jsonObj.getJSONObject("result");
                // A null here, checked below, leaves the accounts field null.
                String competitions = JsonUtils.optString(result, "trade_accounts");
                if (competitions != null) {
                    tradeDetailResult.setAccounts((ArrayList) JSON.parseArray(competitions, Competition.class));
                }
                String holdDistribute = JsonUtils.optString(result, "dis");
                if (holdDistribute != null) {
                    tradeDetailResult.setHoldDistributions(JsonUtils.parseArray(holdDistribute,
                            PriceVolume.class));
                }
                // Reached only if every parse above succeeded; a JSONException skips this line, so
                // ok is not set.
                tradeDetailResult.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tradeDetailResult;
    }

    /**
     * 提交委托，解析返回的订单或错误信息
     */
    public TradeDetailResult requestStockOrder(String url, LinkedHashMap params) throws RequestException {
        final TradeDetailResult tradeDetailResult = new TradeDetailResult();
        LinkedHashMap apiParams = params;
        String tradeUrl = ApiUrls.stockOrderUrl(url);
        // Sent as GET, unlike the POST in requestTradeDetail.
        String json = RequestHelper.get(tradeUrl, apiParams);
        try {
            final JSONObject jsonObj = new JSONObject(json);
            // With neither "result" nor "msg", the result is returned with neither ok nor an error
            // set.
            if (jsonObj.has("result")) {
                String str = jsonObj.getString("result");
                Order stockOrder = new Order();
                stockOrder.fromJson(str);
                tradeDetailResult.setStockOrder(stockOrder);
                tradeDetailResult.setOk(true);
            } else if (jsonObj.has("msg")) {
                // The server's msg text becomes the error on the result.
                tradeDetailResult.setError(jsonObj.getString("msg"));
                tradeDetailResult.setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tradeDetailResult;
    }

    /**
     * 提交委托，解析返回的订单或错误信息
     */
    public TradeDetailResult requestStockOrderAlt(String url, LinkedHashMap params) throws RequestException {
        final TradeDetailResult tradeDetailResult = new TradeDetailResult();
        // Same parsing as requestStockOrder; only the URL builder differs.
        String json = RequestHelper.get(ApiUrls.stockOrderAltUrl(url), params);
        try {
            final JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("result")) {
                String str = jsonObj.getString("result");
                Order stockOrder = new Order();
                stockOrder.fromJson(str);
                tradeDetailResult.setStockOrder(stockOrder);
                tradeDetailResult.setOk(true);
            } else if (jsonObj.has("msg")) {
                tradeDetailResult.setError(jsonObj.getString("msg"));
                tradeDetailResult.setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tradeDetailResult;
    }

}

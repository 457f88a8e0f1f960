/*
 * Wraps the stock endpoints: each method builds a URL with ApiUrls, sends it through
 * RequestHelper, parses the JSON reply and returns an entity. When expected keys are missing, the
 * result is null or only partly filled. Transport failures reach the caller as RequestException;
 * every method except getStockDetail prints and swallows JSON parse errors, while getStockDetail
 * rethrows them. The blocking methods run on the caller's thread, whereas the three start methods
 * hand the same kind of request to a new thread and report through a callback handler. Trade
 * records and price tips are parsed by private helpers shared by the full and brief detail calls.
 */
package com.cydavo.app.stock;

import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.entry.EntityList;
import com.cydavo.app.entry.ItemList;
import com.cydavo.app.entry.ItemList2;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.MoneyReport;
import com.cydavo.app.entry.Notification2;
import com.cydavo.app.entry.ProfitData;
import com.cydavo.app.entry.ProfitReport;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.Trade;
import com.cydavo.app.entry.ViewStats;
import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.httpclient.NameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockApi {
    /**
     * 获取股票详情
     */
    public static StockDetail getStockDetail(String symbol) throws RequestException {
        final String url = ApiUrls.stockV3Url(symbol);
        // The detail is created up front and returned even when "result" is missing, so callers
        // must check its ok flag, which is set only once a stock quote has been parsed.
        StockDetail stockDetail = new StockDetail();
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);
            // has() is true even for a JSON null value, so a null "result" reaches getJSONObject,
            // throws, and is rethrown as RequestException; getStockDetailBrief uses isNull() and
            // skips such keys instead.
            if (json.has("result")) {
                JSONObject data = json.getJSONObject("result");
                if (data.has("stock")) {
                    StockQuote3 stockQuote3 = new StockQuote3();
                    stockQuote3.applyJsonString(data.getString("stock"));
                    stockDetail.setStock(stockQuote3);
                    stockDetail.setOk(true);
                }
                if (data.has("extend_data_list")) {
                    // Each entry becomes a name/value pair; an entry missing either key is skipped
                    // on its own, but a non-object entry throws from getJSONObject outside the
                    // inner try and aborts the whole parse.
                    JSONArray ja = data.getJSONArray("extend_data_list");
                    ArrayList extendData = new ArrayList();
                    int c = ja.length();
                    for (int i = 0; i < c; i++) {
                        JSONObject item = ja.getJSONObject(i);
                        try {
                            extendData.add(new NameValuePair(item.getString("name"), item.getString("value")));
                        } catch (JSONException e) {
                            // ignore
                            e.printStackTrace();
                        }
                    }
                    stockDetail.setExtendData(extendData);
                }
                if (data.has("kChartData")) {
                    // Each row is an array read by position as code, open, close, high, low and
                    // volume.
                    JSONArray ja = data.getJSONArray("kChartData");
                    final int length = ja.length();
                    ArrayList<QuoteSnapshot> kChartDataList = new ArrayList<QuoteSnapshot>();
                    for (int i = 0; i < length; i++) {
                        JSONArray aRaw = ja.getJSONArray(i);
                        QuoteSnapshot item = new QuoteSnapshot();
                        item.code = aRaw.getString(0);
                        item.open = (float) aRaw.getDouble(1);
                        // Rows with an open of zero are dropped, so the output can be shorter than
                        // the input: three rows whose second has open 0 yield two snapshots.
                        if (item.open == 0f)
                            continue;
                        item.close = (float) aRaw.getDouble(2);
                        item.high = (float) aRaw.getDouble(3);
                        item.low = (float) aRaw.getDouble(4);
                        item.volume = aRaw.getLong(5);
                        // A negative volume is clamped to zero, for example -3 becomes 0, and the
                        // row is still kept.
                        if (item.volume < 0)
                            item.volume = 0;
                        kChartDataList.add(item);
                    }
                    // Copying from the list sizes the array to the rows that survived the filter
                    // rather than to ja.length().
                    QuoteSnapshot[] kChartData = kChartDataList.toArray(new QuoteSnapshot[kChartDataList.size()]);
                    stockDetail.setkChartData(kChartData);
                }
                if (data.has("finance")) {
                    final String financeReport = data.getString("finance");
                    MoneyReport report = new MoneyReport();
                    // The finance object is passed on as raw JSON text for MoneyReport to parse
                    // itself.
                    report.parseJson(financeReport);
                    stockDetail.setFinanceReport(report);
                }
                if (data.has("stock_statistic")) {
                    final String stockStatistic = data.getString("stock_statistic");
                    // The statistic object is mapped onto ViewStats through JsonUtils rather than
                    // by a hand-written parser.
                    stockDetail.setStockStatistic(JsonUtils.parseObject(stockStatistic, ViewStats.class));
                }
                if (data.has("hold_real")) {
                    final JSONArray stockRealRecordsArr = data.getJSONArray("hold_real");
                    stockDetail.setStockRealRecords(parseRealRecords(stockRealRecordsArr));
                }
                // isNull() is true for both an absent key and a JSON null, so tips are parsed only
                // when a real value is present, unlike the has() checks above.
                if (!data.isNull("tips_list")) {
                    final JSONArray stockPriceTipsArr = data.getJSONArray("tips_list");
                    stockDetail.setStockPriceTips(parseStockPriceTips(stockPriceTipsArr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply here becomes a RequestException, so callers of this method see one
            // exception type for both transport and parse failures.
            throw RequestException.fromData(e);
        }
        return stockDetail;
    }

    /**
     * Builds one Notification2 per element in the same order, passing the value read with
     * getString at each index to fromJson; an empty array gives an empty result and a failing
     * element throws JSONException to the caller.
     */
    private static Notification2[] parseStockPriceTips(JSONArray stockPriceTipsArr) throws JSONException {
        Notification2[] stockPriceTips = new Notification2[stockPriceTipsArr.length()];
        for (int i = 0, count = stockPriceTips.length; i < count; i++) {
            Notification2 priceTip = new Notification2();
            String priceTipJson = stockPriceTipsArr.getString(i);
            priceTip.fromJson(priceTipJson);
            stockPriceTips[i] = priceTip;
        }
        return stockPriceTips;
    }

    /**
     * Lighter refresh of the same detail: it fills only the quote, extend data, trade records and
     * price tips, leaving the chart, finance report and statistics null. On a JSON parse error it
     * returns whatever was filled so far instead of throwing.
     */
    public static StockDetail getStockDetailBrief(String symbol) throws RequestException {
        final String url = ApiUrls.stockRefreshUrl(symbol);
        StockDetail stockDetail = new StockDetail();
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);
            // isNull() skips both a missing and a JSON-null "result", so such a reply yields an
            // empty detail with ok unset rather than an exception.
            if (!json.isNull("result")) {
                JSONObject data = json.getJSONObject("result");
                if (!data.isNull("stock")) {
                    StockQuote3 stockQuote3 = new StockQuote3();
                    stockQuote3.applyJsonString(data.getString("stock"));
                    stockDetail.setStock(stockQuote3);
                    stockDetail.setOk(true);
                }
                if (!data.isNull("extend_data_list")) {
                    JSONArray ja = data.getJSONArray("extend_data_list");
                    ArrayList extendData = new ArrayList();
                    int c = ja.length();
                    for (int i = 0; i < c; i++) {
                        JSONObject item = ja.getJSONObject(i);
                        try {
                            extendData.add(new NameValuePair(item.getString("name"), item.getString("value")));
                        } catch (JSONException e) {
                            // ignore
                            e.printStackTrace();
                        }
                    }
                    stockDetail.setExtendData(extendData);
                }
                if (!data.isNull("hold_real")) {
                    final JSONArray stockRealRecordsArr = data.getJSONArray("hold_real");
                    stockDetail.setStockRealRecords(parseRealRecords(stockRealRecordsArr));
                }
                if (!data.isNull("tips_list")) {
                    final JSONArray stockPriceTipsArr = data.getJSONArray("tips_list");
                    stockDetail.setStockPriceTips(parseStockPriceTips(stockPriceTipsArr));
                }
            }
        } catch (JSONException e) {
            // ignore JSON parse error
            e.printStackTrace();
        }
        return stockDetail;
    }

    /**
     * Posts attr to the address passed in symbol, not to a URL built from ApiUrls, and hands the
     * raw reply to parseKChartData.
     */
    public static QuoteSnapshot[] getKChartData(String symbol, LinkedHashMap attr) throws RequestException {
        final String responseStr = RequestHelper.post(symbol, attr);
        return parseKChartData(responseStr);
    }

    /**
     * Returns null when the reply is not valid JSON or has no "result" key, and an empty array
     * when "result" is empty; rows are filtered and clamped the same way as in getStockDetail.
     */
    private static QuoteSnapshot[] parseKChartData(String responseStr) {
        try {
            JSONObject json = new JSONObject(responseStr);
            if (json.has("result")) {
                JSONArray ja = json.getJSONArray("result");
                final int length = ja.length();
                ArrayList<QuoteSnapshot> kChartDataList = new ArrayList<QuoteSnapshot>();
                for (int i = 0; i < length; i++) {
                    JSONArray aRaw = ja.getJSONArray(i);
                    QuoteSnapshot item = new QuoteSnapshot();
                    item.code = aRaw.getString(0);
                    item.open = (float) aRaw.getDouble(1);
                    if (item.open == 0f)
                        continue;
                    item.close = (float) aRaw.getDouble(2);
                    item.high = (float) aRaw.getDouble(3);
                    item.low = (float) aRaw.getDouble(4);
                    item.volume = aRaw.getLong(5);
                    if (item.volume < 0)
                        item.volume = 0;
                    kChartDataList.add(item);
                }
                return kChartDataList.toArray(new QuoteSnapshot[kChartDataList.size()]);
            }
        } catch (JSONException e) {
            // ignore JSON parse error
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the query to the MACD endpoint and maps each element of result.data to a MacdPoint
     * through JsonUtils, keeping server order.
     */
    public static MacdPoint[] fetchMacd(LinkedHashMap attr) throws RequestException {
        final String macdUrl = ApiUrls.klineMacdUrl();
        final String responseStr = RequestHelper.post(macdUrl, attr);
        MacdPoint[] ret = null;
        try {
            // When JsonUtils.optJSONObject gives null, ret stays null, so callers must handle a
            // null array as well as an empty one.
            JSONObject json = JsonUtils.optJSONObject(new JSONObject(responseStr), "result");
            if (json != null) {
                JSONArray data = JsonUtils.optJSONArray(json, "data");
                ret = new MacdPoint[data.length()];
                for (int i = 0; i < ret.length; i++) {
                    String child = data.getString(i);
                    ret[i] = JsonUtils.parseObject(child, MacdPoint.class);
                }
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same flow as fetchMacd against the KDJ endpoint, producing KdjPoint entries in server order;
     * null when no "result" object is found.
     */
    public static KdjPoint[] fetchKdj(LinkedHashMap attr) throws RequestException {
        final String kdjUrl = ApiUrls.klineKdjUrl();
        final String responseStr = RequestHelper.post(kdjUrl, attr);
        KdjPoint[] ret = null;
        try {
            JSONObject json = JsonUtils.optJSONObject(new JSONObject(responseStr), "result");
            if (json != null) {
                JSONArray data = JsonUtils.optJSONArray(json, "data");
                ret = new KdjPoint[data.length()];
                for (int i = 0; i < ret.length; i++) {
                    String child = data.getString(i);
                    ret[i] = JsonUtils.parseObject(child, KdjPoint.class);
                }
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same flow as fetchMacd against the klineBoll endpoint, producing BollPoint entries; null
     * when no "result" object is found.
     */
    public static BollPoint[] fetchBoll(LinkedHashMap attr) throws RequestException {
        final String bollUrl = ApiUrls.klineBollUrl();
        final String responseStr = RequestHelper.post(bollUrl, attr);
        BollPoint[] ret = null;
        try {
            JSONObject json = JsonUtils.optJSONObject(new JSONObject(responseStr), "result");
            if (json != null) {
                JSONArray data = JsonUtils.optJSONArray(json, "data");
                ret = new BollPoint[data.length()];
                for (int i = 0; i < ret.length; i++) {
                    String child = data.getString(i);
                    ret[i] = JsonUtils.parseObject(child, BollPoint.class);
                }
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends the symbol as a GET parameter to the focus endpoint and returns true only when
     * "result" is the string success in any letter case. Any other reply, including malformed
     * JSON, gives false, while a transport failure throws RequestException.
     */
    public static boolean checkStockSymbol(String symbol) throws RequestException {
        final String stockCheckUrl = ApiUrls.focusStockUrl();
        LinkedHashMap<String, Object> attr = new LinkedHashMap<String, Object>();
        attr.put("symbol", symbol);
        final String responseBody = RequestHelper.get(stockCheckUrl, attr);

        try {
            JSONObject json = new JSONObject(responseBody);
            // has() guards getString, so a reply without "result" returns false instead of
            // throwing.
            if (json.has("result") && "success".equalsIgnoreCase(json.getString("result"))) {
                return true;
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Identical to checkStockSymbol except that it calls the unfocus endpoint.
     */
    public static boolean checkStockSymbolAlt(String symbol) throws RequestException {
        final String stockCheckUrl = ApiUrls.unfocusStockUrl();
        LinkedHashMap<String, Object> attr = new LinkedHashMap<String, Object>();
        attr.put("symbol", symbol);
        final String responseBody = RequestHelper.get(stockCheckUrl, attr);
        try {
            JSONObject json = new JSONObject(responseBody);
            if (json.has("result") && "success".equalsIgnoreCase(json.getString("result"))) {
                return true;
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the focus request of checkStockSymbol on a new thread and reports through the handler
     * instead of returning; each call starts its own thread, so overlapping calls finish in no
     * fixed order.
     */
    public void startCheckSymbol(String symbol, final CallbackHandler callbackHandler) {
        Thread thread = new StockSymbolCheckTask(this, symbol, callbackHandler);
        thread.start();
    }

    /**
     * Thread-based counterpart of checkStockSymbolAlt, using the unfocus endpoint.
     */
    public void startVerifySymbol(String symbol, final CallbackHandler callbackHandler) {
        Thread thread = new StockSymbolVerifyTask(this, symbol, callbackHandler);
        thread.start();
    }

    /**
     * Starts a new thread that sends the given ordering; the array is read only when that thread
     * runs, so the caller must not change it in the meantime.
     */
    public void startSortStocks(JSONArray sortArray, final CallbackHandler callbackHandler) {
        Thread thread = new SortStocksTask(this, sortArray, callbackHandler);
        thread.start();
    }

    /**
     * Fetches money-float data for the market's symbol; returns null when the reply has no
     * "result" or is not valid JSON.
     */
    public ItemList getStockInfo(MarketInfo marketInfo) throws RequestException {
        String url = ApiUrls.moneyFloatUrl(marketInfo.symbol);
        ItemList report = null;
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);

            if (json.has("result")) {
                report = new ItemList();
                report.parse(json.getString("result"));
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return report;
    }

    /**
     * Shared body of the yearly and season report getters: type goes into ApiUrls.stockProfitUrl
     * and the result text is parsed by ProfitReport. A missing "result" or a parse error gives
     * null.
     */
    private ProfitReport fetchFinanceReport(MarketInfo marketInfo, String type) throws RequestException {
        String url = ApiUrls.stockProfitUrl(marketInfo, type);
        ProfitReport report = null;
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);

            if (json.has("result")) {
                report = new ProfitReport();
                report.parse(json.getString("result"));
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return report;
    }

    public ProfitReport getYearlyFinanceReport(MarketInfo marketInfo) throws RequestException {
        return fetchFinanceReport(marketInfo, "yearly");
    }

    public ProfitReport getSeasonFinanceReport(MarketInfo marketInfo) throws RequestException {
        return fetchFinanceReport(marketInfo, "season");
    }

    public ProfitData getYearlyStatistics(MarketInfo marketInfo) throws RequestException {
        return fetchStatistics(marketInfo, "yearly");
    }


    public ProfitData getSeasonStatistics(MarketInfo marketInfo) throws RequestException {
        return fetchStatistics(marketInfo, "season");
    }

    /**
     * Shared body of the two statistics getters; it follows fetchFinanceReport but uses the
     * stockDebtUrl endpoint and ProfitData, and returns null on a missing result or a parse error.
     */
    private ProfitData fetchStatistics(MarketInfo marketInfo, String type) throws RequestException {
        String url = ApiUrls.stockDebtUrl(marketInfo, type);
        ProfitData profitData = null;
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);

            if (json.has("result")) {
                profitData = new ProfitData();
                profitData.parseJson(json.getString("result"));
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return profitData;
    }

    /**
     * The result is parsed as an array by EntityList.parseJsonArray; null when the key is missing
     * or the reply is malformed.
     */
    public EntityList getSummaryInfo(MarketInfo marketInfo) throws RequestException {
        String url = ApiUrls.stockProfilesUrl(marketInfo);
        EntityList report = null;
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);

            if (json.has("result")) {
                report = new EntityList();
                report.parseJsonArray(json.getString("result"));
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }

        return report;
    }

    /**
     * Same pattern against the stockF10 endpoint, parsed into ItemList2; null when the key is
     * missing or the reply is malformed.
     */
    public ItemList2 getDividendInfo(MarketInfo marketInfo) throws RequestException {
        String url = ApiUrls.stockF10Url(marketInfo);
        ItemList2 report = null;
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);
            if (json.has("result")) {
                report = new ItemList2();
                report.parseJson(json.getString("result"));
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return report;
    }

    /**
     * Sends the tip's pid to the delete endpoint; the reply body is not read, so the response is
     * marked ok whenever the request completes without a RequestException.
     */
    public static MessageResponse removePriceTip(Notification2 priceTip) throws RequestException {
        MessageResponse response = new MessageResponse();
        String priceAlertDelUrl = ApiUrls.priceAlertDelUrl();
        LinkedHashMap<String, Object> nvs = new LinkedHashMap<String, Object>();
        nvs.put("pid", priceTip.pid);
        RequestHelper.get(priceAlertDelUrl, nvs);
        response.setOk(true);
        return response;
    }

    /**
     * Fetches the latest trade records for the symbol; null when there is no "result" or on a
     * parse error, otherwise newest first through parseRealRecords.
     */
    public Trade[] getRealRecords(MarketInfo marketInfo) throws RequestException {
        Trade[] result = null;
        String url = ApiUrls.stockRealRefreshUrl(marketInfo.symbol);
        try {
            String responseStr = RequestHelper.post(url, null);
            JSONObject json = new JSONObject(responseStr);
            if (json.has("result")) {
                result = parseRealRecords(json.getJSONArray("result"));
            }
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        return result;
    }

    // Records arrive oldest first; the returned array is newest first.
    private static Trade[] parseRealRecords(JSONArray realRecordsArr) throws JSONException {
        Trade[] realRecords = new Trade[realRecordsArr.length()];
        final int count = realRecordsArr.length();
        for (int i = 0; i < count; i++) {
            Trade record = new Trade();
            // Reading index count-1-i reverses the order: with three records, i=0 takes element 2
            // and i=2 takes element 0.
            String recordStr = realRecordsArr.getString(count - 1 - i);
            record.fromJson(recordStr);
            realRecords[i] = record;
        }
        return realRecords;
    }

    /**
     * Sends the five trade fields as GET parameters in insertion order, which LinkedHashMap keeps;
     * the reply is not parsed, so ok is set once the request returns without throwing.
     */
    public MessageResponse submitTrade(MarketInfo marketInfo, Trade record) throws RequestException {
        MessageResponse result = new MessageResponse();
        String stockRealTradeUrl = ApiUrls.stockRealTradeUrl(marketInfo.symbol);
        LinkedHashMap<String, Object> nvs = new LinkedHashMap<String, Object>();
        nvs.put("price", record.price);
        nvs.put("volume", record.volume);
        nvs.put("trade_time", record.tradeTime);
        nvs.put("buy_or_sell", record.buyOrSell);
        nvs.put("poundage", record.poundage);
        RequestHelper.get(stockRealTradeUrl, nvs);
        result.setOk(true);
        return result;
    }

    /**
     * Deletes by record id, carried in the URL rather than as a parameter; as with submitTrade, ok
     * only means no RequestException was thrown.
     */
    public MessageResponse cancelTrade(Trade record) throws RequestException {
        MessageResponse result = new MessageResponse();
        String stockRealDeleteUrl = ApiUrls.stockRealDeleteUrl(record.id);
        RequestHelper.get(stockRealDeleteUrl, null);
        result.setOk(true);
        return result;
    }
}

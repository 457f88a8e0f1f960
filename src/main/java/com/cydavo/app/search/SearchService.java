/*
 * Runs the network calls behind the search screen: user search, stock search, loading a user's
 * follow list and reporting a chosen entry. Each search method sends one request, reads the
 * "result" JSON array element by element into entry objects, and returns a SearchResult. That
 * result is marked ok only when the response has a "result" key. A RequestException from the
 * request helper reaches the caller, while JSON errors are printed and leave the result not ok.
 */
package com.cydavo.app.search;

import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.SearchStock;
import com.cydavo.app.entry.SearchUser;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索服务
 */
public class SearchService {

    /**
     * 搜索用户
     * 
     * @param keyword
     * @return 搜索用户结果
     */
    public SearchResult searchUsers(String keyword) throws RequestException {
        SearchResult searchResult = new SearchResult();
        String url = ApiUrls.userSearchUrl();
        LinkedHashMap<String, String> parmaters = new LinkedHashMap<String, String>();
        parmaters.put("keyword", keyword);
        // The request goes out as a GET with the keyword as its only parameter.
        String response = RequestHelper.get(url, parmaters);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                ArrayList searchUserEntries = new ArrayList();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element is parsed on its own, so one malformed user is skipped and the
                    // rest are kept.
                    try {
                        searchUserEntries.add(com.alibaba.fastjson.JSONObject.parseObject(jsonArray.getString(i), SearchUser.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }
                searchResult.setUserSearchEntries(searchUserEntries);
                // 设置请求成功
                searchResult.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchResult;
    }

    /**
     * 搜索股票
     * 
     * @param keyword
     * @return 搜索股票结果
     */
    public SearchResult searchStocks(final String keyword) throws RequestException {
        SearchResult searchResult = new SearchResult();
        String url = ApiUrls.stockSearchUrl();
        LinkedHashMap<String, String> parmaters = new LinkedHashMap<String, String>();
        parmaters.put("keyword", keyword);
        String response = RequestHelper.get(url, parmaters);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                ArrayList stockSearchEntries = new ArrayList();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each stock is filled by SearchStock.applyJsonString. An element that throws
                    // JSONException is skipped.
                    try {
                        String jsonString = jsonArray.getString(i);
                        SearchStock item = new SearchStock();
                        item.applyJsonString(jsonString);
                        stockSearchEntries.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                searchResult.setStockSearchEntries(stockSearchEntries);
                // 设置请求成功
                searchResult.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchResult;
    }

    /**
     * 提交某个满足用户搜索需求的结果,该结果为实际内容: 比如股票,基金,大盘指数
     * 
     * @param entry
     */
    public void submitEntry(MarketInfo entry) {
        // Returns at once. The report runs on its own thread and its outcome is not returned.
        Thread t = new SubmitEntryThread(this, entry);
        t.start();
    }

    /**
     * 获取关注列表
     * @param uid
     * @return
     * @throws RequestException
     */
    public SearchResult loadFollowUsers(long uid) throws RequestException {
        SearchResult result = new SearchResult();
        String url = ApiUrls.userFollowUrl(uid);
        // Sent as a POST with no parameters, because the uid is already part of the URL.
        String response = RequestHelper.post(url, null);
        try {
            JSONObject jsonObject = result.parseJson(response);
            if (jsonObject.has("result")) {
                List followUsers = new ArrayList();
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                ArrayList searchUserEntries = new ArrayList();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        searchUserEntries.add(com.alibaba.fastjson.JSONObject.parseObject(jsonArray.getString(i), FollowInfo.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The FollowInfo list is stored as followUsers.
                result.setFollowUsers(searchUserEntries);
                // 设置请求成功
                result.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Wraps the two network calls of the article screens. fetchReviews posts to an article URL and
 * parses the reply into NewsDetailResult. postReview sends a review by GET with news_id and
 * content, then builds the result by hand from the JSON reply.
 */
package com.cydavo.app.stock.news;

import com.alibaba.fastjson.JSON;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.entry.ReviewInfo;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情及评论的网络请求
 * 
 */
public class NewsService {
    
    public NewsDetailResult fetchReviews(String url, int from) throws RequestException {
        LinkedHashMap<String, Object> params = null;
        // A from of 0 or less sends no parameters, which gives the first page; any positive value
        // is sent as page.
        if (from > 0) {
            params = new LinkedHashMap<String, Object>();
            params.put("page", from);
        }
        return ResultParser.postForResult(url, params, NewsDetailResult.class);
    }

    public NewsDetailResult postReview(String url, String newsId, String reviewStr) throws RequestException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("news_id", newsId);
        params.put("content", reviewStr);
        String content = RequestHelper.get(url, params);
        NewsDetailResult result = new NewsDetailResult();
        try {
            JSONObject js = new JSONObject(content);
            // A non-null result object is the created review. Otherwise msg, when present, becomes
            // the error text.
            if (!js.isNull("result")) {
                result.newReview = JSON.parseObject(js.getString("result"), ReviewInfo.class);
                result.setOk(true);
            } else if (!js.isNull("msg")) {
                result.setError(js.getString("msg"));
                result.setOk(false);
            } else {
                result.setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Builds and sends the viewpoint network requests. Each method picks a URL from ApiUrls and fills
 * an ordered parameter map. It then either lets ResultParser.postForResult parse the reply into a
 * response class, or fetches raw text with RequestHelper and reads the JSON by hand. Optional
 * values such as time are added only when present, and several methods send a null map when there
 * is nothing to pass. Transport failures surface as RequestException, while JSON errors in the
 * hand-parsed methods are caught and printed rather than thrown.
 */
package com.cydavo.app.social;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavo.app.entry.Status;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.api.model.CommentListResponse;
import com.cydavo.app.api.model.ViewpointListResponse;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观点相关请求
 */
public class ViewpointApi {

    /**
     * 获取某个板块的观点列表
     */
    public ViewpointListResponse getBoardViewpoints(long writerId, int boardId, String time)
            throws RequestException {
        String url = ApiUrls.socialDiscussUrl(writerId);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("board_id", boardId);
        // Only null is checked here, so an empty time string is still sent. Most other methods use
        // an isEmpty check instead.
        if (time != null) {
            params.put("time", time);
        }
        ViewpointListResponse responseBundle = ResultParser.postForResult(url,
                params, ViewpointListResponse.class);
        return responseBundle;
    }

    /**
     * 获取用户的最新论点
     */
    public ViewpointListResponse getLatestViewpoints(long writerId, String time)
            throws RequestException {
        String url = ApiUrls.userOpinionsUrl(writerId);
        // With no time the map stays null, so postForResult gets null and the request carries no
        // parameters.
        LinkedHashMap<String, Object> params = null;
        if (!TextUtils.isEmpty(time)) {
            params = new LinkedHashMap<String, Object>();
            params.put("time", time);
        }
        ViewpointListResponse responseBundle = ResultParser.postForResult(
                url, params, ViewpointListResponse.class);
        return responseBundle;
    }

    /**
     * 获取股票观点列表
     */
    public ViewpointListResponse searchViewpoints(String code, String page,String number, String time)
            throws RequestException {
        String url = ApiUrls.stockViewpointListV360Url(code);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // Each of n, page and time is added only when non-empty. If all three are empty, an empty
        // but non-null map is sent.
        if (!TextUtils.isEmpty(number)) {
            params.put("n", number);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(time)) {
            params.put("time", time);
        }
        ViewpointListResponse responseBundle = ResultParser.postForResult(url,
                params, ViewpointListResponse.class);
        return responseBundle;
    }

    /**
     * Fetches a list from the writer's userTradeUrl. As in getLatestViewpoints, time is optional
     * and the map stays null without it.
     */
    public ViewpointListResponse getHotViewpoints(long writerId, String time)
            throws RequestException {
        String url = ApiUrls.userTradeUrl(writerId);
        LinkedHashMap<String, Object> params = null;
        if (!TextUtils.isEmpty(time)) {
            params = new LinkedHashMap<String, Object>();
            params.put("time", time);
        }
        ViewpointListResponse responseBundle = ResultParser.postForResult(url,
                params, ViewpointListResponse.class);
        return responseBundle;
    }

    /**
     * 获取话题观点列表
     */
    public ViewpointListResponse getTopicViewpoints(String topic, String time) throws RequestException {
        String url = ApiUrls.competitionTopicOpinionsV360Url();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The topic is always put, even when null or empty. Only time is optional.
        params.put("topic", topic);
        if (!TextUtils.isEmpty(time)) {
            params.put("time", time);
        }
        ViewpointListResponse bundle = ResultParser.postForResult(url, params,
                ViewpointListResponse.class);
        return bundle;
    }

    /**
     * 获取@我的论点
     */
    public ViewpointListResponse getUserViewpoints(long uid, String time) throws RequestException {
        String url = ApiUrls.socialAtmeListV360Url(uid);
        // Same optional-time pattern: no time means a null parameter map.
        LinkedHashMap<String, Object> params = null;
        if (!TextUtils.isEmpty(time)) {
            params = new LinkedHashMap<String, Object>();
            params.put("time", time);
        }
        ViewpointListResponse bundle = ResultParser.postForResult(url, params,
                ViewpointListResponse.class);
        return bundle;
    }

    /**
     * 获取作者的论点
     */
    public ViewpointListResponse getWriterViewpoints(long writerId, String time)
            throws RequestException {
        String url = ApiUrls.socialTimelineV360Url(writerId);
        LinkedHashMap<String, Object> params = null;
        if (!TextUtils.isEmpty(time)) {
            params = new LinkedHashMap<String, Object>();
            params.put("time", time);
        }
        ViewpointListResponse responseBundle = ResultParser.postForResult(url,
                params, ViewpointListResponse.class);
        return responseBundle;
    }

    /**
     * 获取论点详情
     */
    public CommentListResponse getViewpointDetail(String viewpointId) throws RequestException {
        String url = ApiUrls.opinionDetailsUrl(viewpointId);
        // Posted with no parameters, so the id travels only in the URL.
        String ret = RequestHelper.post(url, null);
        CommentListResponse responseBundle = new CommentListResponse();
        try {
            // The response object's own parseJson supplies the JSONObject used below.
            JSONObject jsonObj = responseBundle.parseJson(ret);
            // Without a result key, the response comes back with viewpoint unset and setOk not
            // called here.
            if (jsonObj.has("result")) {
                // The result value is read as text and handed to fastjson, which builds the
                // Status.
                String result = jsonObj.getString("result");
                Status viewpoint = JSON.parseObject(result, Status.class);
                responseBundle.viewpoint = viewpoint;
                responseBundle.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseBundle;
    }

    /**
     * 获取论点评论列表
     */
    public CommentListResponse getTimelineViewpoints(String timelineId, int uid, String time)
            throws RequestException {
        String url = ApiUrls.opinionCommentsUrl(timelineId);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // timelineId appears both in the URL and as the timeline_id parameter. The uid argument is
        // sent as order_by.
        params.put("timeline_id", timelineId);
        params.put("order_by", uid);
        // As in getBoardViewpoints, only null is skipped, so an empty time string is sent.
        if (time != null) {
            params.put("time", time);
        }
        CommentListResponse responseBundle = ResultParser.postForResult(url,
                params, CommentListResponse.class);
        return responseBundle;
    }

    /**
     * 赞论点
     */
    public ViewpointBundle likeViewpoint(String timelineId, long userId, boolean like) throws RequestException {
        // The flag picks the like or unlike endpoint. Both get the same timeline_id and writer_uid
        // parameters over GET.
        String url = like ? ApiUrls.opinionLikeUrl() : ApiUrls.opinionUnlikeUrl();
        ViewpointBundle bundle = new ViewpointBundle();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("timeline_id", timelineId);
        params.put("writer_uid", userId);
        String ret = RequestHelper.get(url, params);
        try {
            JSONObject result = new JSONObject(ret);
            if (result.has("result")) {
                // getJSONObject throws if result is not an object. The catch below then marks the
                // bundle not ok.
                JSONObject jsonResult = result.getJSONObject("result");
                if (jsonResult.has("liked")) {
                    // The server's liked value is stored in the bundle's loadMore field. If liked
                    // is absent, the field keeps its existing value.
                    bundle.loadMore = jsonResult.getBoolean("liked");
                }
                // ok is set once a result object exists, whether or not liked was present.
                bundle.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bundle.setOk(false);
        }
        return bundle;
    }

    /**
     * 赞评论
     */
    public MessageResponse updateLike(String timelineId, boolean like) throws RequestException {
        // Unlike likeViewpoint, the id is part of both URLs and no parameters are sent.
        String url = like ? ApiUrls.opinionReviewLikeUrl(timelineId) : ApiUrls
                .opinionReviewUnlikeUrl(timelineId);
        MessageResponse response = new MessageResponse();
        String result = RequestHelper.get(url, null);
        try {
            JSONObject messageObj = response.parseJson(result);
            if (messageObj.has("result")) {
                JSONObject jsonObject = messageObj.getJSONObject("result");
                // Success needs a liked key inside result, but its value is never read. So liked
                // false still counts as ok.
                if (jsonObject.has("liked")) {
                    response.setOk(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response.setOk(false);
        }
        return response;
    }

    /**
     * 删除观点
     */
    public MessageResponse deleteViewpoint(String opinionId) throws RequestException {
        String url = ApiUrls.opinionDeleteUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("opinion_id", opinionId);
        MessageResponse response = new MessageResponse();
        String result = RequestHelper.get(url, params);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("result")) {
                // Only the exact text success marks the delete ok. Any other value, a missing
                // result key, or unparsable text sets ok to false.
                if (jsonObject.getString("result").equals("success")) {
                    response.setOk(true);
                } else {
                    response.setOk(false);
                }
            } else {
                response.setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response.setOk(false);
        }
        return response;
    }

}

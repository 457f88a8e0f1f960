/*
 * Sends the hearsay requests through RequestHelper and turns each JSON reply into a
 * HearsayResponse. Each public method builds a new response and lets parse set its ok flag from
 * whether a non-null "result" is present. It then reads its own fields from that result: a list
 * page, a detail with reviews, a review's data or a publish message. A RequestException from the
 * request passes through to the caller.
 */
package com.cydavo.app.hearsay;

import com.cydavo.app.entry.Comment;
import com.cydavo.app.entry.HearsayItem;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hearsay requests. Each reply with a "result" counts as success; a "msg" reply carries the
 * server's error.
 */
public class HearsayApi {

    /**
     * A page of items: the newest (after "update_time" when given), or with olderItems the ones
     * before "update_time".
     */
    public HearsayResponse getHearsayList(boolean olderItems, LinkedHashMap<String, Object> params)
            throws RequestException {
        // olderItems only chooses the history URL; both URLs get the same params, and the caller's
        // params set the cut-off time.
        String url = olderItems ? ApiUrls.hearsayHistoryUrl() : ApiUrls.hearsayListUrl();
        HearsayResponse response = new HearsayResponse();
        JSONObject result = parse(response, RequestHelper.post(url, params));
        if (result != null) {
            // A missing or non-array "list" gives an empty items list rather than null.
            response.items = parseItems(result.optJSONArray("list"));
        }
        return response;
    }

    /** One item with its reviews. */
    public HearsayResponse getHearsayDetail(long hearsayId) throws RequestException {
        HearsayResponse response = new HearsayResponse();
        // The id is part of the URL, so the post carries no params.
        JSONObject result = parse(response, RequestHelper.post(ApiUrls.hearsayDetailUrl(hearsayId), null));
        if (result != null) {
            JSONObject item = result.optJSONObject("hearsay");
            if (item != null) {
                response.item = new HearsayItem();
                response.item.fromJson(item);
            }
            // Reviews get an empty list even when "reviews" is absent. Each element is read as a
            // string and parsed by Comment.fromJson.
            response.reviews = new ArrayList<Comment>();
            JSONArray reviews = result.optJSONArray("reviews");
            for (int i = 0; reviews != null && i < reviews.length(); i++) {
                Comment review = new Comment();
                review.fromJson(reviews.optString(i));
                response.reviews.add(review);
            }
        }
        return response;
    }

    public HearsayResponse likeHearsay(long hearsayId) throws RequestException {
        HearsayResponse response = new HearsayResponse();
        // A like is sent as a GET; only the ok flag matters, and no result fields are read.
        parse(response, RequestHelper.get(ApiUrls.hearsayLikeUrl(hearsayId), null));
        return response;
    }

    public HearsayResponse reviewHearsay(long hearsayId, LinkedHashMap<String, Object> params)
            throws RequestException {
        HearsayResponse response = new HearsayResponse();
        JSONObject result = parse(response, RequestHelper.post(ApiUrls.hearsayReviewUrl(hearsayId), params));
        // Stored even when parse returned null, so getData is null exactly when the review failed.
        response.setData(result);
        return response;
    }

    public HearsayResponse publishHearsay(LinkedHashMap<String, Object> params) throws RequestException {
        HearsayResponse response = new HearsayResponse();
        JSONObject result = parse(response, RequestHelper.post(ApiUrls.hearsayPublishUrl(), params));
        if (result != null) {
            // optString with a null fallback keeps the message null, not empty, when "message" is
            // missing.
            response.setMessage(result.optString("message", null));
        }
        return response;
    }

    /**
     * Sets ok and the error from the reply, and gives its "result" object (an empty one when
     * "result" is not an object), or null when the reply has none.
     */
    private static JSONObject parse(HearsayResponse response, String text) {
        JSONObject json = response.parseJson(text);
        // isNull is true both when "result" is absent and when it is JSON null, so both count as
        // failure. For example, {"result":true} is ok and yields an empty object, while
        // {"msg":"x"} is not ok.
        if (json.isNull("result")) {
            response.setOk(false);
            return null;
        }
        response.setOk(true);
        JSONObject result = json.optJSONObject("result");
        return result == null ? new JSONObject() : result;
    }

    private static ArrayList<HearsayItem> parseItems(JSONArray list) {
        ArrayList<HearsayItem> items = new ArrayList<HearsayItem>();
        for (int i = 0; list != null && i < list.length(); i++) {
            // Elements that are not objects are skipped, so items can be shorter than the reply's
            // list.
            JSONObject object = list.optJSONObject(i);
            if (object != null) {
                HearsayItem item = new HearsayItem();
                item.fromJson(object);
                items.add(item);
            }
        }
        return items;
    }
}

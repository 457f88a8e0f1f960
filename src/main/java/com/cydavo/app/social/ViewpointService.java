/*
 * Wraps the social endpoints in request methods that each build a parameter map, send it through
 * RequestHelper, and turn the JSON reply into a ViewPointBundle. The list readers parse entries
 * under the reply's result object into Status or Comment items and copy a paging string into
 * title. The write methods (delete, like, comment, create) return a bundle holding one parsed
 * item, a flag or an error message. Every method that parses catches JSONException and marks the
 * bundle not ok, while RequestException from the request layer reaches the caller. The class has
 * no fields, so calls share no state and need no particular order.
 */
package com.cydavo.app.social;

import android.text.TextUtils;

import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.Comment;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method returns only after the reply string from its request has been read and
 * parsed.
 */
public class ViewpointService {

    /**
     * When secTime is null or empty the params stay null, so no time key is sent; otherwise the
     * single entry time=secTime goes to socialTimelineUrl.
     */
    public ViewPointBundle getViewpointsAt(long uid, String secTime)
            throws RequestException {
        String url = ApiUrls.socialTimelineUrl(uid);
        LinkedHashMap<String, Object> cacheParams = null;
        if (!TextUtils.isEmpty(secTime)) {
            cacheParams = new LinkedHashMap<String, Object>();
            cacheParams.put("time", secTime);
        }
        return getTimelineFromUrl(url, cacheParams);
    }

    /**
     * Same shape as getViewpointsAt but sent to userOpinionsUrl; only the URL differs, so the
     * parsing rules in getTimelineFromUrl apply unchanged.
     */
    public ViewPointBundle getViewpointsAfter(long uid, String secTime)
            throws RequestException {
        String url = ApiUrls.userOpinionsUrl(uid);
        LinkedHashMap<String, Object> cacheParams = null;
        if (!TextUtils.isEmpty(secTime)) {
            cacheParams = new LinkedHashMap<String, Object>();
            cacheParams.put("time", secTime);
        }
        return getTimelineFromUrl(url, cacheParams);
    }
    
    /**
     * Same pattern against userTradeUrl, with time added only for a non-empty secTime.
     */
    public ViewPointBundle getViewpointsBefore(long uid, String secTime)
            throws RequestException {
        String url = ApiUrls.userTradeUrl(uid);
        LinkedHashMap<String, Object> cacheParams = null;
        if (!TextUtils.isEmpty(secTime)) {
            cacheParams = new LinkedHashMap<String, Object>();
            cacheParams.put("time", secTime);
        }
        return getTimelineFromUrl(url, cacheParams);
    }
    
    /**
     * Unlike the uid-based variants, the map is always created because topic is always sent, even
     * when topicId is null; time, when given, follows it in insertion order.
     */
    public ViewPointBundle getViewpointsByTopic(String topicId, String secTime)
            throws RequestException {
        String url = ApiUrls.competitionTopicOpinionsUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("topic", topicId);
        if (!TextUtils.isEmpty(secTime)) {
            params.put("time", secTime);
        }
        return getTimelineFromUrl(url, params);
    }

    /**
     * Same pattern against socialAtmeListUrl; parsing is delegated to getTimelineFromUrl.
     */
    public ViewPointBundle getFollowingViewpoints(long uid, String secTime)
            throws RequestException {
        String url = ApiUrls.socialAtmeListUrl(uid);
        LinkedHashMap<String, Object> cacheParams = null;
        if (!TextUtils.isEmpty(secTime)) {
            cacheParams = new LinkedHashMap<String, Object>();
            cacheParams.put("time", secTime);
        }
        return getTimelineFromUrl(url, cacheParams);
    }

    /**
     * Parses like getTimelineFromUrl but reads comments_list instead of timeline_list and takes
     * title from timestamp instead of last_time; each entry is still parsed as a Status, not a
     * Comment.
     */
    public ViewPointBundle getCommentList(long uid, String time)
            throws RequestException {
        String url = ApiUrls.socialCommentsListUrl(uid);
        LinkedHashMap<String, Object> cacheParams = null;
        if (!TextUtils.isEmpty(time)) {
            cacheParams = new LinkedHashMap<String, Object>();
            cacheParams.put("time", time);
        }

        ViewPointBundle entries = new ViewPointBundle();
        String resultStr = RequestHelper.post(url, cacheParams);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");

                if (result.has("comments_list")) {
                    JSONArray data = result.getJSONArray("comments_list");
                    // An absent or empty array leaves viewpoints at the bundle's initial value
                    // rather than a zero-length array.
                    if (data != null && data.length() != 0) {
                        entries.viewpoints = new Status[data.length()];
                        // Items keep the order of the reply array, index for index.
                        for (int i = 0; i < data.length(); i++) {
                            Status status = new Status();
                            status.fromJson(data.getJSONObject(i));
                            entries.viewpoints[i] = status;
                        }
                    }
                }

                if (result.has("timestamp")) {
                    entries.title = result.getString("timestamp");
                }

                // ok only means result was present and parsed; the list may still be empty.
                entries.setOk(true);
            } else {
                entries.setOk(false);
            }

        } catch (JSONException e) { 
            e.printStackTrace();
            entries.setOk(false);
        }

        return entries;
    }

    /**
     * Delegates with page null, so no page key is sent, and the typeId argument lands in the count
     * slot and is sent as n.
     */
    public ViewPointBundle getUserViewpoints(String uid, String typeId,
            String time) throws RequestException {
        return getUserViewpointsPage(uid, null, typeId, time);
    }

    public ViewPointBundle getUserViewpointsPage(String uid, String page,
            String count, String time) throws RequestException {
        String url = ApiUrls.stockViewpointListUrl(uid);
        // Only non-empty arguments are added, in n, page, time order; with count "20", page null
        // and time "t" the map is n=20, time=t.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        if (!TextUtils.isEmpty(count)) {
            params.put("n", count);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(time)) {
            params.put("time", time);
        }
        if (!TextUtils.isEmpty(time)) {
            params.put("time", time);
        }

        ViewPointBundle entries = new ViewPointBundle();
        String resultStr = RequestHelper.post(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");

                if (result.has("data")) {
                    JSONArray data = result.getJSONArray("data");
                    if (data != null && data.length() != 0) {
                        entries.viewpoints = new Status[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            Status status = new Status();
                            status.fromJson(data.getJSONObject(i));
                            entries.viewpoints[i] = status;
                        }
                    }
                }

                // title takes last_time here, matching the timeline readers rather than
                // getCommentList.
                if (result.has("last_time")) {
                    entries.title = result.getString("last_time");
                }

                entries.setOk(true);
            } else {
                entries.setOk(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            entries.setOk(false);
        }

        return entries;
    }

    /**
     * Shared parser for the timeline readers; params may be null, meaning no parameters are
     * passed. A reply of {"result":{"timeline_list":[{...},{...}],"last_time":"t"}} yields two
     * Status items, title "t" and ok true, while a reply without result yields ok false and no
     * items.
     */
    private ViewPointBundle getTimelineFromUrl(String url,
            LinkedHashMap<String, Object> params) throws RequestException {
        ViewPointBundle entries = new ViewPointBundle();
        String resultStr = RequestHelper.post(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");

                if (result.has("timeline_list")) {
                    JSONArray data = result.getJSONArray("timeline_list");
                    if (data != null && data.length() != 0) {
                        entries.viewpoints = new Status[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            Status status = new Status();
                            status.fromJson(data.getJSONObject(i));
                            entries.viewpoints[i] = status;
                        }
                    }
                }

                if (result.has("last_time")) {
                    entries.title = result.getString("last_time");
                }

                // ok is set even when timeline_list is missing, so callers must check viewpoints
                // separately.
                entries.setOk(true);
            } else {
                entries.setOk(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            entries.setOk(false);
        }

        return entries;
    }

    /**
     * The uid argument is sent as opinion_id over GET. Success needs result to equal the exact
     * string success; any other result value, or no result key, gives ok false.
     */
    public ViewPointBundle removeOpinion(String uid)
            throws RequestException {
        String url = ApiUrls.opinionDeleteUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("opinion_id", uid);

        ViewPointBundle rd = new ViewPointBundle();
        String resultStr = RequestHelper.get(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                if (res.getString("result").equals("success")) {
                    rd.setOk(true);
                } else {
                    rd.setOk(false);
                }
            } else {
                rd.setOk(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }

        return rd;
    }

    /**
     * praise picks the like or unlike URL, and writerId is put in as a long. The reply's liked
     * flag, when present, is stored in loadMore, so callers read the new like state from that
     * field.
     */
    public ViewPointBundle setViewpointLiked(String timelineId, long writerId,
            boolean praise) throws RequestException {
        String url = praise ? ApiUrls.opinionLikeUrl() : ApiUrls
                .opinionUnlikeUrl();
        ViewPointBundle rd = new ViewPointBundle();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("timeline_id", timelineId);
        params.put("writer_uid", writerId);
        String resultStr = RequestHelper.get(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");

                if (result.has("liked")) {
                    rd.loadMore = result.getBoolean("liked");
                }

                // ok is set true once result parses as an object, whether or not liked was
                // present.
                rd.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }
        return rd;
    }

    /**
     * Builds the request from the viewpoint being answered, its timelineId and its writer's uid,
     * plus replyUid as comment_id. viewpoint.writer must be non-null, or a NullPointerException is
     * thrown before any request is made.
     */
    public ViewPointBundle replyToComment(Status viewpoint, String content,
            String replyUid, UserProfile2 profile) throws RequestException {
        String url = ApiUrls.opinionReviewUrl();
        ViewPointBundle rd = new ViewPointBundle();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("content", content);
        params.put("timeline_id", viewpoint.timelineId);
        params.put("writer_uid", viewpoint.writer.uid);
        params.put("comment_id", replyUid);

        String resultStr = RequestHelper.get(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");
                // The returned comment is assembled locally: writer is the caller's profile, not a
                // value from the reply, and only time and content come from result.
                Status.Comment comment = new Status.Comment();
                comment.writer = profile;

                if (result.has("time")) {
                    comment.time = result.getString("time");
                }
                if (result.has("content")) {
                    comment.content = result.getString("content");
                }
                rd.reviewItem = comment;

                rd.setOk(true);
            } else if (res.has("msg")) {
                String errorMsg = res.getString("msg");
                rd.setOk(false);
                rd.setError(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }
        return rd;
    }

    /**
     * Same reply handling as replyToComment, but the caller supplies the whole parameter map, so
     * the keys sent are whatever it holds.
     */
    public ViewPointBundle postComment(LinkedHashMap<String, Object> params,
            UserProfile2 profile) throws RequestException {
        String url = ApiUrls.opinionReviewUrl();

        ViewPointBundle rd = new ViewPointBundle();

        String resultStr = RequestHelper.get(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");
                Status.Comment comment = new Status.Comment();
                comment.writer = profile;

                if (result.has("time")) {
                    comment.time = result.getString("time");
                }
                if (result.has("content")) {
                    comment.content = result.getString("content");
                }
                rd.reviewItem = comment;

                rd.setOk(true);
            } else if (res.has("msg")) {
                String errorMsg = res.getString("msg");
                rd.setOk(false);
                rd.setError(errorMsg);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }
        return rd;
    }

    /**
     * imagePathes are not added to the request; they only fill picUrls on the returned Status when
     * the reply carries none.
     */
    public ViewPointBundle postViewpoint(LinkedHashMap<String, Object> params,
            String[] imagePathes) throws RequestException {
        return sendViewpoint(params, imagePathes);
    }

    /**
     * A null or empty timeLineId raises IllegalArgumentException before any request; it is
     * unchecked, so it is not covered by the RequestException in the signature.
     */
    public ViewPointBundle forwardViewpoint(String comment, String timeLineId)
            throws RequestException {
        if (TextUtils.isEmpty(timeLineId)) {
            throw new IllegalArgumentException(
                    "timeLineId can not be empty when forward viewpoint...");
        }
        return doPostViewpoint(comment, timeLineId, null);
    }

    public ViewPointBundle forwardViewpointFromMap(
            LinkedHashMap<String, Object> params) throws RequestException {

        // The cast throws ClassCastException if timeline_id holds a non-String; an absent key
        // reads as null and is rejected like an empty id.
        String timeLineId = (String) params.get("timeline_id");
        if (TextUtils.isEmpty(timeLineId)) {
            throw new IllegalArgumentException(
                    "timeLineId can not be empty when forward viewpoint...");
        }
        return sendViewpoint(params, null);
    }

    /**
     * A non-empty timeLineId takes priority and the picture URLs are then not sent. With no id and
     * picUrls {"a","b"} the params become content, pic_url_0=a, pic_url_1=b.
     */
    private ViewPointBundle doPostViewpoint(String content, String timeLineId,
            String[] picUrls) throws RequestException {

        Logger.debug("doPostViewpoint , content :" + content);
        
        String url = ApiUrls.opinionCreateUrl();

        ViewPointBundle rd = new ViewPointBundle();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("content", content);
        if (!TextUtils.isEmpty(timeLineId)) {
            params.put("timeline_id", timeLineId);
        } else if (picUrls != null && picUrls.length != 0) {
            for (int i = 0; i < picUrls.length; i++) {
                params.put("pic_url_" + i, picUrls[i]);
            }
        }

        String resultStr = RequestHelper.get(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");
                Status status = new Status();
                // The whole result object is parsed as the newly created Status.
                status.fromJson(result);

                // 如果这个微博的图片没有下载下来.则将本地的图片url赋给他
                if (status.picUrls == null && picUrls != null) {
                    status.picUrls = picUrls;
                }
                rd.viewpoint = status;
                rd.setOk(true);
            } else if (res.has("msg")) {
                String errorMsg = res.getString("msg");
                rd.setOk(false);
                rd.setError(errorMsg);
            } else {
                rd.setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }
        return rd;

    }

    /**
     * Like doPostViewpoint but sends the caller's map unchanged; pictures only affects the
     * returned Status, never the request.
     */
    private ViewPointBundle sendViewpoint(LinkedHashMap<String, Object> params,
            String[] pictures) throws RequestException {
        String url = ApiUrls.opinionCreateUrl();

        ViewPointBundle rd = new ViewPointBundle();
        String resultStr = RequestHelper.get(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");
                Status status = new Status();
                status.fromJson(result);

                // 如果这个微博的图片没有下载下来.则将本地的图片url赋给他
                if (status.picUrls == null && pictures != null) {
                    status.picUrls = pictures;
                }
                rd.viewpoint = status;
                rd.setOk(true);
            } else if (res.has("msg")) {
                String errorMsg = res.getString("msg");
                rd.setOk(false);
                rd.setError(errorMsg);

            } else {
                rd.setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }
        return rd;
    }

    /**
     * 获取系统消息列表
     * 
     * @throws RequestException
     */
    public ViewPointBundle getTips(long uid,
            LinkedHashMap<String, Object> params) throws RequestException {
        // Each tips_list element becomes a Comment in a List stored in items, unlike the timeline
        // readers that fill the viewpoints array. An empty tips_list still sets items to an empty
        // list, and last_time goes to title as elsewhere.
        String url = ApiUrls.attentionMoreUrl(uid);
        ViewPointBundle rd = new ViewPointBundle();
        String resultStr = RequestHelper.post(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                JSONObject result = res.getJSONObject("result");

                if (result.has("tips_list")) {
                    JSONArray data = result.getJSONArray("tips_list");
                    // The list is built fully before it is assigned, so a parse failure midway
                    // leaves items unset rather than partly filled.
                    List<Comment> tipsList = new ArrayList<Comment>();
                    for (int i = 0; i < data.length(); i++) {
                        Comment tips = new Comment();
                        // Each entry is read with getString, so Comment parses the element's string
                        // form, whether it is a string or an object.
                        tips.fromJson(data.getString(i));
                        tipsList.add(tips);
                    }
                    rd.items = tipsList;
                }
                if (result.has("last_time")) {
                    rd.title = result.getString("last_time");
                }


                rd.setOk(true);
            } else if (res.has("msg")) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }
        return rd;
    }
    
    /**
     * 通知服务器已获取到消息
     * @throws RequestException
     */
    public ViewPointBundle ackTips(long uid, LinkedHashMap<String, Object> params) throws RequestException {
        // Sent with GET to attentionFlushUrl using the caller's params; only the presence of
        // result is checked, its content is never read.
        String url = ApiUrls.attentionFlushUrl(uid);
        ViewPointBundle rd = new ViewPointBundle();
        String resultStr = RequestHelper.get(url, params);
        try {
            JSONObject res = new JSONObject(resultStr);
            if (res.has("result")) {
                rd.setOk(true);
            } else if (res.has("msg")) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rd.setOk(false);
        }
        return rd;
    }
}

/*
 * Static client for user-related endpoints: most methods build a URL from ApiUrls, call
 * RequestHelper, and map the JSON reply into a holder such as UserDetail, UserTypeResult or
 * MessageResponse. Replies are read by one common shape: a top-level result key means data came
 * back, and a msg key carries a server error text. The parsing methods catch JSONException and
 * print it, so a malformed reply returns whatever the holder held before the failure, while
 * RequestException from the transport reaches the caller. The two fetch...Async methods run the
 * follow lookups on threads that report through an Android Handler.
 */
package com.cydavo.app.user;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.cydavo.app.entry.CompetitionInfo;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.ScoreSummary;
import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.TradeStockListResponse;
import com.cydavo.app.user.hold.HoldSummary;
import com.cydavo.app.user.hold.TradeEarnInfo;
import com.cydavo.app.user.stat.RoiItem;
import com.cydavo.app.user.stat.SimpleStat;
import com.cydavo.app.user.stat.UserStat;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.UrlEncodeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {


    /*******************************************
     *
     * 获取关注初始状态
     *
     *******************************************/
    public static UserTypeResult getFollowState(long uid)
            throws RequestException {
        // A non-null result.isFollow becomes the type with ok true. A top-level msg instead sets
        // type -2 with the message as the error and still marks ok true, so callers tell the two
        // apart by type, not by ok. Any other shape, including a result whose isFollow is null,
        // leaves the holder at its defaults.
        UserTypeResult result = new UserTypeResult();
        String url = ApiUrls.followUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The uid goes out as follower_uid in a GET query, unlike most lookups in this class,
        // which POST.
        params.put("follower_uid", uid);
        String content = RequestHelper.get(url,
                params);
        try {
            JSONObject json = new JSONObject(content);
            // result is tested before msg, so a reply carrying both keys is read only as a result.
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                if (!resultJson.isNull("isFollow")) {
                    result.setType(resultJson.getInt("isFollow"));
                    result.setOk(true);
                }
            } else if (json.has("msg")) {
                // FollowStateThread forwards this -2 as the message's what and the msg text as
                // obj, so the handler can show the server's wording.
                result.setType(-2);
                result.setError(json.getString("msg"));
                result.setOk(true);
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is logged, and the untouched holder is returned
            // instead of an exception.
            e.printStackTrace();
        }
        return result;
    }

    /*******************************************
     *
     * 获取用户关注
     *
     *******************************************/
    public static int getFollowType(long uid)
            throws RequestException {
        // -2 is returned when result is absent, result.isFollow is missing or null, or the body is
        // not valid JSON. A msg reply is not read here, so it also yields -2.
        int state = -2;
        String url = ApiUrls.unfollowUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("follower_uid", uid);
        String content = RequestHelper.get(url,
                params);
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                // isNull is true both for a missing key and for an explicit JSON null, so both
                // fall back to -2.
                if (!resultJson.isNull("isFollow")) {
                    state = resultJson.getInt("isFollow");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state;
    }

    /*******************************************
     *
     * 获取用户粉丝列表
     *
     *******************************************/
    public static UserDetail getFans(long uid, int page) throws RequestException {
        // Each array element is parsed separately with fastjson, so one bad entry is logged and
        // skipped while the rest are kept. ok is set inside the loop, so it is true only when at
        // least one entry parsed; an empty result array gives ok false with an empty list.
        UserDetail userDetail = new UserDetail();
        List<FollowInfo> list = new ArrayList<FollowInfo>();
        String url = ApiUrls.userFansUrl(uid, page);
        // uid and page go only into the URL from userFansUrl; the POST itself carries null
        // parameters.
        String content = RequestHelper.post(url, null);
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                // If result is not an array, getJSONArray throws JSONException and the empty list
                // is stored.
                JSONArray resultArray = json.getJSONArray("result");
                FollowInfo followInfo = null;
                list = new ArrayList<FollowInfo>();
                for (int i = 0; i < resultArray.length(); i++) {
                    try {
                        followInfo = JSON
                                .parseObject(resultArray.getString(i),
                                        FollowInfo.class);
                        list.add(followInfo);
                        userDetail.setOk(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // list starts non-null and is only replaced by another new list, so the fans list set here
        // is never null, even on a parse failure.
        userDetail.setFansList(list);
        return userDetail;
    }

    /*******************************************
     *
     * 异步获取关注状态
     *
     *******************************************/
    public static void fetchFollowStateAsync(long uid,
                                             Handler handler) {
        // Starts a fresh thread and returns at once; the outcome arrives later as a Message on the
        // Looper the handler is bound to.
        FollowStateThread thread = new FollowStateThread(uid, handler);
        thread.start();
    }

    /*******************************************
     *
     * 异步获取关注类型
     *
     *******************************************/
    public static void fetchFollowTypeAsync(long uid,
                                            Handler handler) {
        // Same pattern as fetchFollowStateAsync, but the handler receives only the int from
        // getFollowType as the message's what.
        FollowTypeThread thread = new FollowTypeThread(uid, handler);
        thread.start();
    }


    /*******************************************
     *
     * 修改用户信息
     *
     *******************************************/
    public static MessageResponse postForResult(LinkedHashMap<String, Object> params)
            throws RequestException {
        // params are posted as a form to the profile URL. ok is true whenever the reply has a
        // result key, whatever it contains. A msg-only reply gives ok false with that text, and a
        // reply with neither key leaves the MessageResponse defaults.
        String url = ApiUrls.profileUrl();
        String content = RequestHelper.postForm(url, params);
        MessageResponse result = new MessageResponse();
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                result.setOk(true);
            } else if (json.has("msg")) {
                result.setOk(false);
                result.setError(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /*******************************************
     *
     * 修改用户头像(avatar)
     *
     *******************************************/
    public static void sendRequest(LinkedHashMap<String, Object> params)
            throws RequestException {
        // Hands params to RequestHelper.upload at the avatar URL; nothing is returned, so callers
        // learn of a failed request only through RequestException.
        String url = ApiUrls.avatarUrl();
        RequestHelper.upload(url, params);
    }


    /*******************************************
     *
     * 获取用户已平仓股
     *
     *******************************************/
    public static UserDetail getCloseStocks(long uid, int page)
            throws RequestException {
        // result is expected to be a JSON array of closed positions, each turned into a
        // SimpleEntity. The request sits inside the try, but only JSONException is caught there,
        // so RequestException still reaches the caller.
        String url = ApiUrls.userStockCloseUrl(uid, page);
        UserDetail userDetail = new UserDetail();
        try {
            String content = RequestHelper
                    .post(url, null);
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                List<SimpleEntity> list = new ArrayList<SimpleEntity>();
                SimpleEntity simpleEntity = null;
                JSONArray resultArray = json.getJSONArray("result");
                for (int i = 0; i < resultArray.length(); i++) {
                    String stockStr = resultArray.getString(i);
                    simpleEntity = new SimpleEntity();
                    // holdStatus 2 tags closed positions, while the hold lists elsewhere in this
                    // class use 1. It is set before applyJsonString fills the entity from the
                    // element's JSON text.
                    simpleEntity.holdStatus = 2;
                    simpleEntity.applyJsonString(stockStr);
                    list.add(simpleEntity);
                }
                // The list and ok are stored only after the whole array is read. A JSONException
                // part-way through drops every element gathered so far and leaves ok unset, while
                // an empty array still gives ok true with an empty list.
                userDetail.setCloseStockList(list);
                userDetail.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userDetail;
    }

    /*******************************************
     *
     * 获取比赛模拟股票平仓股
     *
     *******************************************/
    public static UserDetail getCloseStockPage(
            LinkedHashMap<String, Object> params) throws RequestException {
        // Reads closed positions from result.closeStockList of the competition profile reply. Both
        // lookups go through JsonUtils helpers and are null-checked, so ok becomes true only when
        // the result object and its closeStockList are both present.
        String url = ApiUrls.competitionProfileUrl();
        UserDetail userDetail = new UserDetail();
        try {
            String content = RequestHelper.post(
                    url, params);
            JSONObject json = new JSONObject(content);

            // params are posted as given, so the caller supplies paging and any other filters.
            JSONObject jsonObject = JsonUtils.optJSONObject(json, "result");
            if (jsonObject != null) {
                JSONArray resultArray = JsonUtils.optJSONArray(jsonObject, "closeStockList");
                if (resultArray != null) {
                    List<SimpleEntity> list = new ArrayList<SimpleEntity>();
                    SimpleEntity tradeOrder = null;
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        tradeOrder = new SimpleEntity();
                        tradeOrder.holdStatus = 2;
                        tradeOrder.applyJsonString(stockStr);
                        list.add(tradeOrder);
                    }
                    userDetail.setCloseStockList(list);
                    userDetail.setOk(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userDetail;
    }


    /*******************************************
     *
     * 获取用户详细信息
     *
     *******************************************/
    public static UserDetail getUserDetail(long uid)
            throws RequestException {
        // stat is parsed by UserStat, and each of the three ROI chart keys is parsed by
        // parseRoiChart. Any of these keys may be absent and its field is then left unset.
        String url = ApiUrls.userOverviewUrl(uid);
        UserDetail userDetail = new UserDetail();
        try {
            String content = RequestHelper.post(url,
                    null);
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                if (resultJson.has("stat")) {
                    UserStat userStat = new UserStat();
                    // stat is handed on as raw JSON text for UserStat.parseJson to read.
                    userStat.parseJson(resultJson.getString("stat"));
                    userDetail.setUserStat(userStat);
                }

                if (resultJson.has("roi_chart_1month")) {
                    JSONArray jsonArray = resultJson.getJSONArray("roi_chart_1month");
                    userDetail.setUser1MonthRois(parseRoiChart(jsonArray));
                }

                if (resultJson.has("roi_chart_6month")) {
                    JSONArray jsonArray = resultJson.getJSONArray("roi_chart_6month");
                   userDetail.setUser6MonthRois(parseRoiChart(jsonArray));
                }

                if (resultJson.has("roi_chart_1year")) {
                    JSONArray jsonArray = resultJson.getJSONArray("roi_chart_1year");
                    userDetail.setUser1YearRois(parseRoiChart(jsonArray));
                }

                // ok is reached once result is present and no JSONException came from the steps
                // above. parseRoiChart catches its own errors, so a malformed chart does not block
                // ok.
                userDetail.setOk(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userDetail;
    }


    /*******************************************
     *
     * 收益图表解析
     *
     *******************************************/
    private static RoiItem[] parseRoiChart(JSONArray jsonArray){
        // Each element must be a two-item array holding a label and a number; for example [["a",
        // 0.5]] gives one RoiItem with label "a" and roi 0.5f. The output array is sized up front,
        // so if pair i fails to parse, slot i holds a partly filled item and later slots stay
        // null. An empty input gives a zero-length array.
        int size = jsonArray.length();
        RoiItem[] result = new RoiItem[size];
        try {
            for(int i = 0; i < size; i ++){
                result[i] = new RoiItem();
                JSONArray pairArray = jsonArray.getJSONArray(i);
                result[i].label = pairArray.getString(0);
                // getDouble also accepts a numeric string, and the value is then narrowed to
                // float.
                result[i].roi = (float)pairArray.getDouble(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /*******************************************
     *
     * 获取用户详细
     *
     *******************************************/
    public static UserDetail getUserProfile(UserProfile3 userProfile3, LinkedHashMap<String, Object> params) throws RequestException{
        // A type value of "1" in params selects lookup by uid; any other or missing type selects
        // lookup by the trimmed, URL-encoded nickname. The type value must be a String or absent,
        // since any other type makes the cast throw ClassCastException.
        String url = null;
        if("1".equals((String) params.get("type"))){
            url = ApiUrls.userProfileUrl(String.valueOf(userProfile3.uid));
        }else {
            // nickname must be non-null on this path, because trim is called on it directly.
            String nickName = userProfile3.nickname.trim();
            String encodeName = UrlEncodeUtils.urlEncode(nickName);
            url = ApiUrls.userProfileUrl(encodeName);
        }
        UserDetail result = new UserDetail();
        try {
            // The same params, type included, are also posted as the request body.
            String content = RequestHelper.post(url, params);
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                if (resultJson.has("user")) {
                    result.setUser(JSON.parseObject(resultJson.getString("user"),
                            UserProfile2.class));
                    result.setOk(true);
                } else {
                    // A result without user gives an empty error text, with ok left at its
                    // default.
                    result.setError("");
                }
            } else if (json.has("msg")) {
                result.setOk(false);
                result.setError(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*******************************************
     *
     * 获取用户比赛信息
     *
     *******************************************/
    public static UserDetail getCompetitionInfo(LinkedHashMap<String, Object> params)
            throws RequestException {
        // Each section of result is optional and parsed on its own: competition, user, the order
        // list, the hold list (holdStatus 1), the closed list (holdStatus 2) and accounts as one
        // ScoreSummary. A JSONException in any section stops parsing there, so sections already
        // set are kept and ok is not set.
        String url = ApiUrls.competitionProfileUrl();
        UserDetail result = new UserDetail();
        try {
            String content = RequestHelper.post(url, params);
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                if (resultJson.has("competition")) {
                    CompetitionInfo userCompetition = JSON.parseObject(
                            resultJson.getString("competition"),
                            CompetitionInfo.class);
                    result.setUserCompetition(userCompetition);
                }
                if (resultJson.has("user")) {
                    result.setUser(JSON.parseObject(resultJson.getString("user"),
                            UserProfile2.class));
                }
                // Elements are read with getString, so each order reaches
                // TradeOrder2.applyJsonString as raw JSON text.
                if (resultJson.has("orderStockList")) {
                    List<TradeOrder2> tradeList = new ArrayList<TradeOrder2>();
                    TradeOrder2 tradeOrder = null;
                    JSONArray resultArray = resultJson.getJSONArray("orderStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        tradeOrder = new TradeOrder2();
                        tradeOrder.applyJsonString(stockStr);
                        tradeList.add(tradeOrder);
                    }
                    result.setOrderStockList(tradeList);
                }
                if (resultJson.has("holdStockList")) {
                    List<WatchlistStock> list = new ArrayList<WatchlistStock>();
                    WatchlistStock holderEntity = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("holdStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        holderEntity = new WatchlistStock();
                        holderEntity.holdStatus = 1;
                        holderEntity.applyJsonString(stockStr);
                        list.add(holderEntity);
                    }
                    result.setHoldStockList(list);
                }
                if (resultJson.has("closeStockList")) {
                    List<SimpleEntity> list = new ArrayList<SimpleEntity>();
                    SimpleEntity simpleEntity = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("closeStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        simpleEntity = new SimpleEntity();
                        simpleEntity.holdStatus = 2;
                        simpleEntity.applyJsonString(stockStr);
                        list.add(simpleEntity);
                    }
                    result.setCloseStockList(list);
                }

                // isNull rather than has, so an explicit JSON null for accounts is skipped just
                // like a missing key.
                if (!resultJson.isNull("accounts")) {
                    ScoreSummary simulatingAccount = JSON.parseObject(
                            resultJson.getString("accounts"),
                            ScoreSummary.class);
                    result.setCompetitionAccount(simulatingAccount);
                }

                // ok is set even when result holds none of the expected sections.
                result.setOk(true);
            } else if (json.has("msg")) {
                result.setOk(false);
                result.setError(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*******************************************
     *
     * 获取用户持仓列表
     *
     *******************************************/
    public static UserDetail getUserSummary(long uid)
            throws RequestException {
        // Uses the same section layout as getCompetitionInfo, but stat becomes a SimpleStat and
        // accounts is read as an object keyed by market.
        String url = ApiUrls.userInventoryUrl(uid);
        // params stays null, so the POST carries no form fields and uid reaches the server only
        // through the URL.
        LinkedHashMap<String, Object> params = null;
        UserDetail result = new UserDetail();
        try {
            String content = RequestHelper.post(url, params);
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                if (resultJson.has("stat")) {
                    String statStr = resultJson.getString("stat");
                    SimpleStat simpleStat = new SimpleStat();
                    simpleStat.parseJson(statStr);
                    result.setUserSimpleStat(simpleStat);
                }
                if (resultJson.has("orderStockList")) {
                    List<TradeOrder2> tradeList = new ArrayList<TradeOrder2>();
                    TradeOrder2 tradeOrder = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("orderStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        tradeOrder = new TradeOrder2();
                        tradeOrder.applyJsonString(stockStr);
                        tradeList.add(tradeOrder);
                    }
                    result.setOrderStockList(tradeList);
                }
                if (resultJson.has("holdStockList")) {
                    List<WatchlistStock> list = new ArrayList<WatchlistStock>();
                    WatchlistStock holderEntity = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("holdStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        holderEntity = new WatchlistStock();
                        holderEntity.holdStatus = 1;
                        holderEntity.applyJsonString(stockStr);
                        list.add(holderEntity);
                    }
                    result.setHoldStockList(list);
                }
                if (resultJson.has("closeStockList")) {
                    List<SimpleEntity> list = new ArrayList<SimpleEntity>();
                    SimpleEntity simpleEntity = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("closeStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        simpleEntity = new SimpleEntity();
                        simpleEntity.holdStatus = 2;
                        simpleEntity.applyJsonString(stockStr);
                        list.add(simpleEntity);
                    }
                    result.setCloseStockList(list);
                }
                if (!resultJson.isNull("accounts")) {
                    // Accounts are gathered in cn, hk, us order, and missing or null keys are
                    // skipped, so an index does not name a market: with only hk and us present, hk
                    // sits at 0. accounts must be a JSON object here, since any other type throws
                    // JSONException and ends parsing.
                    List<HoldSummary> tempList = new ArrayList<HoldSummary>();
                    JSONObject accountsJson = resultJson
                            .getJSONObject("accounts");
                    if (!accountsJson.isNull("cn")) {
                        HoldSummary simulatingAccount = JSON.parseObject(
                                accountsJson.getString("cn"),
                                HoldSummary.class);
                        tempList.add(simulatingAccount);
                    }
                    if (!accountsJson.isNull("hk")) {
                        HoldSummary simulatingAccount = JSON.parseObject(
                                accountsJson.getString("hk"),
                                HoldSummary.class);
                        tempList.add(simulatingAccount);
                    }
                    if (!accountsJson.isNull("us")) {
                        HoldSummary simulatingAccount = JSON.parseObject(
                                accountsJson.getString("us"),
                                HoldSummary.class);
                        tempList.add(simulatingAccount);
                    }
                    // When no market was present, accounts is left unset instead of being given a
                    // zero-length array.
                    if(tempList.size()>0){
                        HoldSummary[] arr = new HoldSummary[tempList.size()];
                        tempList.toArray(arr);
                        result.setAccounts(arr);
                    }
                }
                result.setOk(true);
            } else if (json.has("msg")) {
                result.setOk(false);
                result.setError(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /*******************************************
     *
     * 获取用户基本信息
     *
     *******************************************/
    public static UserDetail getUserBasicInfo(long uid) throws RequestException {
        // Region 0 is the value passed on for this default lookup.
        return getUserBasicInfoByRegion(uid, 0);
    }



    public static UserDetail getUserBasicInfoByRegion(long uid, int region)
            throws RequestException {
        UserDetail result = new UserDetail();
        // uid is used both in the URL and as a form field, and region is sent next to it.
        String url = ApiUrls.userMyselfV350Url(uid);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", uid);
        params.put("region", region);
        // The request sits outside the try, so RequestException reaches the caller. Only
        // result.user is read; a msg reply is not turned into an error text, and ok stays unset.
        String content = RequestHelper.post(url, params);
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                if (resultJson.has("user")) {
                    result.setUser(JSON.parseObject(resultJson.getString("user"),
                            UserProfile2.class));
                    result.setOk(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*******************************************
     *
     * 获取用户模拟炒股账户信息
     *
     *******************************************/
    public static UserDetail getSimulateHoldDetail(long uid, int account_type, int page) throws RequestException{
        // Parses the same stat, order, hold and closed sections as getUserSummary, for one account
        // type and page. A single account object is read into TradeEarnInfo in place of the
        // per-market accounts.
        String url = ApiUrls.userInventoryV350Url(uid);
        UserDetail result = new UserDetail();
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("uid", uid);
            params.put("type", account_type);
            params.put("page", page);
            String content = RequestHelper.post(url, params);
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                JSONObject resultJson = json.getJSONObject("result");
                if (resultJson.has("stat")) {
                    String statStr = resultJson.getString("stat");
                    SimpleStat simpleStat = new SimpleStat();
                    simpleStat.parseJson(statStr);
                    result.setUserSimpleStat(simpleStat);
                }
                if (resultJson.has("orderStockList")) {
                    List<TradeOrder2> tradeList = new ArrayList<TradeOrder2>();
                    TradeOrder2 tradeOrder = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("orderStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        tradeOrder = new TradeOrder2();
                        tradeOrder.applyJsonString(stockStr);
                        tradeList.add(tradeOrder);
                    }
                    result.setOrderStockList(tradeList);
                }
                if (resultJson.has("holdStockList")) {
                    List<WatchlistStock> list = new ArrayList<WatchlistStock>();
                    WatchlistStock holderEntity = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("holdStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        holderEntity = new WatchlistStock();
                        holderEntity.holdStatus = 1;
                        holderEntity.applyJsonString(stockStr);
                        list.add(holderEntity);
                    }
                    result.setHoldStockList(list);
                }
                if (resultJson.has("closeStockList")) {
                    List<SimpleEntity> list = new ArrayList<SimpleEntity>();
                    SimpleEntity simpleEntity = null;
                    JSONArray resultArray = resultJson
                            .getJSONArray("closeStockList");
                    for (int i = 0; i < resultArray.length(); i++) {
                        String stockStr = resultArray.getString(i);
                        simpleEntity = new SimpleEntity();
                        simpleEntity.holdStatus = 2;
                        simpleEntity.applyJsonString(stockStr);
                        list.add(simpleEntity);
                    }
                    result.setCloseStockList(list);
                }
                // The key here is the singular account, skipped when it is missing or JSON null.
                if (!resultJson.isNull("account")) {
                    TradeEarnInfo simulatingAccount = JSON.parseObject(
                            resultJson.getString("account"),
                            TradeEarnInfo.class);
                    result.setSimulateHoldAccountDetail(simulatingAccount);
                }
                result.setOk(true);
            } else if (json.has("msg")) {
                result.setOk(false);
                result.setError(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*******************************************
     *
     * 获取模拟账户市场分类已平仓股
     *
     *******************************************/
    public static UserDetail getCloseStockByType(long uid, int marketType, int page) throws RequestException{
        // uid and page go into the URL, and the market type is posted as type. result is expected
        // as a bare array, unlike getCloseStockPage, which reads the list from
        // result.closeStockList.
        String url = ApiUrls.userStockCloseV350Url(uid, page);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("type", marketType);
        UserDetail userDetail = new UserDetail();
        try {
            String content = RequestHelper.post(url, params);
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                List<SimpleEntity> list = new ArrayList<SimpleEntity>();
                SimpleEntity simpleEntity = null;
                JSONArray resultArray = json.getJSONArray("result");
                for (int i = 0; i < resultArray.length(); i++) {
                    String stockStr = resultArray.getString(i);
                    simpleEntity = new SimpleEntity();
                    simpleEntity.holdStatus = 2;
                    simpleEntity.applyJsonString(stockStr);
                    list.add(simpleEntity);
                }
                // ok is reached only if every element parsed, and an empty array still gives ok
                // true with an empty list.
                userDetail.setCloseStockList(list);
                userDetail.setOk(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userDetail;
    }


    /*****************************
     *
     * 获取分页数据
     *
     *****************************/
    public static TradeStockListResponse getPagedData(long uid,int size,int page) throws RequestException{
        // size and page are posted as form fields, and uid travels in the URL.
        String url = ApiUrls.userTradeListUrl(uid);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("size",size);
        params.put("page",page);

        // Parsing is handed to ResultParser.postForResult with TradeStockListResponse as the
        // target class, so none of the result/msg handling above applies here.
        return ResultParser.postForResult(url, params, TradeStockListResponse.class);
    }

}

/*
 * Groups the settings-related server calls, each building its URL from ApiUrls and sending it
 * through RequestHelper. Some calls parse the JSON reply into entity objects or an ok flag. The
 * device report and the push settings save send their parameters and mark success without reading
 * the reply. Request failures surface as RequestException, while JSON parse failures are printed
 * and become an unset or false ok flag or a null result.
 */
package com.cydavo.app.setting;

import android.content.Context;

import com.cydavo.app.entry.PushSettings;
import com.cydavo.app.entry.SystemMessage;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingApi {

    public void saveSettings(LinkedHashMap params) throws RequestException {
        // The reply is discarded, so success means only that the request did not throw.
        RequestHelper.get(ApiUrls.feedbackUrl(), params);
    }

    public MessageListData getOrderMessages(long orderId, int page) throws RequestException {
        String url = ApiUrls.userMessagesPagedUrl(orderId, page);
        String respond = RequestHelper.post(url, null);
        MessageListData listData = new MessageListData();
        try {
            // MessageListData parses the reply itself; a null object or a missing result key
            // returns the list data with no list and ok unset.
            JSONObject jsObj = listData.parseJson(respond);
            if (jsObj == null || !jsObj.has("result")) {
                return listData;
            }

            JSONArray jsArray = jsObj.getJSONArray("result");
            ArrayList list = new ArrayList();
            int length = jsArray.length();
            for (int i = 0; i < length; i++) {
                String messageString = jsArray.getString(i);
                SystemMessage sysMsg = new SystemMessage();
                sysMsg.fromJson(messageString);
                list.add(sysMsg);
            }
            // The list and ok flag are set only after all messages have parsed, so one bad entry
            // leaves both unset.
            listData.list = list;

            listData.setOk(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listData;
    }

    public PushSettings getPushSettings() throws RequestException {
        PushSettings settings = null;
        String url = ApiUrls.attentionConfigUrl();
        String respond = RequestHelper.post(url, null);
        try {
            settings = new PushSettings();
            settings.parseJson(respond);
        } catch (JSONException e) {
            e.printStackTrace();
            // The partly filled object is dropped, so bad JSON gives callers null rather than
            // half-parsed settings.
            settings = null;
        }
        return settings;
    }

    public MessageResponse savePushSettings(PushSettings settings) throws RequestException {
        MessageResponse response = new MessageResponse();
        String url = ApiUrls.attentionConfigUrl();
        LinkedHashMap params = new LinkedHashMap();
        params.put("market_open", settings.marketOpen);
        params.put("follow_push", settings.followPush);
        params.put("order_done", settings.orderDone);
        params.put("blog_push", settings.blogPush);
        params.put("focus_trade_push", settings.focusTrade);
        params.put("price_change", settings.stockPrice);
        RequestHelper.get(url, params);
        // Ok is set whenever the GET returned without throwing; the server reply is not checked.
        response.setOk(true);
        return response;
    }

    public MessageResponse reportDeviceInfo(Context context) throws RequestException {
        MessageResponse response = new MessageResponse();
        String url = ApiUrls.userAppInitUrl();
        LinkedHashMap params = new LinkedHashMap();
        String mobileInfo = ScreenUtils.getUniqueKey(context);
        String deviceId = ScreenUtils.getDeviceId(context);
        params.put("device_id", deviceId);
        params.put("sys_version", android.os.Build.VERSION.RELEASE);
        params.put("model", android.os.Build.MODEL);
        params.put("unique_key", mobileInfo);
        // Sent as 1 or 0 rather than as a boolean.
        params.put("is_sim", ScreenUtils.isSim(context) ? 1 : 0);
        RequestHelper.get(url, params);
        response.setOk(true);
        return response;
    }

    public MessageResponse unbindDevice(long userId) throws RequestException {
        String url = ApiUrls.deleteAllMessagesUrl(userId);
        MessageResponse msgResponse = new MessageResponse();
        String respond = RequestHelper.get(url, null);
        try {
            JSONObject jsObj = new JSONObject(respond);
            if (jsObj.has("result")) {
                msgResponse.setOk(true);
            } else if (jsObj.has("msg")) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without a result key leaves ok unset, while a parse error sets it to false
            // explicitly.
            msgResponse.setOk(false);
        }
        return msgResponse;
    }
}

/*
 * Sends push settings as GET parameters and reports success whenever the JSON reply has a "result"
 * key, whatever its value.
 */
package com.cydavo.app.setting;

import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PushSettingApi {

    public MessageResponse updatePushSettings(LinkedHashMap params) {
        String url = ApiUrls.reportUrl();
        MessageResponse msgResponse = new MessageResponse();
        // Every exception, including request failures, is caught here, so callers never see an
        // error; they only get ok unset.
        try {
            String respond = RequestHelper.get(url, params);
            JSONObject jsonObj = new JSONObject(respond);
            if (jsonObj.has("result")) {
                msgResponse.setOk(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgResponse;
    }
}

package com.cydavo.app.social.live;

import android.text.TextUtils;

import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

/**
 * Requests of a live channel's viewpoint list.
 */
class ViewpointLoader {

    /**
     * A page of the channel's viewpoints; a null lastId asks for the newest, otherwise the page
     * continues after that viewpoint.
     */
    static ViewPointListResult loadViewPoints(String channelId, String lastId) throws RequestException {
        // A LinkedHashMap keeps channel_id ahead of time in the posted parameters.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("channel_id", channelId);
        // An empty lastId counts like null: time is left out and the newest page is asked for.
        if (!TextUtils.isEmpty(lastId)) {
            params.put("time", lastId);
        }
        return ResultParser.postForResult(ApiUrls.channelOpinionsUrl(), params, ViewPointListResult.class);
    }
}

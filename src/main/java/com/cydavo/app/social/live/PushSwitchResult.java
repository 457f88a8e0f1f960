package com.cydavo.app.social.live;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

/**
 * The reply to a channel push switch: the push state now in force ("is_push").
 */
public class PushSwitchResult extends BaseResponse {

    private static final long serialVersionUID = -6218816385262870101L;

    public boolean pushEnabled;

    @JSONField(name = "is_push")
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    @JSONField(name = "is_push")
    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}

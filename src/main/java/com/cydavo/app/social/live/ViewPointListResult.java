package com.cydavo.app.social.live;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.api.model.ViewpointListResponse;
import com.cydavo.app.entry.ChannelInfo;

/**
 * A live channel's viewpoint list: the list reply of ViewpointListResponse, with the channel it
 * belongs to ("channel"), whose push state and anchor may have changed.
 */
public class ViewPointListResult extends ViewpointListResponse {

    private static final long serialVersionUID = 2417353466212954703L;

    private ChannelInfo channel;

    @JSONField(name = "channel")
    public ChannelInfo getChannel() {
        return channel;
    }

    @JSONField(name = "channel")
    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }
}

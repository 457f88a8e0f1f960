package com.cydavo.app.social.live;

import com.cydavo.app.api.model.ViewpointListResponse;

/**
 * A live channel's viewpoint list (the name this package's callers give it): the list reply of
 * ViewpointListResponse, whose getChannel() carries the channel with its push state and anchor.
 */
public class ViewPointListResult extends ViewpointListResponse {

    /**
     * A fixed value, so serialized lists stay readable after the class changes.
     */
    private static final long serialVersionUID = 2417353466212954703L;
}

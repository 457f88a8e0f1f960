/*
 * Opens the detail screen of one hot viewpoint in a channel's header; each header item gets its
 * own listener holding its Status.
 */
package com.cydavo.app.social.live;

import android.content.Intent;
import android.view.View;

import com.cydavo.app.entry.Status;
import com.cydavo.app.social.ViewpointDetailNewActivity;

/**
 * Opens the detail page of a hot viewpoint in the channel's header.
 */
class HotViewPointClickListener implements View.OnClickListener {

    final ChannelOpinionListActivity activity;

    private final Status viewPoint;

    HotViewPointClickListener(ChannelOpinionListActivity activity, Status viewPoint) {
        this.activity = activity;
        this.viewPoint = viewPoint;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ViewpointDetailNewActivity.class);
        // The detail page is told which viewpoint to show by the status's timelineId under the
        // VIEW_POINT_ID key.
        intent.putExtra("VIEW_POINT_ID", viewPoint.timelineId);
        activity.startActivity(intent);
    }
}

/*
 * Opens the viewpoint detail screen for the one Status captured when this listener was built. Its
 * timelineId is passed as the VIEW_POINT_ID extra.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.view.View;

import com.cydavo.app.entry.Status;

class ViewpointDetailClickListener implements View.OnClickListener {

    final ViewpointListNewActivity activity;

    private final Status viewpoint;

    ViewpointDetailClickListener(ViewpointListNewActivity activity, Status viewpoint) {
        this.activity = activity;
        this.viewpoint = viewpoint;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ViewpointDetailNewActivity.class);
        // timelineId is read at click time, not at construction. So any change to it before the
        // tap is what gets sent.
        intent.putExtra("VIEW_POINT_ID", viewpoint.timelineId);
        activity.startActivity(intent);
    }

}

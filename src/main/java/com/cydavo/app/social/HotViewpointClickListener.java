/*
 * Opens the detail screen for one hot viewpoint when its header item is tapped, passing that
 * viewpoint's timelineId under the VIEW_POINT_ID extra, and starts it through the fragment, which
 * must still be attached.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.view.View;

import com.cydavo.app.entry.Status;

class HotViewpointClickListener implements View.OnClickListener {
    final SocialIndexFragment fragment;
    private final Status viewpoint;

    HotViewpointClickListener(SocialIndexFragment fragment, Status viewpoint) {
        this.fragment = fragment;
        this.viewpoint = viewpoint;
    }

    @Override
    public void onClick(View v) {
        final Intent detailIntent = new Intent(fragment.getActivity(),
                ViewpointDetailNewActivity.class);
        detailIntent.putExtra("VIEW_POINT_ID",
                viewpoint.timelineId);
        fragment.startActivity(detailIntent);
    }
}

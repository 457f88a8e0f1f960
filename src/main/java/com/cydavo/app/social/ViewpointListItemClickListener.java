/*
 * Opens the detail screen for a tapped row of the activity's viewpoint list. It subtracts header
 * views from the position to index viewpoints and stores that index as selectedPosition.
 */
package com.cydavo.app.social;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.Status;

class ViewpointListItemClickListener implements AdapterView.OnItemClickListener {

    final ViewpointListNewActivity activity;

    ViewpointListItemClickListener(ViewpointListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With 2 headers, position 2 is viewpoints index 0. Header taps and rows past the data
        // fail the range check and are ignored.
        int offset = position - activity.listView.getHeaderViewsCount();
        if (offset >= 0 && offset < activity.viewpoints.size()) {
            Status v = (Status) activity.viewpoints.get(offset);
            ViewPointTextHelper.startViewPointDetail(activity, v);
            activity.selectedPosition = offset;
        }
    }
}

/*
 * Opens the detail screen for a tapped row in a viewpoint list fragment. It maps the row position
 * past the header views to an index in the fragment's dataList and records that index as
 * selectedPosition.
 */
package com.cydavo.app.social;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavo.app.entry.Status;

class SocialListItemClickListener implements AdapterView.OnItemClickListener {

    final BaseViewPointListFragment activity;

    private final ListView listView;

    SocialListItemClickListener(BaseViewPointListFragment activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps are ignored entirely while listNeedsAdapter is set.
        if (!activity.listNeedsAdapter) {
            // Header rows shift positions. With 1 header, position 3 maps to index 2. A tapped
            // header gives a negative offset and fails the range check.
            int offset = position - listView.getHeaderViewsCount();
            if (offset >= 0 && offset < activity.dataList.size()) {
                Status v = (Status) activity.dataList.get(offset);
                ViewPointTextHelper.startViewPointDetail(activity.activity, v);
                activity.selectedPosition = offset;
            }
        }
    }
}

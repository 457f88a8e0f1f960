/*
 * Passes item clicks from the list to onListItemClick on the fragment, skipping clicks on header
 * rows.
 */
package com.cydavo.app.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavo.app.views.listener.SafeItemClickListener;

class ListItemClickListener2 extends SafeItemClickListener {

    final BaseListViewFragment fragment;

    ListItemClickListener2(BaseListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        int p = position - ((ListView) parent).getHeaderViewsCount();
        if (p >= 0) {
            // The check uses the header-adjusted p, but the fragment receives the raw position,
            // header rows included.
            fragment.onListItemClick((ListView) parent, view, position, id);
        }
    }
}

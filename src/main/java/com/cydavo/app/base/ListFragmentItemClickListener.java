/*
 * Passes item clicks to the fragment's onListItemClick with positions counted from the first data
 * row, skipping header rows.
 */
package com.cydavo.app.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavo.app.views.listener.SafeItemClickListener;

class ListFragmentItemClickListener extends SafeItemClickListener {

    final BaseListFragment fragment;

    ListFragmentItemClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        int p = position - ((ListView) parent).getHeaderViewsCount();
        // Example: two headers and position 1 give -1, which is ignored; position 4 gives 2.
        if (p >= 0) {
            fragment.onListItemClick((ListView) parent, view, p, id);
        }
    }
}

package com.cydavo.app.views.listview;

import android.widget.ListAdapter;

// 普通的LoadMoreListView中需要用到的Task.
class NormalLoadMoreChecker implements Runnable {

    /** The list view. */
    final NormalLoadMoreListView listView;

    /**
     * Instantiates a new checker task.
     * 
     * @param listView the list view
     */
    NormalLoadMoreChecker(NormalLoadMoreListView listView) {
        this.listView = listView;
    }

    /**
     * Run.
     */
    @Override
    public void run() {
        // Resets the footer only when the last adapter row is visible. With no adapter set,
        // nothing happens.
        ListAdapter adapter = this.listView.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            if (this.listView.getLastVisiblePosition() == count - 1) {
                this.listView.resetFooter();
            }
        }
    }
}

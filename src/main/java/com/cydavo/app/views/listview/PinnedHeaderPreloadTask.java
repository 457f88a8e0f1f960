package com.cydavo.app.views.listview;

// PinnedHeaderLoadMoreListView中需要用到的Task.
class PinnedHeaderPreloadTask implements Runnable {

    /** The list view. */
    final PinnedHeaderLoadMoreListView listView;

    /**
     * Instantiates a new preload task.
     * 
     * @param listView the list view
     */
    PinnedHeaderPreloadTask(PinnedHeaderLoadMoreListView listView) {
        this.listView = listView;
    }

    /**
     * Run.
     */
    @Override
    public void run() {
        // Shows the loading footer only while rows remain below the visible area. An adapter must
        // already be set.
        if (listView.loadMoreEnabled && listView.getLastVisiblePosition() < listView.getAdapter().getCount() - 1) {
            listView.showLoadingFooter();
        }
    }
}

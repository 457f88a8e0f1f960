package com.cydavo.app.views.listview;

// 隐藏PinnedHeaderLoadMoreListView中的底部View的Task.
class PinnedHeaderLoadMoreTask implements Runnable {

    /** The list view. */
    final PinnedHeaderLoadMoreListView listView;

    /**
     * Instantiates a new task.
     * 
     * @param listView the list view
     */
    PinnedHeaderLoadMoreTask(PinnedHeaderLoadMoreListView listView) {
        this.listView = listView;
    }

    /**
     * Run.
     */
    @Override
    public void run() {
        // Hides the footer content only once the last adapter row is visible. An adapter must
        // already be set.
        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            listView.hideFooterContent();
        }
    }
}

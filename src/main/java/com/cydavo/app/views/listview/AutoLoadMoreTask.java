/*
 * Runnable that shows the list's loading footer, but only while load-more is enabled and the
 * adapter's last item is not yet visible.
 */
package com.cydavo.app.views.listview;

/**
 * 延迟执行的任务：可加载更多且最后一项尚未可见时，调用showLoadingFooter()
 */
class AutoLoadMoreTask implements Runnable {
    final NormalLoadMoreListView listView;

    AutoLoadMoreTask(NormalLoadMoreListView listView) {
	this.listView = listView;
    }

    @Override
    public void run() {
	if (listView.loadMoreEnabled && listView.getLastVisiblePosition() < listView.getAdapter().getCount() - 1) {
	    listView.showLoadingFooter();
	}
    }
}

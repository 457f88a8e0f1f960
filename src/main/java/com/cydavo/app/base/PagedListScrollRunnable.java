/*
 * Scrolls the paged list so that row 1, the first below its header, sits savedPosition pixels from
 * the top, using the value read when it runs.
 */
package com.cydavo.app.base;

class PagedListScrollRunnable implements Runnable {

    final BasePagedListFragment fragment;

    PagedListScrollRunnable(BasePagedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getListView().setSelectionFromTop(1, fragment.savedPosition);
    }
}

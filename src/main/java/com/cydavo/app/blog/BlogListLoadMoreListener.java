/*
 * Forwards the list's load-more callback to the activity's loadMoreData, so paging stays in the
 * activity.
 */
package com.cydavo.app.blog;

import com.cydavo.app.views.listview.OnLoadMoreListener;

class BlogListLoadMoreListener implements OnLoadMoreListener {

    final BlogListActivity activity;

    BlogListLoadMoreListener(BlogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreData();

    }

}

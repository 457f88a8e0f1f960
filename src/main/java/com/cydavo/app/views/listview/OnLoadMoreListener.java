/*
 * Callback with one method, onLoadMore, taking no arguments and returning nothing.
 */
package com.cydavo.app.views.listview;

/**
 * 加载更多的回调接口.
 */
public interface OnLoadMoreListener {
    public void onLoadMore();
}

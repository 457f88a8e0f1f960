/*
 * Adds paging to the swipe-refresh list: the first load and every refresh fetch page 1, and each
 * load-more request fetches the page after pageNumber. pageNumber is the number of the last page
 * shown and goes back to 1 whenever page 1 arrives with data. An empty first page or a result that
 * isLastPage accepts turns loading more off; any other result goes to onPageLoaded with its page
 * number and the list schedules its next load. createListView inflates the load-more layout, which
 * onCreate requires when it casts the list.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.views.listview.OnLoadMoreListener;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

/**
 * 通用可刷新列表Activity with 可加载(更多)列表
 * 
 */
public abstract class LoadMoreListActivity extends SwipeRefreshListActivity
        implements OnLoadMoreListener {

    private int pageNumber = 0;

    private NormalLoadMoreListView loadMoreListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadMoreListView = (NormalLoadMoreListView) getListView();

        loadMoreListView.setLoadMoreListener(this);
    }


    @Override
    protected ListView createListView(LayoutInflater inflater, ViewGroup parent) {
        return (ListView) inflater.inflate(
                R.layout.listview_loadmore, parent,
                false);
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        loadMoreListView.setLoadMoreEnabled(enabled);
    }

    @Override
    public void onLoadMore() {
        // A request is skipped while another load is already running.
        if (!loadingInProgress) {
            loadMoreData();
        }
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return loadPage(1);
    }

    @Override
    protected void onDataLoaded(BaseResponse result) {
        if (isEmptyData(result)) {
            setLoadMoreEnabled(false);
        } else {
            pageNumber = 1;
            setLoadMoreEnabled(true);
            onPageLoaded(pageNumber, result);
            loadMoreListView.scheduleLoadMore();
        }
    }

    /**
     * 实现该方法对某一页结果进行解析和处理<br>
     * 
     * @param pageNumber
     * @param result
     */
    protected abstract void onPageLoaded(int pageNumber, BaseResponse result);

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return loadPage(1);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse result) {
        super.onRefreshSuccess(result);
        if (isEmptyData(result)) {
            setLoadMoreEnabled(false);
        } else {
            pageNumber = 1;
            setLoadMoreEnabled(true);
            onPageLoaded(pageNumber, result);
            loadMoreListView.scheduleLoadMore();
        }
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        // For example, with page 3 shown this asks for page 4.
        return loadPage(pageNumber + 1);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse result) {
        // A result judged to be the last page turns loading off without reaching onPageLoaded, and
        // pageNumber keeps its value.
        if (isLastPage(result)) {
            setLoadMoreEnabled(false);
        } else {
            pageNumber++;
            setLoadMoreEnabled(true);
            loadMoreListView.scheduleLoadMore();
            onPageLoaded(pageNumber, result);
            loadMoreListView.scheduleLoadMore();
        }
    }

    @Override
    protected void onLoadMoreError() {
        super.onLoadMoreError();
        // The parent's error handling runs first, then the list's load-more state is set back to
        // idle.
        loadMoreListView.setLoadMoreIdle(true);
    }

    protected abstract boolean isLastPage(BaseResponse result);

    protected abstract BaseResponse loadPage(int page) throws RequestException;

    
}

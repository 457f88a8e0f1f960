/*
 * Base activity for a paged list screen with a title bar and a NormalLoadMoreListView. Subclasses
 * fetch pages through requestData and merge results through setResultData, and an adapter over
 * dataList then redraws. The first load and each refresh request page 1; after a refresh the page
 * counter is reset to 2, and each successful load-more advances it. The bits returned by getFlags
 * turn refresh, load more and item clicks on or off. The package-private listener classes call
 * back into its fields.
 */
package com.cydavo.app.base.list;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSimpleListActivity extends SwipeRefreshActivity implements
        ViewHolderFactory {
    /**
     * REFRESH_MODE is the first page number and LOAD_MORE_MODE the page after it; page starts at
     * the first page.
     */
    private static int REFRESH_MODE = 1, LOAD_MORE_MODE = 2;
    protected SimpleListAdapter adapter;
    protected NormalLoadMoreListView listView;
    public List dataList = new ArrayList();
    private int page = REFRESH_MODE;

    /**
     * The bit values are 1, 2 and 4. A subclass returning only FLAG_REFRESH from getFlags, which
     * is 1, turns off load more and item clicks.
     */
    protected int FLAG_REFRESH = 0b0001;
    protected int FLAG_LOAD_MORE = 0b0010 << 0;
    protected int FLAG_ITEM_CLICK = 0b0010 << 1;

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_title_bar, container, false);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        listView = new NormalLoadMoreListView(this);
        initListView();
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedsReload(true);
        // Double-tapping the title text scrolls the list to the top; the handler is skipped when
        // the header has no such view.
        View tv = findView(R.id.title_bar_title_tv);
        if(tv!=null){
            final GestureDetector detector = new GestureDetector(this,
                    new DoubleTapToTopListener(this));
            tv.setOnTouchListener(new GestureTouchListener(this, detector));
        }

    }

    private void initListView() {
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));
        listView.setOnScrollListener(new ListScrollListener(this));

        if (isLoadMoreEnabled()) {
            listView.setLoadMoreListener(new LoadMoreTriggerListener(this));
        } else {
            // With load more off, the list's own load-more trigger is turned off too.
            listView.setLoadMoreEnabled(false);
        }
        if (isItemClickEnabled()) {
            listView.setOnItemClickListener(new ItemClickListener(this));
        }
    }

    /**
     * 点击
     */
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {
    }

    protected int getFlags() {
        return FLAG_REFRESH | FLAG_LOAD_MORE | FLAG_ITEM_CLICK;
    }

    /**
     * 是否开启条目判断功能
     */
    private boolean isItemClickEnabled() {
        // With the default flags, 7 & 4 = 4, which is greater than 0, so clicks are enabled.
        return (getFlags() & FLAG_ITEM_CLICK) > 0;
    }

    /**
     * 是否开启加载更多功能
     */
    private boolean isLoadMoreEnabled() {
        return (getFlags() & FLAG_LOAD_MORE) > 0;
    }

    /**
     * 是否开启刷新
     */
    final boolean isRefreshEnabled() {
        // Package-private so that ListScrollListener can check it on every scroll.
        return (getFlags() & FLAG_REFRESH) > 0;
    }

    // ///////////////////////////////////////////////////////////////
    // /////////////////// List data load //////////////////////
    // ///////////////////////////////////////////////////////////////

    private BaseResponse loadFirstPage() throws RequestException {
        return requestData(REFRESH_MODE);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        // The first load and a pull-to-refresh both ask for page 1.
        return loadFirstPage();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return loadFirstPage();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        // Load more asks for the current counter, which is only advanced by a non-empty result.
        return requestData(page);
    }

    /** null / not ok / no more data will be empty data **/
    @Override
    protected boolean isEmptyData(BaseResponse result) {
        // A last-page response counts as empty, so onLoadMoreSuccess turns load more off and shows
        // the no-more-data toast instead of appending it.
        return result == null || !result.isOk() || isNoMoreData(result);
    }

    @Override
    protected void showNoData() {
        // The empty view is placed 158 dp below the top, converted to pixels for this screen.
        int marginTop = AppUtils.dpToPx((Context) this, 158);
        showEmptyView(-1, marginTop);
    }

    @Override
    protected void setEmptyView(View emptyView) {
        // The empty state stops the spinner and turns load more off before filling the text and
        // wiring the action button to bindTitleBar.
        setRefreshing(false);
        listView.setLoadMoreEnabled(false);
        TextView tv = (TextView) ViewInjector2.findView(emptyView, R.id.empty_text_tv);
        Button btn = (Button) ViewInjector2.findView(emptyView, R.id.empty_action_btn);
        tv.setText(getEmptyText());
        btn.setText(getEmptyActionText());
        onEmptyButtonCreated(btn);
        btn.setOnClickListener(new EmptyActionClickListener(this));
        CardPaddingUtils.applyCardStyleByFlag(emptyView, true);
    }

    protected String getEmptyText() {
        return "No Data";
    }

    protected String getEmptyActionText() {
        return "No DATA";
    }

    public void onEmptyButtonCreated(Button button) {

    }

    protected void bindTitleBar(View self) {

    }

    @Override
    protected void onDataLoaded(BaseResponse msg) {
        // Example: page starts at 1, the first load requests page 1, and a non-empty result moves
        // page to 2.
        if (!isEmptyData(msg)) {
            setResultData(true, msg);
            updateAdapter();
            page++;
        }
    }

    private void updateAdapter() {
        // The adapter is built on the first non-empty result and keeps the dataList object it was
        // given. setResultData should therefore change dataList in place, because assigning a new
        // list would leave the adapter showing the old one.
        if (adapter == null) {
            adapter = createAdapter();
            listView.setAdapter(adapter);
            if (!isLoadMoreEnabled()) {
                listView.hideFooter();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        if (isLoadMoreEnabled()) {
            listView.scheduleLoadMore();
        }
    }

    protected SimpleListAdapter createAdapter() {
        return new SimpleListAdapter(this, dataList);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse msg) {
        super.onRefreshSuccess(msg);

        if (!isEmptyData(msg)) {
            setResultData(true, msg);
            updateAdapter();
            // After a refresh the next load-more always asks for page 2, however far the list had
            // been loaded before.
            page = LOAD_MORE_MODE;
            if (dataList.size() > 0) {
                listView.setSelection(0);
            }
            // Load more is turned back on, since an earlier empty view or last page may have
            // turned it off.
            listView.setLoadMoreEnabled(true);
        }
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        ToastUtils.showToast(this, R.string.refresh_failed);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse msg) {
        if (!isEmptyData(msg)) {
            // False tells setResultData to append rather than replace.
            setResultData(false, msg);
            updateAdapter();
            page++;
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
            ToastUtils.showToast(this, R.string.no_more_data);
        }
    }

    @Override
    protected void onLoadMoreError() {
        // page is not advanced on failure, so the next attempt requests the same page again.
        ToastUtils.showToast(this, R.string.loadmore_failed);
    }

    /**
     * refresh is true for the first load and for refreshes, and false for appended pages.
     */
    protected abstract void setResultData(boolean refresh, BaseResponse msg);

    protected abstract BaseResponse requestData(int page) throws RequestException;

    protected abstract boolean isNoMoreData(BaseResponse response);

}

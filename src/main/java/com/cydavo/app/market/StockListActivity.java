/*
 * Shows a paged list of stocks, either for one industry board when the intent carries one or for a
 * numbered list type and region, and lets the user reverse the sort. readIntent picks the source
 * and whether rows appear under pinned section headers or as a plain list. setupTitle turns that
 * choice into a PageLink whose URL every request uses. Requests go through StockListLoader with
 * page and orderby parameters. First loads and refreshes ask for page 1, load-more asks for page +
 * 1, and page advances only when that returns rows. The sort action flips descending, may swap
 * list types 0 and 1, resets paging and reloads.
 */
package com.cydavo.app.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.entry.PageLink;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.market.adapter.GroupedStockAdapter;
import com.cydavo.app.market.adapter.StockListAdapter2;
import com.cydavo.app.request.RequestBuilder;
import com.cydavo.app.api.model.StockListHolder;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listener.ActionCallback;
import com.cydavo.app.views.listener.SafeItemClickListener;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.views.listview.PinnedHeaderListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class StockListActivity extends SwipeRefreshActivity implements
        View.OnClickListener, ActionCallback {

    BaseAdapter adapter;

    private NormalLoadMoreListView listView;

    private ImageView rightIcon;

    private ProgressBar progressBar;

    /**
     * Current rows in display order. It is refilled in place on each first-page load and appended
     * to by load-more; in pinned mode it is also the only entry of sections.
     */
    List stocks = new ArrayList();

    private String url;

    private MarketSummary boardInfo;

    private View titleBarView;

    private PageLink urlInfo;

    private ArrayList sections = new ArrayList();

    private int sourceId;

    /**
     * Fixed in readIntent before any view is built. It picks the listeners in setupListeners and
     * the adapter class in populateStocks.
     */
    private boolean pinnedMode;

    private final int rightIconId = R.id.title_bar_right_iv_2;

    /**
     * Last page shown. requestNextPage asks for page + 1, and onMoreStocks advances page only on a
     * non-empty result. Example: after the first load page is 1 and load-more asks for 2; on
     * success page becomes 2, while an empty page 3 disables load-more and page stays 2.
     */
    private int page = 1;

    /**
     * List type, read from the intent only when no industry board is given; otherwise the default
     * 8 stays. It selects the stock class used for parsing, the URL and title, and the sort
     * labels.
     */
    private int sortType = 8;

    /**
     * Sent as orderby: 1 while true, and 0 after the sort is reversed.
     */
    private boolean descending = true;

    final CallbackHandler loadMoreCallback = new StockAddCallback(this);

    @Override
    protected void onDataLoaded(BaseResponse result) {
        showStocks((StockListHolder) result);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse result) {
        onStocksLoaded((StockListHolder) result);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse result) {
        onMoreStocks((StockListHolder) result);
    }

    @Override
    protected boolean isEmptyData(BaseResponse result) {
        return isEmpty((StockListHolder) result);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestStocks();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return requestFirstPage();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return requestNextPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent runs before super.onCreate so that pinnedMode and sortType are already set
        // for the view-building callbacks, such as setupListeners reading pinnedMode.
        readIntent();
        super.onCreate(savedInstanceState);
        setupTitle();
        loadData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        boardInfo = Navigator.getIndustry(intent);
        sourceId = Navigator.getRegion(getIntent());
        // With an industry board, sortType keeps its default and the list always uses pinned
        // headers.
        if (boardInfo == null) {
            sortType = Navigator.getStockListType(getIntent());
            // These list types are shown as a plain list, the others with pinned section headers
            if (sortType == 4
                    || sortType == 5
                    || sortType == 6
                    || sortType == 7
                    || sortType == 9
                    || sortType == 10) {

                pinnedMode = false;
            } else {
                pinnedMode = true;
            }
        } else {
            pinnedMode = true;
        }
    }

    /**
     * Rebuilds urlInfo and url from the current board or sortType, so it must run again whenever
     * sortType changes. A literal title takes precedence over a title resource; with neither, the
     * title is left as it is.
     */
    private void setupTitle() {
        if (boardInfo == null) {

            urlInfo = StockListQuery.buildListInfo(sourceId, sortType);

        } else {
            urlInfo = new PageLink(ApiUrls.industryStockListUrl(boardInfo.code), boardInfo.name);
        }
        url = urlInfo.getUrl();

        if (urlInfo.getTitle() != null) {
            setTitleText(urlInfo.getTitle());
        } else if (urlInfo.getTitleId() > 0) {
            setTitleResId(urlInfo.getTitleId());
        }
    }

    private void setLoadingState(boolean loading) {
        if (loading) {
            rightIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Before any data has been shown the loading view replaces the list; in both cases the data
     * then comes from refreshData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case rightIconId:
                if (!dataLoaded) {
                    showLoadingView();
                }
                setLoadingState(true);
                refreshData();
                break;
        }
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater,
            ViewGroup container, Bundle savedState) {
        titleBarView = inflater.inflate(R.layout.include_title_bar_progress, container, false);
        bindTitleViews();
        return titleBarView;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container,
            Bundle savedState) {
        // The list is built in code, and exactly one blank header is added; the plain-mode
        // listeners subtract it from each position.
        listView = new NormalLoadMoreListView(this);
        listView.setHeaderDividersEnabled(true);
        listView.setDivider(null);
        View emptyHeader = LayoutInflater.from(this).inflate(R.layout.header_item_margin_value, listView, false);
        listView.addHeaderView(emptyHeader);
        setupListeners();
        return listView;
    }

    private void bindTitleViews() {
        progressBar = (ProgressBar) ViewInjector2.findView(titleBarView, R.id.title_bar_progress);
        rightIcon = (ImageView) ViewInjector2.findView(titleBarView, rightIconId);
        rightIcon.setOnClickListener(this);
    }

    private void setupListeners() {
        if (pinnedMode) {
            listView.setOnItemClickListener(new PinnedItemClickListener());
            listView.setOnItemLongClickListener(new PinnedItemLongClickListener());
        } else {

            listView.setOnItemClickListener(new StockItemClickListener());
            listView.setOnItemLongClickListener(new StockItemLongClickListener());
        }
        listView.setLoadMoreListener(new StockListLoadMoreListener(this));
        // Universal Image Loader's listener with pauseOnScroll false and pauseOnFling true, so
        // image loading pauses only while the list flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    @Override
    public void refreshData() {
        setLoadingState(true);
        super.refreshData();
    }

    /**
     * Always asks for page 1 and does not reset page. Callers that restart paging set page first,
     * as requestFirstPage and onAction do.
     */
    protected StockListHolder requestStocks() throws RequestException {
        RequestBuilder builder = new RequestBuilder();
        builder.put("page", 1);
        builder.put("orderby", descending ? 1 : 0);
        return StockListLoader.requestListData(url, builder.getParams(), StockListQuery.getStockClass(sortType));
    }

    protected boolean isEmpty(StockListHolder result) {
        return result == null || result.getStockList() == null
                || result.getStockList().size() == 0;
    }

    /**
     * Closes the cancelable dialog opened by onAction even when the result is empty, in which case
     * the current rows stay on screen.
     */
    protected void showStocks(StockListHolder result) {
        if (!isEmpty(result)) {
            populateStocks(result);
        }
        this.hideCancelableLoadingDialog();
    }

    @Override
    public void showReloadView() {
        super.showReloadView();
        setLoadingState(false);
        this.hideCancelableLoadingDialog();
    }

    /**
     * The adapter class is fixed on the first non-empty load. Pinned mode gets a
     * GroupedStockAdapter over sections, together with its sort labels and this activity as sort
     * listener; otherwise a StockListAdapter2 over stocks is used. Later loads refill the same
     * lists and notify the adapter.
     */
    private void populateStocks(StockListHolder result) {
        stocks.clear();
        stocks.addAll(result.getStockList());
        if (adapter != null) {
            if (pinnedMode) {
                sections.clear();
                sections.add(stocks);
            }
            adapter.notifyDataSetChanged();

        } else if (pinnedMode) {
            sections.clear();
            sections.add(stocks);
            adapter = new GroupedStockAdapter(this, sections);
            updateSortLabels();
            ((GroupedStockAdapter) adapter).setSortListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter = new StockListAdapter2(this, stocks);
            listView.setAdapter(adapter);
        }
        setLoadingState(false);
    }

    protected StockListHolder requestFirstPage() throws RequestException {
        page = 1;
        return requestStocks();
    }

    protected void onStocksLoaded(StockListHolder result) {
        super.onRefreshSuccess(result);
        // Re-enables load-more, which an earlier empty page may have switched off.
        listView.setLoadMoreEnabled(true);
        showStocks(result);
        this.hideCancelableLoadingDialog();
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        setLoadingState(false);
        this.hideCancelableLoadingDialog();
    }

    /**
     * Uses the same parameters as requestStocks but asks for one page past the last one shown;
     * page itself only moves in onMoreStocks.
     */
    protected StockListHolder requestNextPage() throws RequestException {
        RequestBuilder builder = new RequestBuilder();
        builder.put("page", page + 1);
        builder.put("orderby", descending ? 1 : 0);
        return StockListLoader.requestListData(url, builder.getParams(), StockListQuery.getStockClass(sortType));
    }

    /**
     * A non-empty page is appended, advances page and schedules the next load-more. An empty page
     * ends paging by disabling load-more.
     */
    protected void onMoreStocks(StockListHolder result) {
        if (!isEmpty(result)) {
            stocks.addAll(result.getStockList());
            adapter.notifyDataSetChanged();
            page++;
            listView.scheduleLoadMore();
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
    }

    @Override
    protected void onLoadMoreError() {
        // page is left unchanged, so the next load-more asks for the same page again.
        listView.setLoadMoreIdle(true);
    }

    /**
     * Example: on list type 0 with descending true, a call sets descending to false and switches
     * to type 1 with its own URL and title. It then resets to page 1, reloads with orderby 0 and
     * shows the label used for type 1. The dialog shown here is closed by showStocks,
     * showReloadView or onRefreshError.
     */
    @Override
    public void onAction() {
        Analytics.onEventWithLabel(this, "stock_list_sort", urlInfo.getTitle());
        showCancelableLoadingDialog(R.string.loading);
        descending = !descending;
        toggleSortDirection();
        page = 1;
        loadData();
        updateSortLabels();
    }

    // List types 0 and 1 are the same ranking in opposite directions
    private void toggleSortDirection() {
        // Other types keep their URL and rely on orderby alone. For types 0 and 1, setupTitle
        // switches url and title to the new type.
        if (sortType == 0) {
            sortType = 1;
            setupTitle();
        } else if (sortType == 1) {
            sortType = 0;
            setupTitle();
        }
    }

    /**
     * Casts adapter to GroupedStockAdapter, so it only works once the pinned-mode adapter exists.
     * Types 0 and 1 get a fixed label whatever descending is. Types 2 and 3 keep their own label,
     * and only the flag follows the direction. Any other type, including 8, shows one label with
     * false when descending and the other with true when not.
     */
    private void updateSortLabels() {
        if (sortType == 0) {
            ((GroupedStockAdapter) adapter).setSortState("涨幅", false);
        } else if (sortType == 1) {
            ((GroupedStockAdapter) adapter).setSortState("跌幅", true);
        } else {
            if (descending) {
                if (sortType == 2) {
                    ((GroupedStockAdapter) adapter).setSortState("换手率", false);
                } else if (sortType == 3) {
                    ((GroupedStockAdapter) adapter).setSortState("振幅", false);
                } else {
                    ((GroupedStockAdapter) adapter).setSortState("涨幅", false);
                }
            } else {
                if (sortType == 2) {
                    ((GroupedStockAdapter) adapter).setSortState("换手率", true);
                } else if (sortType == 3) {
                    ((GroupedStockAdapter) adapter).setSortState("振幅", true);
                } else {
                    ((GroupedStockAdapter) adapter).setSortState("跌幅", true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any cancelable loading dialog still open from onAction.
        hideCancelableLoadingDialog();
    }

    /**
     * The event label is the list title, or a fixed label for industry boards, formatted with the
     * region's market-name format. No event is sent when no title is found.
     */
    private void trackAccess() {
        String title = null;
        if (boardInfo == null) {
            if (urlInfo.getTitle() != null) {
                title = urlInfo.getTitle();
            } else if (urlInfo.getTitleId() > 0) {
                title = getString(urlInfo.getTitleId());
            }
        } else {
            title = "行业股票列表";
        }
        if (title != null) {
            Analytics.onEventWithLabel(this, "stock_details_access", String.format(StockViews.getMarketNameFormat(sourceId), title));
        }
    }

    class StockItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
            // Turns the adapter position into an index into stocks by removing the blank header.
            // Example: the first stock row arrives as 1 and maps to 0. The header itself maps to
            // -1 and is not handled, so that long click is not consumed.
            position = position - ((ListView) parent).getHeaderViewsCount();
            if (position >= 0 && position <= stocks.size() - 1) {
                WatchlistStock stock = (WatchlistStock) stocks.get(position);
                if (stock == null) {
                    return false;
                }
                ToastUtils.showStockMenu(StockListActivity.this, stock);
                return true;
            }
            return false;
        }


    }

    /**
     * Pinned positions already arrive as section and child indices, so they go straight to the
     * adapter with no header adjustment.
     */
    class PinnedItemClickListener extends PinnedHeaderListView.PinnedItemClickListener {

        @Override
        public void onSectionItemClick(AdapterView parent, View view, int groupPosition,
                      int childPosition, long id) {
            WatchlistStock stock = ((GroupedStockAdapter) adapter).getStockAt(groupPosition, childPosition);
            Navigator.openStockDetail((Context) StockListActivity.this, (MarketInfo) stock);
            trackAccess();
        }

        @Override
        public void onSectionHeaderClick(AdapterView parent, View view, int groupPosition,
                      long id) {
        }

    }

    class PinnedItemLongClickListener extends PinnedHeaderListView.SectionItemLongClickListener {

        @Override
        public boolean onSectionItemLongClick(AdapterView parent, View view,
                         int groupPosition, int childPosition, long id) {
            WatchlistStock stock = ((GroupedStockAdapter) adapter).getStockAt(groupPosition, childPosition);
            // This listener consumes every stock-row long click once the menu is shown; header
            // long clicks return false.
            ToastUtils.showStockMenu(StockListActivity.this, stock);

            return true;
        }

        @Override
        public boolean onSectionHeaderLongClick(AdapterView parent, View view,
                         int groupPosition, long id) {
            return false;
        }

    }

    class StockItemClickListener extends SafeItemClickListener {

        @Override
        public void onItemClicked(AdapterView parent, View view, int position, long id) {
            // Uses the same header offset as the long-click listener; taps outside the stock rows,
            // such as on the header, do nothing.
            position = position - ((ListView) parent).getHeaderViewsCount();
            if (position >= 0 && position <= stocks.size() - 1) {
                WatchlistStock stock = (WatchlistStock) stocks.get(position);

                Navigator.openStockDetail((Context) StockListActivity.this, (MarketInfo) stock);
                trackAccess();
            }
        }

    }

}

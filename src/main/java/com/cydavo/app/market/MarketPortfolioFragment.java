/*
 * Shows the signed-in user's watchlist screen: a three-page pager of nine market index quotes
 * above a grouped stock list. The list has an optional alert group, then the stocks of the
 * selected tab. Data comes from one watchlist request, made at start, on a repeating timer, on
 * resume, on visibility and on local broadcasts. renderOverview splits each response into tabs
 * through buildTabs and refreshList, and the shared lists groupedStocks, headerStocks and
 * displayStocks are handed to the adapter by reference. The "持仓" tab puts the fragment in
 * hold-only mode. In that mode a different request runs, and only a response made in the matching
 * mode is drawn.
 */
package com.cydavo.app.market;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.market.WatchlistOverview;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.market.adapter.PortfolioAdapter;
import com.cydavo.app.search.SearchStockActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserSelectInterestActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.CollectionUtils;
import com.cydavo.app.utils.DensityUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.app.views.CirclePageIndicator;
import com.cydavo.app.views.IndexPagerAdapter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketPortfolioFragment extends IndexListFragment
        implements View.OnClickListener, TimeoutListener {
    /**
     * Footer row with the add-interest button; it is attached in setupListView and later added or
     * removed by updateFooter.
     */
    private View addInterestFooter;
    /**
     * Starts true because setupListView attaches the footer before any data arrives, so
     * updateFooter's change check begins from the real list state.
     */
    private boolean footerShown = true;

    /**
     * Body of the hold-only request; it is cleared before each use, so it only ever carries
     * hold_only=1.
     */
    private LinkedHashMap requestParams = new LinkedHashMap();
    private String requestPath;
    /**
     * True while the "持仓" tab is selected; it picks which request requestPortfolioData makes.
     */
    protected boolean holdOnlyMode = false;
    /**
     * Records which mode produced the last response; refreshList draws nothing while it differs
     * from holdOnlyMode.
     */
    protected boolean holdOnlyLoaded = false;

    ListView stockTypeListView;
    StockTypeAdapter stockTypeAdapter;

    Dialog stockTypeDialog;

    /**
     * 18 means no sort, 19 a price sort and 20 a percent-change sort; sortMode holds the direction
     * that StockComparator reads.
     */
    int sortState = 18;
    int sortMode;
    /**
     * Index into tabs; refreshList resets it to 0 when it is out of range or no longer points at
     * the tab named currentTab.
     */
    int selectedTabIndex = 0;

    /**
     * Counts header clicks within one sort column, so every third click clears the sort.
     */
    private int clickCount;
    String currentTab = "自选股";
    private StockComparator stockComparator;
    private AdapterView.OnItemClickListener itemClickListener2 = new StockItemClickListener(
            this);

    private ArrayList pageViews;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private PortfolioAdapter stockListAdapter;
    private RepeatingTimer autoRefreshHelper;
    private MarketBroadcastReceiver marketReceiver;
    private UserProfile2 userPortfolio;

    private boolean loggedOut = false;
    /**
     * Group list given to PortfolioAdapter; its entries are the headerStocks and displayStocks
     * lists themselves, not copies.
     */
    ArrayList groupedStocks = new ArrayList();
    ArrayList displayStocks = new ArrayList();
    ArrayList headerStocks = new ArrayList();

    /**
     * Tab groups, rebuilt by buildTabs; the first entry is always "自选股" and the second "持仓" after
     * any non-hold build.
     */
    List tabs = new CopyOnWriteArrayList<TabGroup>();

    List userStocks = new ArrayList();

    List alertStocks = new ArrayList();

    /**
     * Set on entering the hold tab so the "no holdings" toast shows at most once per switch.
     */
    private boolean pendingEmptyToast = false;

    List holdPortfolio = new ArrayList();

    /**
     * Latest non-hold watchlist; when it is empty the add-interest footer is shown.
     */
    List interestStocks = new CopyOnWriteArrayList();

    /**
     * Tab names copied from tabs each time the picker dialog opens; StockTypeAdapter reads this
     * list.
     */
    List tabNames = new CopyOnWriteArrayList();

    public static MarketPortfolioFragment newInstance() {
        return new MarketPortfolioFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the timer's listener, so each interval calls onTimeout, which reloads
        // unless a load is already running.
        autoRefreshHelper = new RepeatingTimer(
                ShApplication.getRefreshInterval(), this);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);

        LayoutInflater layoutInflater = LayoutInflater.from(listView
                .getContext());

        addInterestFooter = layoutInflater.inflate(
                R.layout.layout_add_portfolio_bottom, null);
        // The footer is inflated without a parent, so the card style is applied by hand before it
        // is attached.
        CardPaddingUtils.applyCardStyleByFlag(addInterestFooter, false);

        ViewInjector2.findView(addInterestFooter, R.id.add_interest_btn)
                .setOnClickListener(this);
        listView.addFooterView(addInterestFooter);
    }

    /**
     * 填充指数和滑动部分
     * 
     * @see com.cydavo.app.market.IndexListFragment#buildHeaderView()
     */
    @Override
    protected View buildHeaderView() {

        // Nine index slots: three pager pages with three quote views each, filled in the loops
        // below.
        indexCount = 9;
        pageViews = new ArrayList(3);

        LayoutInflater layoutInflater = LayoutInflater.from(getListView()
                .getContext());

        View rootHeaderView = layoutInflater.inflate(
                R.layout.layout_index_portfolio, null, false);

        // 处理顶部滑动
        viewPager = (ViewPager) ViewInjector2.findView(rootHeaderView,
                R.id.index_sildeViewPager);
        pageIndicator = (CirclePageIndicator) ViewInjector2.findView(
                rootHeaderView, R.id.circlePageIndicator);

        pageIndicator.setOnPageChangeListener(new TabPageChangeListener(this));

        // 三个View，每个View有三个子元素
        int itemIds[] = { R.id.market_header_1, R.id.market_header_2,
                R.id.market_header_3 };

        // indexViews and indexClickHandlers share one layout, with slot i * 3 + j for page i and
        // position j; page 1, position 2 is slot 5.
        indexViews = new IndexViewHolder[indexCount];

        // Sized to match the nine slots; the entries are left null here.
        upFlags = new Boolean[indexCount];

        indexClickHandlers = new IndexClickHandler[indexCount];

        // 先填充View
        for (int i = 0; i < 3; i++) {
            View indexView = layoutInflater.inflate(R.layout.layout_index,
                    null, false);
            pageViews.add(indexView);
            // 每个View填充三个指数View
            for (int j = 0; j < 3; j++) {
                IndexViewHolder viewHolder = new IndexViewHolder();
                IndexClickHandler clickHandler = new IndexClickHandler();

                viewHolder.root = ViewInjector2.findView(indexView, itemIds[j]);
                viewHolder.root.setOnClickListener(clickHandler);

                ViewInjector2.injectViews(viewHolder, viewHolder.root);

                indexViews[i * 3 + j] = viewHolder;
                indexClickHandlers[i * 3 + j] = clickHandler;
            }
        }

        return rootHeaderView;
    }

    @Override
    public View createMainView(LayoutInflater layoutInflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_market, container,
                false);

        refreshLayout = (SwipeRefreshLayout) ViewInjector2.findView(view,
                R.id.main_view);

        listView = (ListView) ViewInjector2.findView(view, R.id.list_view);
        setupListView(listView);

        setupRefreshLayout(refreshLayout);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured once; requestPortfolioData builds its URL from this user's uid, so a logged-in
        // user is required before the first load.
        userPortfolio = LoginUserManager.getInstance().getLoginUser();

        stockComparator = new StockComparator();

        // 处理滑动
        IndexPagerAdapter indexPagerAdapter = new IndexPagerAdapter(activity,
                pageViews);
        viewPager.setAdapter(indexPagerAdapter);
        pageIndicator.setViewPager(viewPager);

        // Cached data is bound first, so content shows while the network load started next is
        // still running.
        loadCache();

        loadData3();

        startAutoRefresh();

        registerReceiver();
    }

    @Override
    protected String getPageKey() {
        return "market_portfolio";
    }

    /**
     * The null check makes repeated calls harmless, since both onActivityCreated and onResume call
     * this and only one receiver is ever registered.
     */
    private void registerReceiver() {
        if (activity == null) {
            return;
        }

        if (marketReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.cydavo.action.portfolio");
            intentFilter.addAction("com.cydavo.action.stock_style_switch");
            intentFilter.addAction("com.cydavo.action.logout");

            marketReceiver = new MarketBroadcastReceiver();

            LocalBroadcastManager.getInstance(activity).registerReceiver(
                    marketReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets registerReceiver create and register a fresh receiver on the next
     * resume.
     */
    private void unregisterReceiver() {
        if (activity == null) {
            return;
        }

        if (marketReceiver != null) {
            LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(marketReceiver);
            marketReceiver = null;
        }
    }

    /**
     * Once data has loaded, becoming visible does a delayed refresh; before that it does a full
     * load and shows the spinner only when there is no cache to display.
     */
    @Override
    public void onFragmentVisible() {
        if (loaded) {
            if (!loading && dataLoaded) {
                refreshWithDelay();
            }

            if (!loading && !dataLoaded) {
                if (isCacheMissing()) {
                    showLoading();
                }
                loadData3();

            }

            startAutoRefresh();
        }
    }

    @Override
    public void onLazyLoad() {
        // Loads only when visible, idle and never loaded; the timer restarts only after data
        // exists.
        if (userVisible && !loading && !dataLoaded) {
            if (isCacheMissing()) {
                showLoading();
            }
            loadData3();

        }

        if (dataLoaded) {
            startAutoRefresh();
        }
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        // Dropping the pending message 46 keeps the refresh indicator from turning on after the
        // fragment is hidden.
        removeUiMessages(46);
        cancelRefresh();
        stopAutoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        // Reloads on every resume while visible and not already loading, so changes made on other
        // screens appear.
        if (!loading && isRootVisible()) {
            loadData3();
            startAutoRefresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    private void startAutoRefresh() {
        if (autoRefreshHelper != null) {
            autoRefreshHelper.start();
        }
    }

    private void stopAutoRefresh() {
        if (autoRefreshHelper != null) {
            autoRefreshHelper.cancel();
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
        // Sent with a delay by refreshWithDelay to show the refresh indicator.
        case 46:
            updateRefreshing(true);
            break;

        case 48:
            // Removes the alert group by reference, leaving the same headerStocks list cleared
            // from view until the next refreshList adds it back.
            groupedStocks.remove(headerStocks);

            stockListAdapter.notifyDataSetChanged();
            break;
        case 49:
            ToastUtils.showNetworkError(activity);
            break;

        default:
            super.handleUiMessage(msg);
            break;
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
        // Message 45 carries the stock tapped in the alert group, as sent by onIndexItemClick.
        case 45: {
            MarketApi.sendStockRequest((MarketInfo) msg.obj);
            break;
        }
        case 47: {
            // A successful status reply posts 48 to drop the alert group; a failed reply or a
            // RequestException posts 49 to show a network error.
            try {
                if (MarketApi.fetchMarketStatus().isOk()) {
                    sendEmptyUiMessage(48);
                } else {
                    sendEmptyUiMessage(49);
                }
            } catch (RequestException e) {
                e.printStackTrace();
                sendEmptyUiMessage(49);
            }
            break;
        }
        default:
            super.handleWorkerMessage(msg);
            break;
        }
    }

    @Override
    protected Object loadData() throws RequestException {
        return requestPortfolioData();
    }

    /**
     * Used by both the normal load and the pull refresh. The hold-only request posts hold_only=1
     * and is never cached. The normal request is cached only when isEmptyData finds it valid, so
     * an error reply never replaces a good cache. holdOnlyLoaded is set after the call from the
     * branch taken, so a tab switch during the request leaves it out of step and refreshList skips
     * that result.
     */
    protected WatchlistOverview requestPortfolioData()
            throws RequestException {
        // 首页自选股请求
        if (requestPath == null) {
            // Built once and then reused; both modes post to the same URL and differ only in the
            // body.
            requestPath = ApiUrls.userIndexV2Url(userPortfolio.uid);
        }

        WatchlistOverview result;
        if (holdOnlyMode) {
            requestParams.clear();
            requestParams.put("hold_only", "1");
            result = ResultParser.postForResult(requestPath, requestParams, WatchlistOverview.class);
            holdOnlyLoaded = true;
        } else {
            result = ResultParser.postForResult(requestPath, WatchlistOverview.class);
            holdOnlyLoaded = false;
            if (!isEmptyData(result)) {
                setCachedResult(result);
            }
        }
        return result;
    }

    @Override
    protected boolean isEmptyData(Object obj) {
        // A missing response or one that is not ok counts as empty, and onDataLoaded then leaves
        // the current screen unchanged.
        return obj == null || !((WatchlistOverview) obj).isOk();
    }

    @Override
    protected void onLoadSuccess(Object obj) {
        onDataLoaded((WatchlistOverview) obj);
    }

    @Override
    protected void bindResult(BaseResponse result) {
        renderOverview((WatchlistOverview) result);
    }

    /**
     * Only a valid result is drawn, but the refresh indicator is stopped in every case, including
     * failures.
     */
    protected void onDataLoaded(WatchlistOverview result) {
        if (!isEmptyData(result)) {
            renderOverview(result);
            showMainView();
        }
        setRefreshing(false);
    }

    @Override
    protected Object loadRefreshData() throws RequestException {
        return requestRefreshPortfolioData();
    }

    @Override
    protected void onRefreshSuccess(Object result) {
        handleResult((WatchlistOverview) result);
    }

    protected WatchlistOverview requestRefreshPortfolioData()
            throws RequestException {
        return requestPortfolioData();
    }

    /**
     * The base refresh handling runs first, then the same render path as a normal load.
     */
    protected void handleResult(WatchlistOverview result) {
        super.onRefreshSuccess(result);
        onDataLoaded(result);
    }

    /**
     * Turns one response into the whole screen. The three index arrays are joined in order, main,
     * 1 and 2, for the nine header slots. Alert and user stock lists replace the stored ones only
     * when present, so a response missing them keeps the last values. The stock list is then
     * rebuilt for the current mode, and loading and dataLoaded are set here rather than in the
     * base load path.
     */
    protected void renderOverview(WatchlistOverview result) {

        TradeQuote[] indexs = (TradeQuote[]) CollectionUtils.concatArrays(result.getMainIndexList(),
                result.getMainIndexList1());
        indexs = (TradeQuote[]) CollectionUtils.concatArrays(indexs,
                result.getMainIndexList2());

        bindIndexData(indexs);

        if (result.getAlertStocks() != null) {
            // Arrays.asList gives a fixed-size list backed by the response array; these lists are
            // only read or copied later.
            alertStocks = Arrays.asList(result.getAlertStocks());
        }

        if (result.getUserStockList() != null) {
            userStocks = Arrays.asList(result.getUserStockList());
        }

        updateHoldStocks(holdOnlyLoaded, userStocks);

        refreshList(alertStocks, userStocks);

        updateFooter();

        loading = false;
        dataLoaded = true;
    }

    /**
     * Changes the footer only when the wanted state differs from footerShown, so the footer is
     * never added twice or removed when absent.
     */
    private void updateFooter() {
        boolean interestEmpty = isInterestEmpty();
        if (footerShown != interestEmpty) {
            footerShown = interestEmpty;
            if (footerShown) {
                getListView().addFooterView(addInterestFooter);
            } else {
                getListView().removeFooterView(addInterestFooter);
            }
        }
    }

    public boolean isInterestEmpty() {
        return interestStocks == null || interestStocks.size() == 0;
    }

    /**
     * A result is stored only when its mode matches the current mode: hold-only results go to
     * holdPortfolio and normal results to interestStocks. A late result from the other mode is
     * dropped.
     */
    private void updateHoldStocks(boolean holdOnly, List userStocks) {
        if (holdOnlyMode == holdOnly) {
            if (holdOnlyMode) {
                holdPortfolio.clear();
                holdPortfolio.addAll(userStocks);
            } else {
                interestStocks.clear();
                interestStocks.addAll(userStocks);
            }
        }
    }

    /**
     * Rebuilds the adapter's groups from the given lists. The tab kept is the one still named
     * currentTab. For example, with tabs [自选股, 持仓, 沪深, 港股] and index 3 selected, a reply with no
     * HK stocks leaves three tabs, so 3 > 2 resets the index to 0. If the sort is active, the
     * shown stocks are re-sorted. The alert group comes first when non-empty, then the tab's
     * stocks.
     */
    private void refreshList(List alertStocks, List userStocks) {
        // A response fetched for the other mode is ignored, so hold data never fills the watchlist
        // tabs or the reverse.
        if (!isTabsReady()) {
            return;
        }
        if (stockListAdapter != null) {
            // The adapter is pointed at groupedStocks again before the lists are refilled in
            // place.
            stockListAdapter.setData(groupedStocks);
        }
        headerStocks.clear();
        if (alertStocks != null) {
            headerStocks.addAll(alertStocks);
        }

        displayStocks.clear();

        buildTabs(tabs, userStocks);
        if (tabs != null && tabs.size() >= 1) {

            if (selectedTabIndex > tabs.size() - 1) {
                selectedTabIndex = 0;
            }
            TabGroup selectedTab = (TabGroup) tabs.get(selectedTabIndex);
            // The index may still be in range but point at a different tab after a rebuild, for
            // example when a region tab has gone; falling back to 0 avoids showing the wrong
            // group.
            if (!currentTab.equals(selectedTab.name)) {
                selectedTabIndex = 0;
            }

            TabGroup currentTab1 = (TabGroup) tabs.get(selectedTabIndex);
            currentTab = currentTab1.name;

            displayStocks.addAll(currentTab1.stocks);
        }

        if (sortState != 18) {
            Collections.sort(displayStocks, stockComparator);
        }

        groupedStocks.clear();

        if (headerStocks.size() > 0) {
            groupedStocks.add(headerStocks);
        }

        // The hold group is added even when empty so hold mode always shows its section; in other
        // modes an empty group is left out.
        if (holdOnlyMode) {
            groupedStocks.add(displayStocks);
        } else if (displayStocks.size() > 0) {
            groupedStocks.add(displayStocks);
        }

        if (stockListAdapter == null) {
            stockListAdapter = new PortfolioAdapter(activity, groupedStocks);

            if (selectedTabIndex <= tabs.size() - 1) {
                stockListAdapter.setSortTitle(((TabGroup) tabs
                        .get(selectedTabIndex)).name);
            }
            stockListAdapter.setHeaderClickListener(this);
            setAdapter(stockListAdapter);

        } else {
            if (selectedTabIndex <= tabs.size() - 1) {
                stockListAdapter.setSortTitle(((TabGroup) tabs
                        .get(selectedTabIndex)).name);
            }

            stockListAdapter.notifyDataSetChanged();

            // The empty-holdings toast fires at most once after a switch to the hold tab, because
            // pendingEmptyToast is cleared here.
            if (holdOnlyMode) {
                if ((holdPortfolio == null || holdPortfolio.size() == 0)
                        && pendingEmptyToast) {
                    ToastUtils.showToast(activity, R.string.no_hold_stock,
                            1800);
                    pendingEmptyToast = false;
                }
            }
        }
    }

    private boolean isTabsReady() {
        return holdOnlyLoaded == holdOnlyMode;
    }

    /**
     * In normal mode it rebuilds all tabs: "自选股" with every stock, "持仓" with a copy of
     * holdPortfolio, then 沪深, 港股 and 美股 for regions 0, 1 and 2, each only when it has stocks.
     * Stocks of any other region appear only in the first tab. In hold mode only tab 1 is
     * replaced, so at least two tabs from an earlier normal build must already exist.
     */
    private void buildTabs(List tabs, List result) {
        if (result == null) {
            return;
        }
        if (!holdOnlyMode) {
            List shenStocks = null;
            List hkStocks = null;
            List usStocks = null;
             for (Iterator iterator = result.iterator(); iterator
             .hasNext();) {
             WatchlistStock watchlistStock = (WatchlistStock) iterator.next();
             switch (watchlistStock.region) {
             case 0:
             if (shenStocks == null) {
             shenStocks = new ArrayList();
             }
             shenStocks.add(watchlistStock);
             break;
             case 1:
             if (hkStocks == null) {
             hkStocks = new ArrayList();
             }
             hkStocks.add(watchlistStock);
             break;
             case 2:
             if (usStocks == null) {
             usStocks = new ArrayList();
             }
             usStocks.add(watchlistStock);
             break;
             }
             }
             tabs.clear();

            TabGroup mainStockGroup = new TabGroup();
            mainStockGroup.name = "自选股";
            mainStockGroup.stocks = result;
            tabs.add(mainStockGroup);

            TabGroup openStockGroup = new TabGroup();
            openStockGroup.name = "持仓";
            // A copy, so later clear and addAll calls on holdPortfolio do not change this tab's
            // contents.
            openStockGroup.stocks = new ArrayList(holdPortfolio);
            tabs.add(openStockGroup);

             if (shenStocks != null && shenStocks.size() > 0) {
             TabGroup shenStockGroup = new TabGroup();
             shenStockGroup.name = "沪深";
             shenStockGroup.stocks = shenStocks;
             tabs.add(shenStockGroup);
             }

             if (hkStocks != null && hkStocks.size() > 0) {
             TabGroup hkStockGroup = new TabGroup();
             hkStockGroup.name = "港股";
             hkStockGroup.stocks = hkStocks;
             tabs.add(hkStockGroup);
             }

             if (usStocks != null && usStocks.size() > 0) {
             TabGroup usStockGroup = new TabGroup();
             usStockGroup.name = "美股";
             usStockGroup.stocks = usStocks;
             tabs.add(usStockGroup);
             }

        } else {
            List userStocks = new ArrayList();
            userStocks.addAll(result);
            TabGroup openStockGroup = new TabGroup();
            openStockGroup.name = "持仓";
            openStockGroup.stocks = userStocks;
            // Replaces the "持仓" entry in place, keeping the other tabs and their order, so
            // selectedTabIndex still points at the hold tab.
            tabs.remove(1);
            tabs.add(1, openStockGroup);
        }

    }

    /**
     * One picker entry: its display name and the stocks shown when it is selected.
     */
    static class TabGroup {
        String name;
        List stocks;
    }

    @Override
    public void onTimeout() {

        // Timer ticks are skipped while a load runs. The spinner shows only before the first
        // successful load and only when there is no cache.
        if (!loading) {
            if (!dataLoaded && isCacheMissing()) {
                showLoading();
            }
            loadData3();
        }
    }

    /**
     * Turns the refresh indicator on, then starts the base class request.
     */
    private void loadData3() {
        updateRefreshing(true);
        requestData();
    }

    /**
     * The refresh fires after 1200 ms, and message 46 turns on the indicator at the same moment.
     * Removing any pending 46 first keeps a single indicator message queued.
     */
    private void refreshWithDelay() {
        refreshDataById(1200L);
        removeUiMessages(46);
        sendEmptyUiMessageDelayed(46, 1200L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.stock_item_name_ll:
            showStockTypeDialog(v);
            break;

        case R.id.stock_item_price_ll:
            onPriceSortClick();
            break;

        case R.id.stock_item_percent_change_ll:
            onPercentSortClick();
            break;

        case R.id.title_bar_right_iv:
            Intent it = new Intent(activity, SearchStockActivity.class);
            startActivity(it);
            Analytics.onEventWithLabel(activity, "enter_search", "MainPage");
            break;

        case R.id.add_interest_btn:
            // footerShown means the watchlist is empty, so the button opens interest selection;
            // otherwise it opens the portfolio screen.
            if (footerShown) {
                // add
                final Intent intent = new Intent(activity,
                        UserSelectInterestActivity.class);
                intent.putExtra("select_origin", 1);
                startActivity(intent);
            } else {

                // edit
            	final Intent intent = new Intent(activity, PortfolioActivity.class);
                startActivity(intent);
            }

            break;

        case R.id.attention_del_iv:
            // The confirm dialog is offered only while a network is available; otherwise a network
            // error is shown and nothing else happens.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showNetworkError(activity);
                return;
            } else {
                confirmClearAll();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Opens the tab picker just below the tapped header. If the view reports position (0, 0), the
     * list view's position is used instead. tabNames is refreshed from tabs on each call, and the
     * list view and dialog are built once and reused.
     */
    private void showStockTypeDialog(View view) {
        int[] locations = new int[2];
        view.getLocationInWindow(locations);

        if (locations[0] == 0 && locations[1] == 0) {
            view = getListView();
            view.getLocationInWindow(locations);
        }

        tabNames.clear();
        for (Iterator iterator = tabs.iterator(); iterator.hasNext();) {
            TabGroup tabGroup = (TabGroup) iterator.next();
            if (tabGroup != null) {
                tabNames.add(tabGroup.name);
            }
        }

        if (stockTypeListView == null) {
            stockTypeListView = new ListView(getActivity());
            UiHelper.setupListView(stockTypeListView);
        }

        showStockTypeList(stockTypeListView, tabNames);

        if (stockTypeDialog == null) {
            stockTypeDialog = new Dialog(getActivity(),
                    R.style.PortfolioStockTypeStyle);
            stockTypeDialog.setContentView(stockTypeListView);
            stockTypeDialog.setCancelable(true);
            stockTypeDialog.setCanceledOnTouchOutside(true);
        }

        Window dialogWindow = stockTypeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With gravity LEFT|TOP, lp.x and lp.y are offsets from the window's top-left corner: the
        // header's x less the card margin, and its y plus 12 dp.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.width = DensityUtils.dpToPx(getActivity(), 160);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = locations[0] - UiHelper.getDimensionPixelSize2(R.dimen.card_item_margin);
        lp.y = locations[1] + DensityUtils.dpToPx(getActivity(), 12);
        dialogWindow.setAttributes(lp);
        stockTypeDialog.show();
    }

    /**
     * The first call installs the click listener and adapter; later calls only redraw, since the
     * adapter reads tabNames directly.
     */
    private void showStockTypeList(ListView listView, List stockTypes) {
        if (stockTypeAdapter == null) {
            listView.setDivider(null);
            listView.setOnItemClickListener(itemClickListener2);

            stockTypeAdapter = new StockTypeAdapter();
            listView.setAdapter(stockTypeAdapter);
        } else {
            stockTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * hide() rather than dismiss(), so the same dialog can be shown again by showStockTypeDialog.
     */
    final void dismissStockTypeDialog() {
        if (stockTypeDialog != null && stockTypeDialog.isShowing()) {
            stockTypeDialog.hide();
        }
    }

    /**
     * The cached value may be null; onFocusTabChanged replaces null with an empty list.
     */
    private void loadHoldPortfolioCache() {
        Object dataObj = CacheManager.loadObject(activity, "market_hold_portfolio");
        holdPortfolio = (List) dataObj;
    }

    /**
     * Applies the tab at selectedTabIndex, then sets hold mode from its name. On entering the hold
     * tab, cached holdings are used when present. holdOnlyLoaded is then set true so refreshList
     * accepts them. With no cached holdings, a hold-only request is made instead. Leaving the hold
     * tab only clears the pending toast.
     */
    final void onFocusTabChanged() {
        if (tabs != null) {
            switchToCurrentTab();
            Analytics.onEventWithLabel(activity, "focus_stock_switch", currentTab);
            holdOnlyMode = "持仓".equals(currentTab);

            if (holdOnlyMode) {
                pendingEmptyToast = true;
                if (holdPortfolio == null || holdPortfolio.size() <= 0) {
                    loadHoldPortfolioCache();
                    if (holdPortfolio == null) {
                        holdPortfolio = new ArrayList();
                    }
                }

                if (holdPortfolio == null || holdPortfolio.size() <= 0) {
                    loadData3();
                } else {
                    holdOnlyLoaded = true;
                    refreshList(alertStocks, holdPortfolio);
                }
            } else {
                pendingEmptyToast = false;
            }
        }
    }

    /**
     * Three-click cycle on the price column. The first click sets clickCount 1, sortState 19 and
     * sortMode 24, then clickCount becomes 2: a descending sort. The second click finds 2 % 3 != 0
     * and flips to 23, an ascending sort, with clickCount 3. The third click finds 3 % 3 == 0,
     * clears the sort and restores the tab's order. Clicking the other column restarts the cycle.
     */
    private void onPriceSortClick() {
        if (19 == sortState) {
            if (clickCount % 3 == 0) {
                stockListAdapter.setSortType(22);
                refreshCurrentTab();
                sortState = 18;
                return;
            }
            if (24 == sortMode) {
                sortMode = 23;
            } else {
                sortMode = 24;
            }
        } else {
            clickCount = 1;
            sortState = 19;
            sortMode = 24;
        }

        clickCount++;
        stockListAdapter.setSortType(sortMode);
        applySort(sortState);
    }

    /**
     * Same three-click cycle as the price column, using sortState 20: mode 32 first, then 25, then
     * back to unsorted.
     */
    private void onPercentSortClick() {
        if (20 == sortState) {
            if (clickCount % 3 == 0) {
                stockListAdapter.setSortType(22);
                refreshCurrentTab();
                sortState = 18;
                return;
            }
            if (32 == sortMode) {
                sortMode = 25;
            } else {
                sortMode = 32;
            }
        } else {
            clickCount = 1;
            sortState = 20;
            sortMode = 32;
        }
        clickCount++;
        stockListAdapter.setSortType(sortMode);
        applySort(sortState);
    }

    /**
     * Ordering depends on the fragment's current sortMode, read at compare time. 24 sorts by trade
     * price high to low and 23 low to high. 32 and 25 place trading stocks before non-trading
     * ones, then sort by change percent high to low for 32 and low to high for 25. Two non-trading
     * stocks compare equal, and any other mode returns 0, leaving the order as given.
     */
    class StockComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            WatchlistStock s1, s2;
            if ((obj1 instanceof WatchlistStock)
                    && (obj2 instanceof WatchlistStock)) {
                s1 = (WatchlistStock) obj1;
                s2 = (WatchlistStock) obj2;
            } else {
                throw new IllegalArgumentException("wrong stock obj");
            }
            int index = 0;
            switch (sortMode) {
            case 24:
                if (s2.trade != s1.trade) {
                    index = s2.trade > s1.trade ? 1 : -1;
                }
                break;
            case 23:
                if (s1.trade != s2.trade) {
                    index = s1.trade > s2.trade ? 1 : -1;
                }
                break;
            case 25: {
                Boolean s1Trading = StockViews.isTrading(s1);
                Boolean s2Trading = StockViews.isTrading(s2);
                // When neither stock is trading they compare equal, and the stable sort keeps
                // their list order.
                if ((s1Trading || s2Trading) == false) {
                    break;
                }
                if (s1Trading == true && s2Trading == false) {
                    index = -1;
                    break;
                }
                if (s1Trading == false && s2Trading == true) {
                    index = 1;
                    break;
                }
                if (s1.changepercent != s2.changepercent) {
                    index = s1.changepercent > s2.changepercent ? 1 : -1;
                }
                break;
            }
            case 32: {
                Boolean s1Trading = StockViews.isTrading(s1);
                Boolean s2Trading = StockViews.isTrading(s2);
                if ((s1Trading || s2Trading) == false) {
                    break;
                }
                if (s1Trading == true && s2Trading == false) {
                    index = -1;
                    break;
                }
                if (s1Trading == false && s2Trading == true) {
                    index = 1;
                    break;
                }
                if (s2.changepercent != s1.changepercent) {
                    index = s2.changepercent > s1.changepercent ? 1 : -1;
                }

                break;
            }
            default:
                break;
            }
            return index;
        }
    }

    /**
     * Both sort states use the same comparator; the direction comes from sortMode. The title
     * lookup expects tabs to be non-empty.
     */
    private void applySort(int action) {
        switch (action) {
        case 19:
            Collections.sort(displayStocks, stockComparator);
            break;
        case 20:
            Collections.sort(displayStocks, stockComparator);
            break;

        default:
            break;
        }
        stockListAdapter.setSortTitle(((TabGroup) tabs.get(selectedTabIndex)).name);
        stockListAdapter.notifyDataSetChanged();
    }

    /**
     * Refills displayStocks from the selected tab and sorts it again if a sort is active.
     */
    private void switchToCurrentTab() {
        displayStocks.clear();

        TabGroup tabGroup = (TabGroup) tabs.get(selectedTabIndex);

        displayStocks.addAll(tabGroup.stocks);
        currentTab = tabGroup.name;
        applySort(sortState);
    }

    /**
     * Restores the tab's original order without sorting; the extra clickCount step is overwritten
     * when a sort column is next entered.
     */
    private void refreshCurrentTab() {
        displayStocks.clear();
        displayStocks.addAll(((TabGroup) tabs.get(selectedTabIndex)).stocks);
        if (stockListAdapter != null) {
            stockListAdapter.notifyDataSetChanged();
        }
        clickCount++;
    }

    static class StockTypeViewHolder {
        TextView label;
        View divider;
    }

    /**
     * Tab picker rows, drawn from tabNames, with the selected tab's name shown in the focus
     * colour.
     */
    class StockTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tabNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final StockTypeViewHolder holder;
            if (convertView == null) {
                holder = new StockTypeViewHolder();

                LayoutInflater mInflater = LayoutInflater.from(activity);
                convertView = mInflater.inflate(
                        R.layout.item_array_simple_text, parent, false);

                holder.label = (TextView) ViewInjector2.findView(convertView,
                        R.id.simple_txt_tv);
                holder.divider = ViewInjector2.findView(convertView,
                        R.id.card_background_v);
                convertView.setTag(holder);
            } else {
                holder = (StockTypeViewHolder) convertView.getTag();
            }

            if (position < tabNames.size() && position >= 0) {
                holder.label.setText((CharSequence) tabNames.get(position));
            }

            holder.label.setTextColor(UiHelper.getColor3(position == selectedTabIndex ? R.color.bg_focus_color : R.color.font0_color));

            // Row position and count decide the card background and padding of each picker row.
            CardPaddingUtils.applyCardBackgroundAndPadding(holder.divider,
                    position, getCount(), false, false, true);

            return convertView;
        }

    }

    /**
     * The 沪深 and 自选股 tabs show pager page 0, 港股 page 1 and 美股 page 2; any other name leaves the
     * page as it is. Comparison is by reference, so a name matches only when it is the same String
     * instance as these literals.
     */
    void scrollToTab(String name) {
        // 根据分组切换顶部指数页
        if (name == "沪深" || name == "自选股") {
            viewPager.setCurrentItem(0);
        } else if (name == "港股") {
            viewPager.setCurrentItem(1);
        } else if (name == "美股") {
            viewPager.setCurrentItem(2);
        }
    }

    private void confirmClearAll() {
        ToastUtils.showConfirmDialog(
                activity,
                UiHelper.getString3(R.string.confirm_to_clear_all_stock_price_warning),
                new TipClickListener(this), false);
    }

    @Override
    public void onIndexItemClick(ListView l, View v, int groupPosition,
            int childPosition, long id) {
        WatchlistStock stock = stockListAdapter.getStock(
                groupPosition, childPosition);
        if (stock != null) {
            // When more than one group is shown, group 0 is the alert group, so the tapped alert
            // stock is sent to the worker as message 45 (MarketApi.sendStockRequest).
            if (groupedStocks.size() > 1 && groupPosition == 0) {
                // Alert taps also notify the worker, and every tap opens the stock detail screen.
                sendWorkerMessageWithData(45, stock);
            }
            Navigator.openStockDetail(activity, stock);

            Analytics.onEventWithLabel(activity, "stock_details_access", "自选股");
        }
    }

    @Override
    public boolean onIndexItemLongClick(ListView l, View v,
            int groupPosition, int childPosition, long id) {
        // Returns false for a position without a stock so the list handles the press itself;
        // otherwise the stock menu opens and the press is consumed.
        WatchlistStock obj = stockListAdapter.getStock(
                groupPosition, childPosition);
        if (obj == null) {
            return false;
        } else {
            if (obj instanceof WatchlistStock) {
                ToastUtils.showStockMenu(activity, obj, "MainPage", "MainPage", null);
            }
        }
        return true;
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (stockListAdapter != null) {
            stockListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the three local actions registered in registerReceiver. A watchlist change reloads,
     * but only after the first load. A style switch clears the sort, using mode 22 and state 18,
     * and redraws when the adapter exists and no load is running. Logout sets a flag that blocks
     * later cache writes.
     */
    class MarketBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cydavo.action.portfolio".equals(action)) {
                if (dataLoaded) {
                    loadData3();
                }
            } else if ("com.cydavo.action.stock_style_switch".equals(action)) {
                sortMode = 22;
                sortState = 18;
                if (stockListAdapter != null && !loading) {
                    stockListAdapter.setSortType(sortMode);
                    stockListAdapter.notifyDataSetChanged();
                }
            } else if ("com.cydavo.action.logout".equals(action)) {
                loggedOut = true;
            }
        }

    }

    @Override
    protected void saveCache() {
        // After a logout broadcast, nothing is written to the cache.
        if (!loggedOut) {
            super.saveCache();
        }
    }
}

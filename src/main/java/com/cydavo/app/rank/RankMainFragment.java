/*
 * Shows a ranking home screen: a header with four board entry points that each open
 * RankIndependentListActivity, then a two-tab feed of trade records in a pull-to-refresh list with
 * load-more paging. requestData posts a what-1 message holding the tab and that tab's last-time
 * cursor; handleWorkerMessage posts it to the index URL and, if that tab is still current,
 * forwards the response as UI message 2 (ok) or 136 (failure). handleUiMessage then renders rows
 * or sets the footer or reload state. The field refreshing decides between appending rows
 * (load-more) and replacing them (pull-to-refresh, first load of a tab). Each tab keeps its own
 * row list, cursor and RankListState, and switching tabs swaps these into the one shared adapter.
 */
package com.cydavo.app.rank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.TradeListResponse;
import com.cydavo.app.base.OnViewInflatedListener;
import com.cydavo.app.entry.TradeRecord;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.views.RectTabGroup;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.views.listener.IndexCallback;
import com.cydavo.app.views.listener.UrlPageChangeListener;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.base.WorkerFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class RankMainFragment extends WorkerFragment implements View.OnClickListener, OnViewInflatedListener, IndexCallback {

    private static final String[] TAB_TITLES = {"牛人", "关注的人"};

    private View loadingView;

    private SwipeRefreshLayout refreshLayout;

    private NormalLoadMoreListView listView;

    private RectTabGroup tabGroup;

    private TradeAdapter tradeAdapter;

    /**
     * Rows per tab: tradeList for tab 0, followTradeList for tab 1. Each stays null until its
     * tab's first non-empty response, and onIndexSelected treats null as "never loaded".
     */
    private List tradeList, followTradeList;

    private UrlPageChangeListener tabTracker;

    /**
     * Holds one RankListState per tab, keyed 0 and 1 to match currentTab. It is filled in
     * onActivityCreated, so renderTrades, restoreListState and failure handling need that to have
     * run.
     */
    private SparseArray listStates;

    /**
     * Paging cursors taken from each response's getLastTime and sent as the "time" parameter. A
     * null cursor asks for the first page; RankRefreshListener sets it to null.
     */
    String lastTimeAll, lastTimeFollow;

    /**
     * Read by handleWorkerMessage to drop stale responses as well as by UI code, hence volatile.
     * It only ever holds 0 or 1.
     */
    volatile int currentTab = 0;

    private int selectedTab = 0;

    /**
     * True while a load-more is in flight and false for pull-to-refresh or a tab's first load. It
     * is passed to renderTrades as isLoadingMore.
     */
    boolean refreshing = false;

    /**
     * loaded turns true only after a successful render. loading is true from requestData until any
     * UI message is handled. loadIfIdle checks both.
     */
    private boolean loaded = false, loading = false;

    public static RankMainFragment newInstance() {
        return new RankMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_main, null);
        initViews(view);
        return view;
    }

    /**
     * The header and adapter are built here rather than in onCreateView because they use the
     * activity field, and listView must already exist from initViews.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeaderAndAdapter();
        listStates = new SparseArray();
        listStates.put(0, new RankListState());
        listStates.put(1, new RankListState());
    }

    /**
     * Starts the first load only when nothing has loaded yet and no request is pending, so calling
     * it repeatedly sends at most one request.
     */
    public void loadIfIdle() {
        if(!loaded && !loading) {
            requestData();
        }
    }

    private void initViews(View view) {
        loadingView = ViewInjector2.findView(view, R.id.loading_include);
        refreshLayout = (SwipeRefreshLayout) ViewInjector2.findView(view, R.id.srl);
        listView = (NormalLoadMoreListView) ViewInjector2.findView(view, R.id.pinned_load_more_lv);
        loadingView.setBackgroundColor(getResources().getColor(R.color.app_bg));
        UiHelper.setupRefreshColors(refreshLayout);
        refreshLayout.setOnRefreshListener(new RankRefreshListener(this));
        // Image loading pauses while the list scrolls or flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setLoadMoreListener(new RankLoadMoreListener(this));
    }

    /**
     * Adds three header views in order: the board entry header, an 8dp spacer and the tab bar. The
     * adapter rows follow them.
     */
    private void initHeaderAndAdapter() {
        final View header = View.inflate(activity, R.layout.header_rank, null);
        View tabHeader = UiHelper.inflateLayoutWithParent(R.layout.item_title_trade, listView, false);
        Space space = new Space(activity);
        space.setLayoutParams(new AbsListView.LayoutParams(1, AppUtils.dpToPx(activity, 8)));
        tabGroup = (RectTabGroup) ViewInjector2.findView(tabHeader, R.id.trade_rect_tab);
        ViewInjector2.findView(header, R.id.rank_fortune).setOnClickListener(this);
        ViewInjector2.findView(header, R.id.rank_cn).setOnClickListener(this);
        ViewInjector2.findView(header, R.id.rank_hk).setOnClickListener(this);
        ViewInjector2.findView(header, R.id.rank_us).setOnClickListener(this);
        tabGroup.setBackgroundResource(R.drawable.shape_card_top);
        tabGroup.setPadding(
                CardPaddingUtils.verticalPadding2x,
                CardPaddingUtils.verticalPadding,
                CardPaddingUtils.verticalPadding2x,
                CardPaddingUtils.verticalPadding
        );
        tabGroup.setTabTitles(TAB_TITLES);
        // Tab taps come back through onIndexSelected.
        tabGroup.onItemSelected(this);
        tabTracker = new UrlPageChangeListener(activity, "screen_tab_switch", TAB_TITLES);
        listView.addHeaderView(header);
        listView.addHeaderView(space);
        listView.addHeaderView(tabHeader);
        tradeAdapter = new TradeAdapter();
        listView.setAdapter(tradeAdapter);
    }

    /**
     * Maps each header entry to a board and range: rank_fortune gives money with no range, and
     * rank_cn, rank_hk and rank_us give cn with week, month and year. Each also logs its own
     * analytics label. Any other id returns before an intent is built, so title is always set when
     * it is used.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String board = "";
        String range = "";
        String title;
        switch (id) {
            case R.id.rank_fortune:
                board = "money";
                title = getString(R.string.rank_wealth);
                Analytics.onEventWithLabel(activity, "list_click", "总财富榜");
                break;
            case R.id.rank_cn:
                board = "cn";
                range = "week";
                title = getString(R.string.rank_weekly);
                Analytics.onEventWithLabel(activity, "list_click", "沪深周榜");
                break;
            case R.id.rank_hk:
                board = "cn";
                range = "month";
                title = getString(R.string.rank_monthly);
                Analytics.onEventWithLabel(activity, "list_click", "沪深月榜");
                break;
            case R.id.rank_us:
                board = "cn";
                range = "year";
                title = getString(R.string.rank_yearly);
                Analytics.onEventWithLabel(activity, "list_click", "沪深总榜");
                break;
            default:
                return;
        }
        Intent intent = RankIndependentListActivity.newIntent(activity, title, board, range);
        startActivity(intent);
    }

    /**
     * Case 1 builds the request params "type" (tab) and "time" (cursor) from the message that
     * requestData posts. A result or failure is passed on only when type still equals currentTab,
     * so a response for a tab the user has left never touches the list.
     */
    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                LinkedHashMap params = new LinkedHashMap();
                int type = msg.arg1;
                params.put("type", type);
                params.put("time", msg.obj);
                try {
                    // Responses whose isOk is false go out as the same 136 message as a
                    // RequestException, so the UI handles both alike.
                    TradeListResponse response = ResultParser.postForResult(ApiUrls.chooseIndexUrl(), params, TradeListResponse.class);
                    // Drop the result if the user switched tabs meanwhile
                    if(type == currentTab) {
                        if(response.isOk()) {
                            sendUiMessageWithData(2, response);
                        } else {
                            sendUiMessageWithData(136, response);
                        }
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    if(type == currentTab) {
                        sendEmptyUiMessage(136);
                    }
                }
                break;
            }
            default:
                super.handleWorkerMessage(msg);
        }
    }

    /**
     * Message 2 renders the rows and marks the fragment loaded. Message 136 is handled by mode.
     * After any message, including ones passed to super, loading is cleared so loadIfIdle may
     * request again.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                showMainView();
                TradeListResponse response = (TradeListResponse) msg.obj;
                renderTrades(response, refreshing);
                refreshLayout.setRefreshing(false);
                loaded = true;
                break;
            }
            case 136: {
                // During load-more, a failure puts the footer back to its idle label rather than
                // showing the reload page, so the current rows stay visible.
                if (refreshing) {
                    // Uses currentTab when the message is handled, which matches the request's tab
                    // because handleWorkerMessage only forwards results for the current tab.
                    RankListState listState = (RankListState) listStates.get(currentTab);
                    listView.setLoadMoreIdle(true);
                    listState.loadingMore = true;
                } else {
                    // A failure on a first load or pull-to-refresh replaces the list with the
                    // reload page and stops the refresh spinner.
                    showReload();
                    refreshLayout.setRefreshing(false);
                }
                break;
            }
            default:
                super.handleUiMessage(msg);
        }
        loading = false;
    }

    /**
     * Reload goes through requestData with the current tab and cursor, showing the loading overlay
     * first.
     */
    @Override
    protected void onRetry(View view) {
        showLoading();
        requestData();
    }

    @Override
    protected void showLoading() {
        // The overlay view is visible for loading, empty and reload states and hidden only by
        // showMainView.
        loadingView.setVisibility(View.VISIBLE);
        super.showLoading();
    }

    @Override
    protected void showEmpty(String msg, boolean hasNoData) {
        loadingView.setVisibility(View.VISIBLE);
        super.showEmpty(msg, hasNoData);
    }

    @Override
    protected void showMainView() {
        loadingView.setVisibility(View.GONE);
        super.showMainView();
    }

    @Override
    protected void showReload() {
        loadingView.setVisibility(View.VISIBLE);
        super.showReload();
    }

    /**
     * Gets the rows for currentTab. An empty or null trade array clears hasData. During load-more
     * it just turns the footer off, because there are no more pages; otherwise it shows the empty
     * page. A non-empty array is appended to the tab's list, or replaces it when not loading more,
     * and the tab's cursor moves to the response's last time. For example, 20 rows shown plus a
     * load-more returning 10 gives 30 rows, while a refresh returning 10 gives 10.
     */
    private void renderTrades(TradeListResponse response, boolean isLoadingMore) {
        TradeRecord[] trades = response.getTrades();
        RankListState listState = (RankListState) listStates.get(currentTab);
        // A response clears the failed-load-more mark set by message 136.
        listState.loadingMore = false;
        if(trades == null || trades.length == 0) {
            listState.hasData = false;
            if(isLoadingMore) {
                listView.setLoadMoreEnabled(false);
            } else {
                showEmptyResDefault(R.string.no_data);
            }
            return;
        }
        listState.hasData = true;
        if(currentTab == 0) {
            if(tradeList == null) {
                tradeList = new ArrayList<>();
            } else if(!isLoadingMore){
                tradeList.clear();
            }
            lastTimeAll = response.getLastTime();
            Collections.addAll(tradeList, trades);
            // The adapter holds this same list object, so later appends show up after
            // notifyDataSetChanged without calling setTrades again.
            tradeAdapter.setTrades(tradeList);
        } else if(currentTab == 1) {
            if(followTradeList == null) {
                followTradeList = new ArrayList<>();
            } else if(!isLoadingMore){
                followTradeList.clear();
            }
            lastTimeFollow = response.getLastTime();
            Collections.addAll(followTradeList, trades);
            tradeAdapter.setTrades(followTradeList);
        }
        tradeAdapter.notifyDataSetChanged();
        // Re-enables the load-more footer after a page arrives, so scrolling to the end can fetch
        // the next page.
        listView.scheduleLoadMore();
        listView.setLoadMoreEnabled(true);
    }

    /**
     * Package-private so that RankLoadMoreListener and RankRefreshListener can call it after
     * setting refreshing or clearing a cursor. Tab 0 sends lastTimeAll and tab 1 sends
     * lastTimeFollow, so a tab whose cursor is null asks for its first page.
     */
    final void requestData() {
        loading = true;
        int type = currentTab;
        String time = null;
        if(type == 0) {
            time = lastTimeAll;
        } else if(type == 1) {
            time = lastTimeFollow;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = time;
        msg.arg1 = type;
        // Any queued request message is withdrawn before the new one is posted, so a quick series
        // of taps leads to a single pending request.
        removeWorkerMessages(1);
        sendWorkerMessage(msg);
    }

    /**
     * Runs only when the index changes. Any index other than 0 maps to tab 1. A tab with no list
     * yet shows the loading overlay and requests its first page with refreshing false, so rows are
     * replaced. A tab with cached rows shows them at once with no request. The tab's footer state
     * is restored either way.
     */
    @Override
    public void onIndexSelected(int index) {
        if(selectedTab != index) {
            selectedTab = index;
            currentTab = index == 0 ? 0 : 1;
            List trades = index == 0 ? tradeList : followTradeList;
            tradeAdapter.setTrades(trades);
            tradeAdapter.notifyDataSetChanged();
            listView.scheduleLoadMore();
            if(trades == null) {
                refreshing = false;
                showLoading();
                requestData();
            } else {
                showMainView();
            }
            restoreListState(currentTab);
            tabTracker.onPageSelected(index);
            // A pull-to-refresh begun on the old tab has its spinner stopped here, because the
            // result for the old tab will be dropped as stale.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reapplies the saved paging state for the tab: loadingMore sets the footer's idle mode, and
     * hasData set false by an empty page keeps load-more turned off for that tab.
     */
    private void restoreListState(int index) {
        RankListState listState = (RankListState) listStates.get(index);
        listView.setLoadMoreIdle(listState.loadingMore);
        listView.setLoadMoreEnabled(listState.hasData);
    }

    private class TradeAdapter extends BaseAdapter {
        private List trades;
        private DisplayImageOptions imageLoader = ImageLoaderUtils.createDisplayOptions(getActivity());

        void setTrades(List trades) {
            this.trades = trades;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list is empty before a tab's first page
            // arrives.
            return trades == null ? 0 : trades.size();
        }

        @Override
        public Object getItem(int position) {
            return trades.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse their holder and their three listeners, which are created once per
         * row view. Each call rebinds the listeners to the trade at this position, so a click acts
         * on the trade the row shows now. Buy trades (buyOrSell 1) show price, position percentage
         * and a follow-buy button. All other values show price, a colored profit percentage and a
         * follow-sell button.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TradeViewHolder holder;
            if(convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.listitem_stock_trade, null);
                holder = new TradeViewHolder();
                ViewInjector2.injectViews(holder, convertView);
                holder.userClickListener = new TradeClickListener();
                holder.stockClickListener = new TradeClickListener();
                holder.followClickListener = new TradeClickListener();
                holder.nameView.setOnClickListener(holder.userClickListener);
                holder.avatarView.setOnClickListener(holder.userClickListener);
                holder.followButton.setOnClickListener(holder.followClickListener);
                holder.infoBackground.setOnClickListener(holder.stockClickListener);
                convertView.setTag(holder);
            } else {
                holder = (TradeViewHolder) convertView.getTag();
            }
            TradeRecord trade = (TradeRecord) trades.get(position);
            holder.timeView.setText(DateUtils.formatTime(trade.tradeTime, DateUtils.DATE_FORMAT));
            if(trade.buyOrSell == 1) {
                holder.priceView.setText(String.format("买入价:%s", NumberFormats.formatNumber(trade.tradePrice, 2)));
                holder.holdView.setText(String.format("仓位:%s", NumberFormats.formatPercentDigits(trade.capPer, 2)));
                holder.followButton.setText("跟买");
                // The button tag 1 or 0 tells TradeClickListener whether to open buy or sell.
                holder.followButton.setTag(1);
                holder.followButton.setBackgroundResource(R.drawable.btn_buy_bg);
            } else {
                holder.priceView.setText(String.format("卖出价:%s", NumberFormats.formatNumber(trade.tradePrice, 2)));
                String earnText = String.format("盈利率:%s", NumberFormats.formatPercentDigits(trade.earnRoi, 2));
                SpannableStringBuilder ssb = new SpannableStringBuilder(earnText);
                int color = StockViews.getChangeColor((double) trade.earnRoi);
                // Index 4 skips the four-character label before the colon and percentage, so only
                // the number gets the gain or loss color.
                ssb.setSpan(new ForegroundColorSpan(color), 4, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.holdView.setText(ssb);
                holder.followButton.setText("跟卖");
                holder.followButton.setTag(0);
                holder.followButton.setBackgroundResource(R.drawable.btn_sell_bg);
            }
            // Trader and stock fields are set only when present. A recycled row whose trade lacks
            // them keeps the text from its last trade.
            if(trade.trader != null) {
                ImageLoaderUtils.loadAvatar(holder.avatarView, trade.trader.picture, imageLoader);
                holder.nameView.setText(trade.trader.name);
                holder.earnView.setText(NumberFormats.formatSignedPercent(trade.trader.roiAll, 2));
                StockViews.setChangeTextColor(holder.earnView, trade.trader.roiAll);
                holder.successRateView.setText(NumberFormats.formatPercentDigits(trade.trader.successPercent, 0));
                StockViews.setChangeTextColor(holder.successRateView, trade.trader.successPercent);
            }
            WatchlistStock tradeStock = trade.stock;
            if(tradeStock != null) {
                holder.companyView.setText(tradeStock.name);
                holder.codeView.setText(String.format("(%s)", tradeStock.code));
            }
            holder.userClickListener.bind(trade);
            holder.stockClickListener.bind(trade);
            holder.followClickListener.bind(trade);
            return convertView;
        }

        class TradeViewHolder implements ViewInjector {

            @InjectView(R.id.user_avatar_iv)
            ImageView avatarView;

            @InjectView(R.id.user_name_tv)
            TextView nameView;

            @InjectView(R.id.total_earn_per_tv)
            TextView earnView;

            @InjectView(R.id.success_rate_tv)
            TextView successRateView;

            @InjectView(R.id.pub_time_tv)
            TextView timeView;

            @InjectView(R.id.trade_price_tv)
            TextView priceView;

            @InjectView(R.id.company_name_tv)
            TextView companyView;

            @InjectView(R.id.stock_code_tv)
            TextView codeView;

            @InjectView(R.id.follow_buy_btn)
            Button followButton;

            @InjectView(R.id.stock_hold_per_tv)
            TextView holdView;

            @InjectView(R.id.stock_info_bg)
            View infoBackground;

            TradeClickListener userClickListener;

            TradeClickListener stockClickListener;

            TradeClickListener followClickListener;
        }

        /**
         * One class serves all three click targets and picks the action by the clicked view's id.
         * The bound trade supplies the stock or trader to open, and each action also logs an
         * analytics event.
         */
        class TradeClickListener implements View.OnClickListener {

            TradeRecord trade;

            public void bind(TradeRecord trade) {
                this.trade = trade;
            }

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                switch (v.getId()) {
                    case R.id.stock_info_bg:
                        Navigator.openStockDetail(activity, trade.stock);
                        Analytics.onEventWithLabel(activity, "stock_details_access", "交易动态");
                        break;
                    case R.id.user_name_tv:
                    case R.id.user_avatar_iv:
                        Navigator.openUserProfile(activity, trade.trader);
                        Analytics.onEventWithLabel(activity, "user_page_access", "交易动态");
                        break;
                    case R.id.follow_buy_btn:
                        Object tag = v.getTag();
                        // A tag that is missing or not an Integer does nothing. 1 opens buy, 0
                        // opens sell.
                        if(tag instanceof Integer) {
                            int flag = (Integer) tag;
                            if(flag == 1) {
                                Navigator.openBuy(activity, trade.stock);
                                Analytics.onEventWithLabel(activity, "buy", "跟买");
                            } else if(flag == 0) {
                                Navigator.openSell(activity, trade.stock);
                                Analytics.onEventWithLabel(activity, "sell", "跟卖");
                            }
                        }
                        break;
                }
            }
        }
    }

    // Paging state kept separately for each tab
    private class RankListState {

        /**
         * Starts true so that footer loading is allowed before a tab's first page. renderTrades
         * sets it false when a page comes back empty.
         */
        boolean hasData = true;

        /**
         * Set true by a failed load-more and false by any successful response. restoreListState
         * passes it to setLoadMoreIdle on tab switch.
         */
        boolean loadingMore = false;
    }

    /**
     * When this view is reported inflated, the list scrolls back to its top.
     */
    @Override
    public void onViewInflated(View view) {
        UiHelper.scrollListToTop(listView);
    }
}

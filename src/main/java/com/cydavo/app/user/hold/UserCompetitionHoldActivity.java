/*
 * Shows one user's standing in a competition. A header holds points, rank, earnings and avatar,
 * above a sectioned list of pending orders, current holdings and closed positions. The overridden
 * LoadingActivity hooks hand each fetch and each result to the private methods here. A first or
 * refreshed page replaces orders and holdings, but replaces closed positions only when the
 * competition looks changed. Later pages append closed positions by page number. When the viewer
 * is the page's own user, a local broadcast receiver reloads the page after a buy, sell or cancel.
 */
package com.cydavo.app.user.hold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.CompetitionInfo;
import com.cydavo.app.entry.RankedUser;
import com.cydavo.app.entry.ScoreSummary;
import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.mine.HoldAdapter;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.user.UserDetail;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.FloatMath;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.NumberUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UserCompetitionHoldActivity extends LoadingActivity implements
        View.OnClickListener {

    private HoldAdapter adapter;
    private NormalLoadMoreListView listView;
    private View headerView;
    private View emptyView;

    private TextView pointAllText;
    private TextView rankText;
    private TextView rankRaiseText;
    private TextView earnAllText;
    private TextView roiAllText;
    private TextView amountHoldText;
    private TextView remainderPointText;
    private ImageView rankRaiseImage;
    private ImageView avatarImage;
    private TextView nicknameText;

    private View optionBar;
    private Button buyButton;
    private Button sellButton;
    private Button viewpointButton;

    private DisplayImageOptions avatarOptions;
    /**
     * Total points from the last loaded account, handed to the adapter as its base money.
     */
    private float competitionAsset;
    /**
     * Sum built by calcHoldAmount from the current holdings and shown in the header.
     */
    private float holdAmount;

    private ActionReceiver actionReceiver;

    /**
     * Package-private because HoldScrollListener toggles it while scrolling.
     */
    SwipeRefreshLayout refreshLayout;

    private CompetitionInfo competitionInfo;
    private UserProfile3 pageUser;
    private RankedUser targetUser;

    /**
     * clientUid is taken from targetUser.cuid. It is sent as the cuid parameter and passed to the
     * adapter as its source page.
     */
    private String competitionId, clientUid;
    private UserProfile3 loginUser;

    /**
     * isSelf is true when the logged-in user equals the page user, and it gates the option bar and
     * the broadcast receiver. emptyFooterAdded stops the empty footer from being added twice.
     */
    private boolean isSelf, emptyFooterAdded;

    @Override
    protected void onDataLoaded(BaseResponse response) {
        onRefreshData((UserDetail) response);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse response) {
        onRefreshPageData((UserDetail) response);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse response) {
        appendCloseStocks((UserDetail) response);
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        return isInvalidResult((UserDetail) response);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return fetchFirstPage();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return fetchRefreshPage();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return fetchNextPage();
    }

    /**
     * Handed to the adapter once, at creation. updateAdapter clears and refills this same list so
     * that later notifyDataSetChanged calls see the new sections.
     */
    private ArrayList displayItems = new ArrayList();
    /**
     * Package-private working lists. holdStocks and orderStocks are replaced on each full load,
     * while closeStocks grows page by page.
     */
    ArrayList holdStocks = new ArrayList();
    ArrayList closeStocks = new ArrayList();
    ArrayList orderStocks = new ArrayList();

    /**
     * One row per non-empty section, in the form {title, label}, kept in step with displayItems
     * index by index.
     */
    private String[][] sectionTitles;

    /**
     * Last page of closed positions merged in. It stays 0 until a full load brings closed
     * positions, and the next request asks for this value plus 1.
     */
    private int closePageIndex = 0;

    private String orderTitleFormat, holdTitleFormat, closeTitleFormat;
    /**
     * Second column of each section title row. Orders get an empty label.
     */
    private String orderSectionLabel = "";
    private String holdSectionLabel = "持仓盈亏";
    private String closeSectionLabel = "总盈亏";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent runs first so that competitionId, targetUser and clientUid are set before
        // loading starts.
        parseIntent();
        setupDefaults();
        loadData();
    }

    private void setupDefaults() {
        avatarOptions = ImageLoaderUtils.createAvatarOptions(R.drawable.user_avatar_default, getResources()
                .getDimensionPixelSize(R.dimen.avatar_img_round));
        // Read once at creation. onRefreshData calls equals on it, so it must not be null.
        loginUser = LoginUserManager.getInstance().getLoginUser();

        orderTitleFormat = getString(R.string.title_order);
        holdTitleFormat = getString(R.string.title_hold);
        closeTitleFormat = getString(R.string.title_close);
    }

    private void parseIntent() {

        Intent intent = getIntent();

        competitionId = Navigator.getCompetitionId(intent);
        targetUser = Navigator.getCompetitionUser(intent);

        // targetUser must be present in the intent, since its cuid and uid are read here and in
        // buildRequestParams.
        clientUid = targetUser.cuid;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_competition_hold, parent, false);
        bindTitleBar(view);
        return view;
    }

    private void bindTitleBar(View contentView) {

        // The root of the inflated layout must be the SwipeRefreshLayout itself for this cast to
        // hold.
        refreshLayout = (SwipeRefreshLayout) contentView;

        listView = (NormalLoadMoreListView) ViewInjector2.findView(contentView, R.id.list_view);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnScrollListener(new HoldScrollListener(this));
        listView.setLoadMoreListener(new LoadMoreListener(this));

        int bannerHeight = getResources().getDimensionPixelSize(R.dimen.user_banner_height);
        int randerHeight = AppUtils.dpToPx(this, 40);
        int distance = AppUtils.dpToPx(this, 48);
        UiHelper.setupRefreshColors(refreshLayout);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.header_user_comptition_hold, null);
        listView.addHeaderView(headerView);
        // The empty view is attached only as a footer, and only while there are no sections to
        // show.
        emptyView = inflater.inflate(R.layout.layout_empty, null);
        TextView tx = (TextView) emptyView.findViewById(R.id.empty_text);
        tx.setText(R.string.no_trade_record);

        pointAllText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_point_all);
        rankText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_rank_tv);
        rankRaiseText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_rank_raise_tv);
        rankRaiseImage = (ImageView) ViewInjector2.findView(headerView, R.id.header_user_rank_raise_iv);
        earnAllText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_earn_all_tv);
        roiAllText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_roi_all_tv);
        amountHoldText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_amount_hold_tv);
        remainderPointText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_remainder_point_tv);
        avatarImage = (ImageView) ViewInjector2.findView(headerView, R.id.header_user_avatar_iv);
        nicknameText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_nickname_tv);
        avatarImage.setOnClickListener(this);
        nicknameText.setOnClickListener(this);

        optionBar = ViewInjector2.findView(contentView, R.id.option_bar);
        buyButton = (Button) ViewInjector2.findView(contentView, R.id.trade_buy_btn);
        sellButton = (Button) ViewInjector2.findView(contentView, R.id.trade_sell_btn);
        viewpointButton = (Button) ViewInjector2.findView(contentView, R.id.viewpoint_btn);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        viewpointButton.setOnClickListener(this);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_title_bar, parent, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterActionReceiver();
    }

    private void registerActionReceiver() {
        // onRefreshData calls this after every successful load, so the null check keeps the
        // receiver from being registered twice.
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.cydavo.action.cancel_order");
            intentFilter.addAction("com.cydavo.action.sell_stock");
            intentFilter.addAction("com.cydavo.action.buy_stock");
            LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);
        }
    }

    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
    }

    /**
     * Always asks for page 1. A pull-to-refresh uses the same request.
     */
    protected UserDetail fetchFirstPage() throws RequestException {
        return UserApi.getCompetitionInfo(buildRequestParams(1));
    }

    /**
     * Used both to tell the base class the data is empty and to choose the reload view.
     */
    protected boolean isInvalidResult(UserDetail detail) {
        return (detail == null || !detail.isOk());
    }

    protected void onRefreshData(UserDetail detail) {
        if (isInvalidResult(detail)) {
            showReloadView();
        } else {
            ArrayList holds = detail.getHoldStockList();
            ArrayList orders = detail.getOrderStockList();
            ArrayList closes = detail.getCloseStockList();
            holdStocks.clear();
            orderStocks.clear();
            if (holds != null) {
                holdStocks.addAll(holds);
            }
            if (orders != null) {
                orderStocks.addAll(orders);
            }
            // Already loaded closed pages and closePageIndex are kept when the first closed item
            // matches, so paging carries on. For example, after three pages of 20 and a refresh
            // with the same first item, the 60 items stay and the index stays 3. A non-null empty
            // list clears them and sets the index to 1.
            if (isCompetitionChanged(closes) && closes != null) {
                closeStocks.clear();
                closeStocks.addAll(closes);
                closePageIndex = 1;
            }
            // Computed before bindAccountInfo, which displays it.
            holdAmount = calcHoldAmount(holdStocks);

            pageUser = detail.getUser();
            // Must be set before bindCompetition, which hides trading for others, and before the
            // adapter is first built with it. A later change of isSelf is not passed to an adapter
            // that already exists.
            isSelf = loginUser.equals(pageUser);

            bindCompetition(detail.getUserCompetition());
            bindUserInfo(detail.getUser());
            bindAccountInfo(detail.getCompetitionAccount());
            // Set after the header is bound and before refreshList, which hands it to the adapter
            // through setBaseMoney.
            competitionAsset = detail.getCompetitionAccount().pointAll;
            refreshList(orderStocks, holdStocks, closeStocks);
            if (isSelf) {
                registerActionReceiver();
            }
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Stops the spinner when a refresh fails, just as a successful load does.
     */
    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        refreshLayout.setRefreshing(false);
    }

    protected UserDetail fetchRefreshPage() throws RequestException {
        return fetchFirstPage();
    }

    protected void onRefreshPageData(UserDetail detail) {
        onRefreshData(detail);
    }

    /**
     * Requests the page after the last one merged. With closePageIndex at 1 after the first load,
     * this asks for page 2.
     */
    protected UserDetail fetchNextPage() throws RequestException {
        LinkedHashMap params = buildRequestParams(closePageIndex + 1);
        return UserApi.getCloseStockPage(params);
    }

    /**
     * On a failed reply or an empty page, load-more is switched off for good. closePageIndex moves
     * forward only after a page's items have been appended.
     */
    protected void appendCloseStocks(UserDetail detail) {
        super.onLoadMoreSuccess(detail);
        if (!detail.isOk()) {
            listView.setLoadMoreEnabled(false);
        } else {
            ArrayList closes = detail.getCloseStockList();
            if (closes == null || closes.size() == 0) {
                listView.setLoadMoreEnabled(false);
            } else {
                closeStocks.addAll(closes);
                refreshList(orderStocks, holdStocks, closeStocks);
                closePageIndex++;
            }
        }
    }

    /**
     * page is sent as a string, and every page holds a fixed 20 items.
     */
    private LinkedHashMap buildRequestParams(int pageIndex) {
        LinkedHashMap params = new LinkedHashMap();
        params.put("cuid", clientUid);
        params.put("uid", targetUser.uid);
        params.put("page", String.valueOf(pageIndex));
        params.put("pagesize", "20");
        params.put("competition_id", competitionId);
        return params;
    }

    /**
     * Rebuilds the sections and titles from the field lists. It removes the empty footer once
     * there is data and an adapter, and adds it once when nothing is left to show.
     */
    private void refreshList(ArrayList orders, ArrayList holds, ArrayList closes) {
        ArrayList list = buildSections(orderStocks, holdStocks, closeStocks);
        String[][] headerData = buildSectionTitles(orderStocks, holdStocks, closeStocks);
        // 判断是否需要刷新FooterView
        if (adapter != null && list.size() > 0) {
            listView.removeFooterView(emptyView);
        }
        else if (list.size() <= 0 && !emptyFooterAdded) {
            emptyFooterAdded = true;
            listView.addFooterView(emptyView);
        }
        updateAdapter(list, headerData);
        listView.scheduleLoadMore();
    }

    /**
     * Load-more is enabled exactly when at least one section exists. The adapter is created on the
     * first call. Later calls update its titles and base money and notify it. Each call refreshes
     * the account and source page.
     */
    private void updateAdapter(ArrayList displayOrderStocks, String[][] headerData) {
        displayItems.clear();
        displayItems.addAll(displayOrderStocks);
        sectionTitles = headerData;
        // UI加载更多控制
        if (displayItems.size() > 0) {
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
        if (adapter != null) {
            // 设置新的Header数据
            adapter.setHeaderData(sectionTitles);
            // 更新数据源
            adapter.notifyDataSetChanged();
            adapter.setBaseMoney(competitionAsset);
        }
        else {
            adapter = new HoldAdapter(this, displayItems, sectionTitles, isSelf);
            adapter.setBaseMoney(competitionAsset);
            listView.setAdapter(adapter);
        }

        adapter.setAccount(competitionInfo);
        adapter.setSourcePage(clientUid);
    }

    /**
     * Copies each non-empty group into its own list, in the order orders, holdings, closed
     * positions. displayItems therefore holds lists, not single stocks, and empty groups leave no
     * gap.
     */
    private ArrayList buildSections(ArrayList orders, ArrayList holds, ArrayList closes) {
        ArrayList sections = new ArrayList();

        if (orders != null && orders.size() > 0) {
            sections.add(new ArrayList(orders));
        }

        if (holds != null && holds.size() > 0) {
            sections.add(new ArrayList(holds));
        }

        if (closes != null && closes.size() > 0) {
            sections.add(new ArrayList(closes));
        }
        return sections;
    }

    /**
     * Uses the same emptiness checks as buildSections so that the rows line up. With 2 orders, no
     * holdings and 5 closed positions, the result is {{order title for 2, ""}, {close title for 5,
     * closeSectionLabel}}.
     */
    private String[][] buildSectionTitles(ArrayList orders, ArrayList holds, ArrayList closes) {
        String[][] res;
        ArrayList titles = new ArrayList();
        ArrayList types = new ArrayList();

        if (orders != null && orders.size() > 0) {
            titles.add(String.format(orderTitleFormat, orders.size()));
            types.add(orderSectionLabel);
        }
        if (holds != null && holds.size() > 0) {
            titles.add(String.format(holdTitleFormat, holds.size()));
            types.add(holdSectionLabel);
        }
        if (closes != null && closes.size() > 0) {
            titles.add(String.format(closeTitleFormat, closes.size()));
            types.add(closeSectionLabel);
        }

        // Creates a String[n][2], where n is the number of non-empty sections.
        res = (String[][]) Array.newInstance(String.class, new int[]{
                titles.size(), 2
        });
        for (int i = 0; i < res.length; i++) {
            res[i][0] = (String) titles.get(i);
            res[i][1] = (String) types.get(i);
        }
        return res;
    }

    /**
     * Returns false only when both lists are non-empty, both first items hold a StockHolding, and
     * their ids are equal. Every other case counts as a new competition. Items are cast to
     * SimpleEntity, so the lists must hold that type.
     */
    private boolean isCompetitionChanged(ArrayList closes) {
        boolean result = true;
        if (closes != null && closes.size() > 0) {
            if (closeStocks.size() > 0) {
                SimpleEntity oldEntity = (SimpleEntity) closeStocks.get(0);
                SimpleEntity newEntity = (SimpleEntity) closes.get(0);
                StockHolding oldHold = oldEntity.hold;
                StockHolding newHold = newEntity.hold;
                if (oldHold != null && newHold != null && oldHold.id == newHold.id) {
                    // 比赛没有更换
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Items are cast to WatchlistStock. Stocks without a hold are skipped, and the rest add
     * FloatMath.divideByDiff of trade and hold volume.
     */
    private float calcHoldAmount(ArrayList stocks) {
        float amount = 0;
        if (stocks != null) {
            for (WatchlistStock stock : (ArrayList<WatchlistStock>) stocks) {
                if (stock.hold != null) {
                    amount += FloatMath.divideByDiff(stock.trade, stock.hold.volume);
                }
            }
        }
        return amount;
    }

    /**
     * Point values are rounded to whole numbers before formatting. The rank change is shown as its
     * absolute value, while its sign picks the colour and icon. For example, rankMove -3 shows 3
     * with the ic_low icon.
     */
    private void bindAccountInfo(ScoreSummary account) {
        pointAllText.setText(NumberFormatter.formatCurrency(
                String.valueOf(NumberUtils.roundToLong(account.pointAll)), 0));
        rankText.setText(NumberFormatter.formatAmountShort(account.rank));
        rankRaiseText.setText(NumberFormatter.formatAmountShort(Math.abs(account.rankMove)));
        earnAllText.setText(NumberFormatter.formatSignedCurrency(account.earnAll, 0, 0));
        roiAllText.setText(String.valueOf(TextFormatUtils.formatSignedPercentRaw(account.roiAll)));
        amountHoldText.setText(NumberFormatter.formatCurrency(
                String.valueOf(NumberUtils.roundToLong(holdAmount)), 0));
        remainderPointText.setText(NumberFormatter.formatCurrency(
                String.valueOf(NumberUtils.roundToLong(account.pointRemainder)), 0));

        StockViews.setChangeTextColor(earnAllText, account.earnAll);
        StockViews.setChangeTextColor(rankRaiseText, account.rankMove);
        StockViews.setChangeTextColor(roiAllText, account.roiAll);

        if (account.rankMove > 0) {
            rankRaiseImage.setImageResource(R.drawable.ic_up);
        }
        else if (account.rankMove < 0) {
            rankRaiseImage.setImageResource(R.drawable.ic_low);
        }
        else {
            rankRaiseImage.setImageResource(R.drawable.ic_stable);
        }
    }

    private void bindUserInfo(UserProfile2 user) {
        nicknameText.setText(user.nickname);
        ImageLoaderUtils.displayAvatar(avatarImage, user.picture, avatarOptions);
    }

    /**
     * The option bar is hidden, and the list padding cleared, for other users or when status is 0.
     * Counts above 999 are shown as 999+, so 1200 reads 999+.
     */
    private void bindCompetition(CompetitionInfo competition) {
        competitionInfo = competition;

        setTitleText(competitionInfo.competitionName);

        if (!isSelf || competitionInfo.status == 0) {
            optionBar.setVisibility(View.GONE);
            listView.setPadding(0, 0, 0, 0);
        }

        String viewpoints = null;
        if (competition.viewPointCount > 999) {
            viewpoints = "比赛观点(999+)";
        }
        else {
            viewpoints = String.format("比赛观点(%s)", competition.viewPointCount);
        }
        viewpointButton.setText(viewpoints);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_buy_btn:
                onTradeBuy();
                break;
            case R.id.trade_sell_btn:
                onTradeSell();
                break;
            case R.id.viewpoint_btn:
                onViewpoint();
                break;
            case R.id.header_user_avatar_iv:
            case R.id.header_user_nickname_tv:
                onAvatarClick();
                break;

            default:
                break;
        }
    }

    /**
     * Status 1 opens the buy screen with an empty stock, status 2 shows the not-started notice,
     * and any other status shows the ended notice. The analytics event is logged in every case.
     */
    private void onTradeBuy() {
        if (competitionInfo.status == 1) {
            Navigator.openBuy(UserCompetitionHoldActivity.this, new WatchlistStock(), competitionInfo);
        }
        else if (competitionInfo.status == 2) {
            showToast2("比赛还未开始");
        }
        else {
            showToast2("比赛已经结束");
        }
        Analytics.onEventWithLabel(this, "competition_user_page", "买入");
    }

    /**
     * Follows the same status rules as onTradeBuy, but opens the sell screen.
     */
    private void onTradeSell() {
        if (competitionInfo.status == 1) {
            Navigator.openSell(this, new WatchlistStock(), competitionInfo);
        }
        else if (competitionInfo.status == 2) {
            showToast2("比赛还未开始");
        }
        else {
            showToast2("比赛已经结束");
        }
        Analytics.onEventWithLabel(this, "competition_user_page", "卖出");
    }

    private void onViewpoint() {
        Navigator.openViewpointList(this, competitionInfo.competitionTopicKey);
        Analytics.onEventWithLabel(this, "competition_user_page", "比赛观点");
    }

    private void onAvatarClick() {
        Navigator.openUserProfile(this, pageUser);
    }

    /**
     * Reloads the whole page when one of the three trade actions is received. The check repeats
     * the actions in the intent filter.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.cydavo.action.cancel_order".equals(action)
                    || "com.cydavo.action.sell_stock".equals(action)
                    || "com.cydavo.action.buy_stock".equals(action)) {
                refreshData();
            }
        }
    }

    protected void showToast2(String msg) {
        ToastUtils.showToast(this, msg);
    }

}

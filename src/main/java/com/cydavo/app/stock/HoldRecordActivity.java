/*
 * Shows one stock position for the logged-in user or a competition account: a header with return,
 * profit, cost and, for closed positions, open and close times, above a list of sections given to
 * HoldRecordAdapter. The WatchlistStock and its hold are read from the launching intent before the
 * base class is created. setupAdapter then builds the tab titles, title and list, and loading
 * starts only when a hold exists. fetchDetail posts to one of two endpoints, and bindResponse
 * copies the parsed StockDetail2 into fields, refills the section list and updates the header and
 * bottom bar. A holdStatus of 1 gives two tabs and two sections; any other status gives one of
 * each.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.Position;
import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.StockQuote;
import com.cydavo.app.entry.TradeRecord2;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.DefaultAccountUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.SlideVisibilityHelper;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.TradeBottomNavigator;
import com.cydavo.app.views.listview.MultiScrollListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class HoldRecordActivity extends SwipeRefreshActivity implements View.OnClickListener{
    
    private TextView roiText;
    
    private TextView earnAllText;
    
    private TextView investAllText;
    
    private TextView createTimeText;
    
    private TextView closeTimeText;
    
    private TextView dayText;
    
    private ImageView logoImage;
    
    private TradeBottomNavigator bottomNavigator;

    private SlideVisibilityHelper scrollHelper;
    
    /**
     * Read from the intent; its holdStatus decides header layout, tab count and section layout in
     * several methods.
     */
    private WatchlistStock stock;

    private UserProfile2 account;
    
    private HoldRecordAdapter adapter;
    
    private MultiScrollListView listView;

    private View headerView;
    
    private View titleBarView;
    
    private TextView titleTextView;
    
    private String[] tabTitles;
    
    /**
     * Null means nothing to show: setupAdapter finishes the activity and no load starts.
     */
    private StockHolding hold;
    
    private CompetitionInfo2 tradeInfo;
    
    /**
     * Sent as a form field only on the competition request path in fetchDetail.
     */
    private String cuid;
    
    private String competitionId;

    /**
     * Raw list of sections, each itself a list; this instance is passed to the adapter and
     * refilled by bindResponse.
     */
    private ArrayList adapterData = new ArrayList();
    
    private Position symbolDetails;
    
    private TradeRecord2[] exchangeList;
    
    private StockQuote stockInfo;

    @Override
    protected void onDataLoaded(BaseResponse response) {
        StockDetail2 uiResponse = (StockDetail2) response;
        handleResponse(uiResponse);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse refreshResponse) {
        onResponse((StockDetail2) refreshResponse);
    }

    @Override
    protected boolean isEmptyData(BaseResponse refreshResponse) {
        return isResponseInvalid((StockDetail2) refreshResponse);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return fetchDetail();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return refetchDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so stock and hold are already set when the header and main
        // views are built.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        // setupAdapter needs listView, headerView and titleTextView from createMainView and
        // createHeaderView, and it sets account, which fetchDetail reads, so it must come before
        // loadData.
        setupAdapter();
        if (hold != null) {
            loadData();
        }
    }
    
    private void readIntentExtras() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("stock")) {// 完整的持仓列表项传过来
                stock = (WatchlistStock) extra.get("stock");
                if (stock != null) {
                    hold = stock.hold;
                }
            } 
        }
        
        // Read even when there is no stock extra; competitionId later picks the request endpoint
        // in fetchDetail.
        tradeInfo = Navigator.getCompetition(getIntent());
        competitionId = tradeInfo.competitionId;
        cuid = Navigator.getCuid(getIntent());
    }
    
    private void setupAdapter() {
        // Without a hold there is nothing to request, so the activity closes before any list is
        // set up.
        if (hold == null) {
            finish();
            return;
        } else {
            //持仓状态：1 正在持仓，2 已经清仓
            if (stock.holdStatus == 1) {
                // An open position gets an information tab for its single Position plus a history
                // tab; any other status gets history only, matching the sections bindResponse
                // adds.
                tabTitles = new String[2];
                tabTitles[0] = getString(R.string.hold_record_information);
                tabTitles[1] = getString(R.string.hold_record_history);
            } else {
                tabTitles = new String[1];
                tabTitles[0] = getString(R.string.hold_record_history);
            }
            account = LoginUserManager.getInstance().getLoginUser();
            setTitleText(stock.name);
            
            if (!TextFormatUtils.isEmptyOrNull(stock.code)) {
                String marketStr = StockViews.getDisplayName(stock);
                titleTextView.setText(marketStr);
            } else {
                titleTextView.setText(stock.symbol);
            }
            
            // The adapter starts over the still-empty adapterData; rows appear once bindResponse
            // fills it.
            adapter = new HoldRecordAdapter(this, adapterData, tabTitles, stock);
            
            listView.addHeaderView(headerView);
            
            View bottomFiller = LayoutInflater.from(this).inflate(R.layout.layout_empty_bottom_bar, listView, false);
            listView.addFooterView(bottomFiller);
            listView.setAdapter(adapter);
        }
    }
    
    private void initHeaderView() {
        // Closed positions use the layout with create, close and day fields; those three TextViews
        // stay null otherwise, which is why updateSummaryViews touches them only for status 2.
        if (stock.holdStatus == 2) {// 已清仓的页面
            headerView = LayoutInflater.from(this).inflate(R.layout.header_hold_record_close_header, null);
            
            createTimeText = (TextView) headerView.findViewById(R.id.hold_record_create_time);
            closeTimeText = (TextView) headerView.findViewById(R.id.hold_record_close_time);
            dayText = (TextView) headerView.findViewById(R.id.hold_record_day);
        } else {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_hold_record_hold_header, null);
        }
        
        // These four ids are looked up in either layout, so both layouts must contain them.
        roiText = (TextView) headerView.findViewById(R.id.hold_record_roi);
        earnAllText = (TextView) headerView.findViewById(R.id.hold_record_earn_all);
        investAllText = (TextView) headerView.findViewById(R.id.hold_record_invest_all);
        logoImage = (ImageView) headerView.findViewById(R.id.hold_record_logo);
    }
    
    private void bindTitleBar(View view) {
        bottomNavigator = (TradeBottomNavigator) ViewInjector2.findView(view, R.id.hold_trade_bottom_navigator);
        // Buy, sell and more taps from the navigator arrive in onClick.
        bottomNavigator.setActionListener(this);
        
        listView = (MultiScrollListView) ViewInjector2.findView(view, R.id.list);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnScrollListener(new HoldRecordScrollListener(this));
        scrollHelper = new SlideVisibilityHelper(bottomNavigator);
        scrollHelper.attachToListView(listView);
    }
    
    private void updateSummaryViews() {
        // The defaults cover a zero cost, where float division would give infinity or NaN instead
        // of a rate.
        String roiValue = "0.00%";
        float roi = 0;
        if (symbolDetails.totalCost != 0) {
            // Example: totalEarn 50 over totalCost 1000 gives roi 0.05, passed as 5 to the percent
            // formatter and to setChangeTextColor; a loss of 50 gives -5.
            roi = symbolDetails.totalEarn / symbolDetails.totalCost;
            roiValue = TextFormatUtils.formatSignedPercentRaw(roi * 100);
        }
        StockViews.setChangeTextColor(roiText, roi * 100);
        
        StockViews.setChangeTextColor(earnAllText, symbolDetails.totalEarn);
        
        roiText.setText(roiValue);
        
        // isBelowOne on the quote picks which pair of StockViews formatters renders profit and
        // cost; both take symbolDetails, whose region bindResponse has set.
        if (StockViews.isBelowOne(stockInfo)) {
            earnAllText.setText(StockViews.formatDisplayOf(symbolDetails.totalEarn, symbolDetails));
            investAllText.setText(StockViews.formatRoundedOf(symbolDetails.totalCost, symbolDetails));
        } else {
            earnAllText.setText(StockViews.formatBaseOf(symbolDetails.totalEarn,symbolDetails));
            investAllText.setText(StockViews.formatChangeOf(symbolDetails.totalCost,symbolDetails));
        }
        
        if (stock.holdStatus == 2) {// 已经清仓
            createTimeText.setText(DateUtils.formatDateTime(symbolDetails.createdAt));
            closeTimeText.setText(DateUtils.formatDateTime(symbolDetails.closedAt));
            // holdDays fills the format slot of the hold_record_day string.
            dayText.setText(String.format(getString(R.string.hold_record_day), symbolDetails.holdDays));
        }
    }
    
    private void updateLogo() {
        String logoUrl = StockViews.getLogoUrl(stock);
        ImageLoaderUtils.displayImage(logoImage, logoUrl, ImageLoaderUtils.getDefaultOptions(), null);
    }
    
    private void updateBottomNavigator() {
        // stockInfo is null when the response carries no quote; the navigator is then left as it
        // was.
        if (stockInfo != null) {
            bottomNavigator.bindInfo(stockInfo);
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.trade_buy_btn:
            Navigator.openBuy(this, stock, tradeInfo);
            break;
        case R.id.trade_sell_btn:
             Navigator.openSell(this, stock, tradeInfo);
            break;
        case R.id.trade_more:
            Navigator.openStockDetail(this, stock, tradeInfo, null);
            // Only the stock-detail entry logs an analytics event, labelled with this page.
            Analytics.onEventWithLabel(this, "stock_details_access", "持仓页面");
            break;
        }
    }
    
    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
            Bundle state) {
        titleBarView = inflater.inflate(R.layout.include_title_bar_2, parent, false);
        // Captured here so setupAdapter can fill it with the market display name or the symbol.
        titleTextView = (TextView) ViewInjector2.findView(titleBarView, R.id.title_bar_title_tv_small);
        return titleBarView;
    }
    
    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup parent,
            Bundle state) {
        View view = inflater.inflate(R.layout.activity_hold_record, parent, false);
        // bindTitleBar sets listView and initHeaderView sets headerView; setupAdapter later joins
        // them.
        bindTitleBar(view);
        initHeaderView();
        return view;
    }
    
    protected StockDetail2 fetchDetail() throws RequestException {
        StockDetail2 response = null;
        // A default competition id means the user's own account: uid and hold id go into the URL.
        // Otherwise the competition endpoint receives cuid, hold_id and competition_id as form
        // data, kept in insertion order by LinkedHashMap.
        if (DefaultAccountUtils.isDefaultValue(competitionId)) {
            String url = ApiUrls.userStockHoldUrl(account.uid, hold.id);
            response = ResultParser.postForResult(url, StockDetail2.class);
        } else {
            String url = ApiUrls.competitionRecordDetailsUrl();
            LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
            data.put("cuid", cuid);
            data.put("hold_id", hold.id);
            data.put("competition_id", competitionId);
            response = ResultParser.postForResult(url, data,
                    StockDetail2.class);
        }
        return response;
    }
    
    protected boolean isResponseInvalid(StockDetail2 response) {
        // Shared by isEmptyData and handleResponse, so a null or not-ok response counts as empty
        // and is never bound.
        return response == null || !response.isOk();
    }
    
    protected void handleResponse(StockDetail2 response) {
        if (!isResponseInvalid(response)) {
            bindResponse(response);
        }
    }
    
    protected StockDetail2 refetchDetail() throws RequestException {
        // Refresh sends the same request as the first load.
        return fetchDetail();
    }
    
    protected void onResponse(StockDetail2 response) {
        // Calls the base onRefreshSuccess directly rather than this class's override, which itself
        // calls onResponse and would loop back here.
        super.onRefreshSuccess(response);
        handleResponse(response);
    }
    
    private void bindResponse(StockDetail2 response) {
        // Fields are assigned before the null check, so stockInfo can change even when the bind
        // stops early.
        symbolDetails = response.getSymbolDetails();
        exchangeList = response.getExchangeList();
        stockInfo = response.getStock();
        
        if (symbolDetails == null || exchangeList == null) {
            return;
        }
        
        // Copies the region onto the position so the formatters and the adapter that receive
        // symbolDetails have it.
        symbolDetails.region = stock.region;
        // Clearing first keeps a refresh from appending duplicate sections.
        adapterData.clear();
        
        // Open positions get a one-item Position section ahead of the trade history, matching the
        // two tabTitles from setupAdapter.
        if (stock.holdStatus == 1) {
            ArrayList<Position> holds = new ArrayList<Position>();
            holds.add(symbolDetails);
            adapterData.add(holds);
        }
        // The array is copied into a new ArrayList so this section has the same list type as the
        // position section.
        adapterData.add(new ArrayList<TradeRecord2>(Arrays.asList(exchangeList)));
        
        updateLogo();
        updateSummaryViews();
        updateBottomNavigator();
        
        // setupAdapter normally creates the adapter; this branch builds and attaches it if that
        // has not happened.
        if (adapter == null) {
            adapter = new HoldRecordAdapter(this, adapterData, tabTitles, stock);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}

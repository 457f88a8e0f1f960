/*
 * Fragment that fetches the US market overview (posting need_market=1 to the US index URL), caches
 * it, and shows the index quotes plus six stock lists in an expandable list. The base-class hooks
 * for loading, refreshing, emptiness checks and binding each cast their untyped argument to
 * TechQuoteOverview and forward to a typed method here, so every path ends in onDataLoaded and
 * bindMarketData. Visibility and lazy-load callbacks start a request only when nothing is loading
 * and no data has been bound yet. The section lists are created once and refilled in place, and
 * the adapter is built on the first bind and only notified afterwards. Item clicks open the
 * stock's detail page, and long clicks open the stock menu.
 */
package com.cydavo.app.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.market.TechQuoteOverview;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.market.adapter.StockListAdapter;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockPrefs;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 大盘行情
 */
public class MainMarketFragment extends IndexListFragment {

    /**
     * Section titles, in the same order that bindMarketData appends the six lists to sections;
     * changing one order without the other mislabels the groups.
     */
    private final int[] tabTitleIds = new int[]{R.string.china_concept_stock,
            R.string.usa_tech_stock, R.string.hot_search, R.string.hot_buy, R.string.high_hold,
            R.string.high_earn,};
    /**
     * Created lazily on the first request and reused, together with quoteParams, for every later
     * request.
     */
    private String requestUrl;
    private LinkedHashMap quoteParams;
    private BaseExpandableAdapter adapter;
    /**
     * Holds the six lists handed to the adapter; the instance is kept across binds so the adapter
     * sees refreshed contents.
     */
    private ArrayList sections;
    private List hotSearchList;
    private List hotBuyList;
    private List highHoldList;
    private List highEarnList;
    /**
     * Per-instance guard so showHkRefreshTip runs its check at most once for each fragment.
     */
    private boolean refreshTipShown;

    @Override
    protected Object loadData() throws RequestException {
        return requestMarketData();
    }

    @Override
    protected Object loadRefreshData() throws RequestException {
        return requestRefreshData();
    }

    @Override
    protected boolean isEmptyData(Object data) {
        // True when the response is null or not ok, so the base class treats it as empty.
        return hasValidData((TechQuoteOverview) data);
    }

    @Override
    protected void onLoadSuccess(Object data) {
        onDataLoaded((TechQuoteOverview) data);
    }

    @Override
    protected void bindResult(BaseResponse response) {
        bindMarketData((TechQuoteOverview) response);
    }

    @Override
    protected void onRefreshSuccess(Object data) {
        onRefreshed((TechQuoteOverview) data);
    }

    public static MainMarketFragment newInstance() {
        return new MainMarketFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoadingHeight(-1);
    }

    @Override
    public void onFragmentVisible() {
        // The two guards share !loading && !dataLoaded, so a visible fragment with neither a
        // pending request nor bound data both tries the cache and starts a request.
        if (!loading && !dataLoaded && isCacheMissing()) {
            loadCache();
        }
        if (!loading && !dataLoaded) {
            // With no cache there is nothing to show, so the loading view and the spinner stand in
            // while the request runs.
            if (isCacheMissing()) {
                showLoading();
                updateRefreshing(true);
            }
            requestData();
        }
    }

    @Override
    public void onLazyLoad() {
        // Lazy loading does nothing while the fragment is hidden or a request is already running.
        if (!userVisible || loading) {
            return;
        }
        if (!dataLoaded) {
            if (isCacheMissing()) {
                showLoading();
                updateRefreshing(true);
            }
            requestData();
        } else {
            // With data already bound, only the spinner is cleared; no new request is made.
            updateRefreshing(false);
        }
    }

    protected TechQuoteOverview requestMarketData() throws RequestException {
        if (requestUrl == null) {
            requestUrl = ApiUrls.usIndexUrl();
            quoteParams = new LinkedHashMap();
        }
        // Parameters are cleared before each call, so every request, including refreshes, sends
        // exactly need_market=1.
        quoteParams.clear();
        quoteParams.put("need_market", "1");
        return ResultParser.postForResult(requestUrl, quoteParams,
                TechQuoteOverview.class);
    }

    protected boolean hasValidData(TechQuoteOverview techQuoteOverview) {
        // Despite its name, this returns true for unusable data: a null response or one whose
        // isOk() is false.
        return techQuoteOverview == null || !techQuoteOverview.isOk();
    }

    protected void onDataLoaded(TechQuoteOverview data) {
        // Only a non-null, ok response is cached, bound and marks dataLoaded; a failed one leaves
        // the previous content on screen.
        if (!hasValidData(data)) {
            setCachedResult(data);
            showHkRefreshTip();
            bindMarketData(data);
            dataLoaded = true;
        }
        // The refresh indicator is stopped whether or not the data was usable.
        setRefreshing(false);
    }

    protected TechQuoteOverview requestRefreshData() throws RequestException {
        return requestMarketData();
    }

    protected void onRefreshed(TechQuoteOverview data) {
        // Calls the base implementation directly, because this class's own onRefreshSuccess
        // forwards here and would otherwise loop back.
        super.onRefreshSuccess(data);
        onDataLoaded(data);
    }

    protected void bindMarketData(TechQuoteOverview data) {
        TradeQuote[] sample = data.getMainStockIndex();
        List chinaConceptSotckList = Arrays.asList(data.getTopChinaQuote());
        List americanSotckList = Arrays.asList(data.getTopInternetQuote());
        // The first bind creates the lists; later binds clear and reuse them, so the adapter built
        // from sections keeps pointing at live data.
        if (sections == null) {
            sections = new ArrayList();
            highHoldList = new ArrayList();
            highEarnList = new ArrayList();
            hotBuyList = new ArrayList();
            hotSearchList = new ArrayList();
        } else {
            sections.clear();
            highHoldList.clear();
            highEarnList.clear();
            hotBuyList.clear();
            hotSearchList.clear();
        }
        highHoldList.addAll(Arrays.asList(data.getHighHoldStockList()));
        highEarnList.addAll(Arrays.asList(data.getHighEarnStockList()));
        hotBuyList.addAll(Arrays.asList(data.getHotBuyStockList()));
        hotSearchList.addAll(Arrays.asList(data.getHotSearchStockList()));
        // The China-concept and US-tech lists are fresh wrappers on every bind, so sections must
        // be rebuilt rather than kept.
        sections.add(chinaConceptSotckList);
        sections.add(americanSotckList);
        sections.add(hotSearchList);
        sections.add(hotBuyList);
        sections.add(highHoldList);
        sections.add(highEarnList);
        bindIndexData(sample);
        // The first bind creates the adapter with the sections and titles; later binds only notify
        // it, because it already holds the same sections list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new StockListAdapter(activity, getListView(), sections, tabTitleIds, 2);
            setAdapter(adapter);
        }
    }

    @Override
    protected String getPageKey() {
        return "market_us";
    }

    /**
     * Besides the base handling, redraws the list so changed data such as watchlist state shows
     * up; before the first bind there is no adapter and nothing to redraw.
     */
    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onIndexItemClick(ListView parent, View view, int groupPosition, int childPosition,
            long id) {
        // Assumes every child the adapter returns is a WatchlistStock; the analytics label comes
        // from the group's title only when the adapter is a StockListAdapter.
        WatchlistStock stock = (WatchlistStock) adapter.getChild(groupPosition, childPosition);
        Navigator.openStockDetail(activity, stock);
        if (adapter instanceof StockListAdapter) {
            String typeTitle = ((StockListAdapter) adapter).getTypeTitle(groupPosition);
            Analytics.onEventWithLabel(activity, "stock_details_access", typeTitle);
        }
    }

    @Override
    public boolean onIndexItemLongClick(ListView parent, View view, int groupPosition,
            int childPosition, long id) {
        WatchlistStock stock = (WatchlistStock) adapter.getChild(groupPosition, childPosition);
        // Returning false for a missing child leaves the long press unconsumed, so no menu is
        // shown.
        if (stock == null) {
            return false;
        } else {
            ToastUtils.showStockMenu(activity, stock, "MainPage", "MainPage", null);
            return true;
        }
    }

    private void showHkRefreshTip() {
        if (!refreshTipShown) {
            refreshTipShown = true;
            // The preference flag is set before the message is shown, so any later check skips it;
            // a finishing activity gets no message.
            if (!StockPrefs.isHkStockNotRefresh() && !activity.isFinishing()) {
                StockPrefs.setHkStockNotRefresh(true);
                ToastUtils.showMessage(activity,
                        getString(R.string.hk_stock_not_refresh_tip), false);
            }
        }
    }
}

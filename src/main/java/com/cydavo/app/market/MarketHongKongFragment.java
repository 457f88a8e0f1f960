/*
 * Loads the Hong Kong market overview with one POST and caches each successful result. The result
 * is bound to a grouped stock list whose groups are industries, with eight ranked sections passed
 * alongside. The base class calls loadData and loadRefreshData, and it routes results through
 * isEmptyData, onLoadSuccess, onRefreshSuccess and bindResult to the helpers here. The visibility
 * and lazy-load callbacks start a request only when none is running and nothing has loaded yet. A
 * one-time tip saying HK quotes do not refresh live follows the first valid load.
 */
package com.cydavo.app.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.market.ShortMarketOverview;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.market.adapter.StockListAdapter;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockPrefs;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 港股行情
 */
public class MarketHongKongFragment extends IndexListFragment {

    private String apiPath;
    private LinkedHashMap requestParams;

    private StockListAdapter stockAdapter;
    private ArrayList stockSections;

    private List indexStocks;
    private List highHoldStocks;
    private List highEarnStocks;
    private List hotBuyStocks;
    private List hotSearchStocks;

    private boolean tipShown;

    /**
     * Position i of this array labels section i of stockSections as built in applyData. For
     * example, up_list pairs with topStockList and high_earn with highEarnStocks, so the two
     * orders must change together.
     */
    private final int[] tabTitleIds = new int[] { R.string.hot_industry,
	    R.string.up_list, R.string.low_list, R.string.amplitude_list,
	    R.string.hot_search, R.string.hot_buy, R.string.high_hold,
	    R.string.high_earn };

    @Override
    protected Object loadData() throws RequestException {
	return loadMarketData();
    }

    @Override
    protected Object loadRefreshData() throws RequestException {
	return loadRefreshMarketData();
    }

    @Override
    protected boolean isEmptyData(Object data) {
	return isInvalidData((ShortMarketOverview) data);
    }

    @Override
    protected void onLoadSuccess(Object data) {
	handleData((ShortMarketOverview) data);
    }

    @Override
    protected void bindResult(BaseResponse data) {
	applyData((ShortMarketOverview) data);
    }

    @Override
    protected void onRefreshSuccess(Object data) {
	onDataLoaded((ShortMarketOverview) data);
    }

    public static MarketHongKongFragment newInstance() {
	return new MarketHongKongFragment();
    };

    @Override
    public void onActivityCreated(Bundle state) {
	super.onActivityCreated(state);
	setLoadingHeight(-1);
    }

    @Override
    public void onFragmentVisible() {
	// The cache is read only before the first successful load and only when nothing is cached in
	// memory, so the page can show stale content at once.
	if (!loading && !dataLoaded && isCacheMissing()) {
	    loadCache();
	}
	if (!loading) {
	    if (!dataLoaded) {
		// The loading view and spinner are forced on only when there is no cache to show. Otherwise
		// the cached content stays visible while the request runs.
		if (isCacheMissing()) {
		    showLoading();
		    updateRefreshing(true);
		}
		requestData();
	    } else {
		updateRefreshing(false);
	    }
	}
    }

    @Override
    public void onLazyLoad() {
	// Unlike onFragmentVisible, this also requires userVisible and never reads the cache from
	// storage. Otherwise it follows the same rule: a loading view only when no cache exists, and a
	// request only while no data is loaded.
	if (userVisible && !loading) {
	    if (!dataLoaded) {
		if (isCacheMissing()) {
		    showLoading();
		    updateRefreshing(true);
		}
		requestData();
	    } else {
		updateRefreshing(false);
	    }
	}
    }

    @Override
    protected String getPageKey() {
	return "market_hongkong";
    }

    protected ShortMarketOverview loadMarketData() throws RequestException {
	if (apiPath == null) {
	    apiPath = ApiUrls.hkIndexUrl();
	    requestParams = new LinkedHashMap();
	}
	// The map is cleared and refilled on every call, so need_market=1 is the only parameter sent
	// on both the load and refresh paths.
	requestParams.clear();
	requestParams.put("need_market", "1");
	ShortMarketOverview result = ResultParser.postForResult(apiPath,
		requestParams, ShortMarketOverview.class);
	return result;
    }

    /**
     * A null result or one whose isSuccess is false is invalid. isEmptyData delegates here, so the
     * base class treats both cases as empty.
     */
    protected boolean isInvalidData(ShortMarketOverview result) {
	if (result == null || !result.isSuccess()) {
	    return true;
	}

	return false;
    }

    /**
     * An invalid result leaves the cache and the views as they were. Refreshing is turned off in
     * both cases, so the spinner does not stay on after a failed load.
     */
    protected void handleData(ShortMarketOverview result) {
	if (!isInvalidData(result)) {
	    setCachedResult(result);
	    showHkRefreshTip();
	    applyData(result);
	    showMainView();
	}
	setRefreshing(false);
    }

    protected ShortMarketOverview loadRefreshMarketData() throws RequestException {
	return loadMarketData();
    }

    /**
     * The base class refresh bookkeeping runs first, and then the result takes the same path as an
     * initial load.
     */
    protected void onDataLoaded(ShortMarketOverview result) {
	super.onRefreshSuccess(result);
	handleData(result);
    }

    protected void applyData(ShortMarketOverview result) {
	TradeQuote[] indexArray = result.getMainStockIndex();
	List industryList = Arrays.asList(result.getTopStockIndustryIndex());
	List topStockList = Arrays.asList(result.getTopStockQuote());
	List lowStockList = Arrays.asList(result.getLowStockQuote());
	List amplitudeList = Arrays.asList(result.getTopAmplitude());

	// The section lists are created on the first bind and afterwards cleared in place, so the same
	// list objects handed to the adapter at creation stay in use. indexStocks is created empty
	// here and is neither cleared nor filled by this method. topStockList, lowStockList and
	// amplitudeList are new wrappers on each call.
	if (stockSections == null) {
	    stockSections = new ArrayList();
	    highHoldStocks = new ArrayList();
	    highEarnStocks = new ArrayList();
	    hotBuyStocks = new ArrayList();
	    hotSearchStocks = new ArrayList();
	    indexStocks = new ArrayList();
	} else {
	    stockSections.clear();
	    highHoldStocks.clear();
	    highEarnStocks.clear();
	    hotBuyStocks.clear();
	    hotSearchStocks.clear();
	}
	highHoldStocks.addAll(Arrays.asList(result.getHighHoldStockList()));
	highEarnStocks.addAll(Arrays.asList(result.getHighEarnStockList()));
	hotBuyStocks.addAll(Arrays.asList(result.getHotBuyStockList()));
	hotSearchStocks.addAll(Arrays.asList(result.getHotSearchStockList()));
	stockSections.add(indexStocks);
	stockSections.add(topStockList);
	stockSections.add(lowStockList);
	stockSections.add(amplitudeList);
	stockSections.add(hotSearchStocks);
	stockSections.add(hotBuyStocks);
	stockSections.add(highHoldStocks);
	stockSections.add(highEarnStocks);

	// The main index array goes to the inherited header binding, separate from the grouped list.
	bindIndexData(indexArray);

	// The first bind creates the adapter with the industry groups, the sections and the titles.
	// Later binds only swap the groups and notify, because stockSections was refilled in place
	// above.
	if (stockAdapter != null) {
	    stockAdapter.setGroups(industryList);
	    stockAdapter.notifyDataSetChanged();
	} else {
	    stockAdapter = new StockListAdapter(activity, getListView(),
		    industryList, stockSections, tabTitleIds, 1);
	    setAdapter(stockAdapter);
	}
    }

    @Override
    public void onDataChanged() {
	super.onDataChanged();
	if (stockAdapter != null) {
	    stockAdapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onIndexItemClick(ListView listView, View view,
	    int groupPosition, int childPosition, long id) {
	// Group 0 is ignored. For later groups, the child is opened as a WatchlistStock detail, and
	// the group's type title is logged as the analytics label.
	if (groupPosition > 0) {
	    WatchlistStock info = (WatchlistStock) stockAdapter.getChild(
		    groupPosition, childPosition);
	    Navigator.openStockDetail(activity, info);
	    if (stockAdapter instanceof StockListAdapter) {
		String typeTitle = stockAdapter.getTypeTitle(groupPosition);
		Analytics.onEventWithLabel(activity, "stock_details_access",
			typeTitle);
	    }
	}
    }

    @Override
    public boolean onIndexItemLongClick(ListView listView, View view,
	    int groupPosition, int childPosition, long id) {
	// Returning false for group 0 or a missing child leaves the long press unconsumed. Only a real
	// stock shows the options and returns true.
	if (groupPosition <= 0) {
	    return false;
	}

	WatchlistStock stockInfo = (WatchlistStock) stockAdapter.getChild(
		groupPosition, childPosition);
	if(stockInfo == null) {
	    return false;
	}
	
	ToastUtils.showStockOptions(activity, stockInfo, "MainPage", "MainPage", null);
	return true;
    }

    /**
     * 展示港股不实时刷新提示
     */
    private void showHkRefreshTip() {
	// tipShown limits the check to once per fragment instance. The preference is set before the
	// tip is shown, so the tip appears only while that preference is unset, and never on a
	// finishing activity.
	if (tipShown) {
	    return;
	}
	tipShown = true;

	if (!StockPrefs.isHkStockNotRefresh() && !activity.isFinishing()) {
	    StockPrefs.setHkStockNotRefresh(true);
	    ToastUtils.showTip(activity,
		    getString(R.string.hk_stock_not_refresh_tip), false);
	}
    }

}

/*
 * Shows the international market page: three index quotes in a header above five expandable groups
 * of quotes, fetched from the global index endpoint and cached under its own page key. Base-class
 * loads go through loadData or loadRefreshData to fetchGlobalData, and results come back through
 * onLoadSuccess or onRefreshSuccess to handleResult, which caches valid responses and calls
 * renderGlobal. A cached response is replayed through bindResult before any network answer
 * arrives. renderGlobal refills the same listData each time, so the adapter built on the first
 * render stays current.
 */
package com.cydavo.app.market;

import android.os.Bundle;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.market.adapter.IndustryListAdapter;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.market.MarketCategories;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 国际市场
 */
public class GlobalMarketFragment extends IndexListFragment {


	private BaseExpandableAdapter adapter;
	private ArrayList listData;

	private String requestKey;
	private LinkedHashMap requestParams;

	/**
	 * Titles for the five groups, in the order renderGlobal adds lists to listData; changing one
	 * order without the other mislabels groups.
	 */
	private final int[] titleResIds = {
			R.string.commonly_used, R.string.west_index
			, R.string.east_index, R.string.bulk_commodity, R.string.exchange_market};

	public static GlobalMarketFragment newInstance() {
		return new GlobalMarketFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadingHeight(-1);
	}

	
	@Override
	public void onFragmentVisible() {
		// The cached copy is shown first so the page has content while the request runs; the
		// loading view and parent refresh indicator appear only when there is no cache.
		if (!loading && !dataLoaded && isCacheMissing()) {
			loadCache();
		}
		if (!loading && !dataLoaded) {
			if (isCacheMissing()) {
				showLoading();
				updateRefreshing(true);
			}
			requestData();
		}
	}
	
	@Override
	public void onLazyLoad() {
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
		return "market_global";
	}


	protected void renderGlobal(MarketCategories result) {
		TradeQuote[]  indexEntries = result.getMarketList();
		
		List optionalList = Arrays.asList(result.getFeatured());
		List westalList = Arrays.asList(result.getWestStock());
		List eastList = Arrays.asList(result.getAsiaStock());
		List bulkList = Arrays.asList(result.getGoods());
		List exchangeList = Arrays.asList(result.getMoney());
		
		// listData is created once and then cleared and refilled, because the adapter keeps this
		// same list; assigning a new list would leave the adapter on old data.
		if (listData == null) {
			listData = new ArrayList();
			
		}else{
			listData.clear();
		}

		listData.add(optionalList);
		listData.add(westalList);
		listData.add(eastList);
		listData.add(bulkList);
		listData.add(exchangeList);


		bindIndexData(indexEntries);

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			 adapter = new IndustryListAdapter(activity, getListView(),
					listData, titleResIds);
			setAdapter(adapter);
		}

	
	}

	protected MarketCategories fetchGlobalData() throws RequestException {
		// The URL and parameter map are created together on first use, so requestParams is
		// non-null whenever requestKey is set; the map is cleared and need_market set to 1 on
		// every call.
		if (requestKey == null) {
			requestKey =  ApiUrls.globalIndexUrl();
			requestParams = new LinkedHashMap();
		}
		requestParams.clear();
		requestParams.put("need_market", "1");
		MarketCategories marketOverview = ResultParser.postForResult(requestKey,
				requestParams, MarketCategories.class);
		return marketOverview;
	}

	protected boolean isInvalid(MarketCategories marketOverview) {
		if (marketOverview == null || !marketOverview.isOk()) {
			return true;
		}
		return false;
	}

	protected void handleResult(MarketCategories result) {
		if ( !isInvalid(result)) {
			setCachedResult(result);
			renderGlobal(result);
			showMainView();
		}
		// Runs for invalid results too, so the refresh indicator always stops; an invalid result
		// leaves the cache and the screen unchanged.
		setRefreshing(false);
	}


	protected MarketCategories fetchGlobalFallback() throws RequestException {
		return fetchGlobalData();
	}

	protected void onDataLoaded(MarketCategories result) {
		// Calls the base onRefreshSuccess directly, because this class's override forwards back
		// here and calling it would loop.
		super.onRefreshSuccess(result);
		handleResult(result);
	
	}

	/**
	 * Empty and final, so tapping a header index on this page opens nothing.
	 */
	@Override
	public final void openStockDetail(MarketInfo entry) {
	}

	@Override
	protected Object loadData() throws RequestException {
		return fetchGlobalData();
	}


	@Override
	protected boolean isEmptyData(Object data) {
		return isInvalid((MarketCategories)data);
	}
	@Override
	protected void onLoadSuccess(Object load) {
		handleResult((MarketCategories)load);
	}
	
	@Override
	protected void bindResult(BaseResponse result) {
		renderGlobal((MarketCategories)result);
		
	}
	@Override
	protected void onRefreshSuccess(Object data) {
		onDataLoaded((MarketCategories)data);
		
	}

	
	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchGlobalFallback();
	}
	


}

/*
 * Shows the market page with three index quotes in the header, a hot-industry section and eight
 * stock ranking groups, fetched from the China index endpoint and cached under its own page key.
 * Loads flow like the other market page: loadData or loadRefreshData call fetchHushenData, and
 * onLoadSuccess or onRefreshSuccess pass the result to handleResult, which caches it and calls
 * renderHushen. A RepeatingTimer refreshes the data while the page is visible: it is started on
 * visibility, lazy load and resume, and stopped on invisibility and onStop. A delayed refresh uses
 * UI message 46 to switch on the parent's refresh indicator after the same delay.
 */
package com.cydavo.app.market;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.market.adapter.StockListAdapter;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.market.MarketOverview;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 沪深市场
 */
public class HushenMarketFragment extends IndexListFragment implements
		TimeoutListener {

	/**
	 * Created in onCreate with the app refresh interval; each tick calls onTimeout, which
	 * refreshes unless a load is already running.
	 */
	private RepeatingTimer dataLoader;
	private StockListAdapter adapter;
	

	private ArrayList listData;

	private String requestKey;
	private LinkedHashMap requestParams;

	
	//分类
	private List turnoverList;
	/**
	 * These ranking lists and turnoverList are created once and refilled in place on each render,
	 * so listData and the adapter keep pointing at the same objects.
	 */
	private List amplitudeList;
	private List highHoldList;
	private List highEarnList;
	private List hotBuyList;
	private List hotSearchList;
	
	/**
	 * Empty placeholder for the first group slot, which lines up with the hot_industry title;
	 * nothing is ever added to it.
	 */
	private List blankList;

	/**
	 * Nine titles in the same order as the nine lists renderHushen adds to listData, so index i
	 * names group i.
	 */
	private final int[] titleResIds =new int[] {
			R.string.hot_industry, R.string.up_list
			, R.string.low_list, R.string.turn_over_rate_list
			, R.string.amplitude_list,R.string.hot_search,R.string.hot_buy
			,R.string.high_hold, R.string.high_earn
			};


	@Override
	protected Object loadData() throws RequestException {
		return fetchHushenData();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchHushenFallback();
	}

	@Override
	protected boolean isEmptyData(Object data) {
		return isInvalid((MarketOverview)data);
	}

	@Override
	protected void onLoadSuccess(Object load) {
		handleResult((MarketOverview)load);
	}

	@Override
	protected void bindResult(BaseResponse result) {
		renderHushen((MarketOverview)result);
	}

	@Override
	protected void onRefreshSuccess(Object data) {
		onDataLoaded((MarketOverview)data);
	}

	
	public static HushenMarketFragment newInstance() {
		return new HushenMarketFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataLoader = new RepeatingTimer(ShApplication.getRefreshInterval(),
				this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadingHeight(-1);
	}


	@Override
	protected String getPageKey() {
		return "market_hushen";
	}

	@Override
	public void onFragmentVisible() {
		if (!loading && !dataLoaded && isCacheMissing()) {
			loadCache();
		}
		// With data already shown, a delayed refresh is scheduled instead of an immediate one, and
		// the timer keeps refreshing after that.
		if (!loading && dataLoaded) {
			delayedRefresh();
		}
		
		if (dataLoaded) {
			startAutoRefresh();
		}
		// Nothing loaded yet, so data is requested at once and the timer is started.
		if (!loading && !dataLoaded) {
			refreshData();
			startAutoRefresh();
		}
	}
	
	@Override
	public void onLazyLoad() {
		if (userVisible && !loading && !dataLoaded) {
			refreshData();
		}
		
		if (dataLoaded) {
			startAutoRefresh();
		}
	}

	@Override
	public void onFragmentInvisible() {
		super.onFragmentInvisible();
		// Removing pending message 46 keeps a delayed indicator from appearing after the page is
		// hidden; the timer is stopped so no refresh runs while hidden.
		removeUiMessages(46);
		cancelRefresh();
		stopAutoRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume a refresh runs only when isRootVisible reports true and no load is in
		// progress.
		if (!loading && isRootVisible()) {
			refreshData();
			startAutoRefresh();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopAutoRefresh();
	}

	private void startAutoRefresh() {
		if (dataLoader != null) {
			dataLoader.start();
		}
	}

	private void stopAutoRefresh() {
		if (dataLoader != null) {
			dataLoader.cancel();
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		// Posted by delayedRefresh; once the delay passes it switches the parent refresh indicator
		// on.
		case 46:
			updateRefreshing(true);
			break;
		default:
			super.handleUiMessage(msg);
			break;
		}
	}

	protected MarketOverview fetchHushenData() throws RequestException {
		if (requestKey == null) {
			requestKey =ApiUrls.chinaIndexUrl();
			requestParams = new LinkedHashMap();
		}
		requestParams.clear();
		requestParams.put("need_market", "1");
		MarketOverview marketOverview = ResultParser.postForResult(requestKey,
				requestParams, MarketOverview.class);
		return marketOverview;
	}

	protected boolean isInvalid(MarketOverview marketOverview) {
		
		if (marketOverview == null || !marketOverview.isOk()) {
			return true;
		}
		return false;
		

	}

	protected void handleResult(MarketOverview result) {
		// Only a valid result replaces the cache and the screen; setRefreshing(false) runs either
		// way so the indicator stops.
		if ( !isInvalid(result)) {
			setCachedResult(result);
			renderHushen(result);
			showMainView();
		}
		setRefreshing(false);
	}


	protected MarketOverview fetchHushenFallback() throws RequestException {
		return fetchHushenData();
	}

	protected void onDataLoaded(MarketOverview result) {
		// Base method called directly because this class's onRefreshSuccess forwards here.
		super.onRefreshSuccess(result);
		handleResult(result);
	
	}

	protected void renderHushen(MarketOverview result) {
		TradeQuote[]  indexEntries = result.getMainStockIndex();
		// These three are new Arrays.asList views on every call, unlike the ranking lists; on
		// later renders the hot-industry list reaches the adapter through setGroups.
		List hotIndustryIndexList = Arrays.asList(result.getTopStockIndustryIndex());
		List increaseStockList = Arrays.asList(result.getTopStockQuote());
		List descendedStockList = Arrays.asList(result.getLowStockQuote());
		
		if (listData == null) {
			listData = new ArrayList();
			turnoverList = new ArrayList();
			amplitudeList= new ArrayList();
			highHoldList= new ArrayList();
			highEarnList= new ArrayList();
			hotBuyList= new ArrayList();
			hotSearchList= new ArrayList();
			
			blankList = new ArrayList(); //行情页面第一组空白数据
		}else{
			listData.clear();
			
			turnoverList.clear();
			amplitudeList.clear();
			highHoldList.clear();
			highEarnList.clear();
			hotBuyList.clear();
			hotSearchList.clear();
		}

		turnoverList.addAll(Arrays.asList(result.getTopTurnoverRatio()));
		amplitudeList.addAll(Arrays.asList(result.getTopAmplitude()));
		highHoldList.addAll(Arrays.asList(result.getHighHoldStockList()));
		highEarnList.addAll(Arrays.asList(result.getHighEarnStockList()));
		hotBuyList.addAll(Arrays.asList(result.getHotBuyStockList()));
		hotSearchList.addAll(Arrays.asList(result.getHotSearchStockList()));
		
		listData.add(blankList);
		listData.add(increaseStockList);
		listData.add(descendedStockList);
		listData.add(turnoverList);
		listData.add(amplitudeList);
		listData.add(hotSearchList);
		listData.add(hotBuyList);
		listData.add(highHoldList);
		listData.add(highEarnList);
		
		

		// Header quotes are bound before the adapter update; only the first three entries are
		// shown by bindIndexData.
		bindIndexData(indexEntries);
		if (adapter != null) {
			adapter.setGroups(hotIndustryIndexList);
			adapter.notifyDataSetChanged();
		} else {
			 adapter = new StockListAdapter(activity, getListView(),
					hotIndustryIndexList, listData, titleResIds, 0);
			setAdapter(adapter);
		}

	
	}

	@Override
	public void onIndexItemClick(ListView listView, View view,
			int groupPosition, int childPosition, long id) {
		// Group 0 is the placeholder slot, so only later groups are cast to WatchlistStock and
		// opened; the group title is sent as the analytics label.
		if (groupPosition > 0) {
			WatchlistStock stock = (WatchlistStock) adapter
					.getChild(groupPosition, childPosition);
			Navigator.openStockDetail(activity, stock);
			if (adapter instanceof StockListAdapter) {
				String stockName = adapter.getTypeTitle(groupPosition);
				Analytics.onEventWithLabel(activity, "stock_details_access", stockName);
				
			}

		}
	}

	@Override
	public boolean onIndexItemLongClick(ListView listView, View view,
			int groupPosition, int childPosition, long id) {

		// Returning false for the placeholder group or a missing child leaves the long press
		// unconsumed; otherwise the stock action prompt is shown and the event is consumed.
		if (groupPosition <= 0) {
			return false;
		}
		WatchlistStock stock = (WatchlistStock) adapter.getChild(
				groupPosition, childPosition);
		if (stock == null) {
			return false;
		}

		ToastUtils.showStockActions(activity, stock, "MainPage", "MainPage",null);
		return true;
	}

	@Override
	public void onTimeout() {
		// Ticks are skipped while a load is in progress, so the timer never starts a second
		// overlapping request.
		if (!loading) {
			refreshData();
		}

	}

	private void refreshData() {
		// The loading view appears only without a cache, but the parent refresh indicator is
		// always switched on.
		if (isCacheMissing()) {
			showLoading();
		}
		updateRefreshing(true);
		requestData();
	}
	
	private void delayedRefresh() {
		// The data refresh and the indicator message share the 1200 ms delay; the earlier message
		// is removed first so only one is pending.
		refreshDataById(1200L);
		removeUiMessages(46);
		sendEmptyUiMessageDelayed(46, 1200L);
	}

	@Override
	public void onDataChanged() {
		super.onDataChanged();
		if (adapter != null) {
			// Redraws the list in place without reloading data.
			adapter.notifyDataSetChanged();
		}
	}

}

/*
 * Base for chart fragments that load a minute snapshot for one stock and refresh it on a
 * one-minute repeating timer. The timer runs only while auto refresh is on; becoming visible,
 * resuming while visible and startRefresh start it, while becoming invisible, stopping,
 * destruction and stopRefresh cancel it. Each tick calls requestRefresh unless a load is in
 * progress. Subclasses must assign stock before any load, since the request reads its symbol.
 */
package com.cydavo.app.stock.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.MinuteSnapshot;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class StockChartBaseFragment extends BaseFragmentNonRetained implements TimeoutListener{
	
	
	
	protected boolean autoRefresh = true;
	protected StockQuote3 stock;
	
	private RepeatingTimer refreshTimer;
	
	private long lastRefreshTime;

	@Override
	protected Object loadData() throws RequestException {
		return requestMinuteData();
	}
	
	@Override
	protected Object loadRefreshData() throws RequestException {
		return requestMinuteDataSync();
	}

	@Override
	protected boolean isEmptyData(Object result) {
		return isEmptyResult((MinuteSnapshot)result);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void setAutoRefresh(boolean autoRefresh){
		this.autoRefresh = autoRefresh;
	}
	
	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// On becoming visible a refresh is made only if data exists and at least a minute has
		// passed since lastRefreshTime.
		if(dataLoaded && autoRefresh && !loading && isRefreshDue()){
			requestRefresh();
		}
		startRefresh();
	}
	
	@Override
	public void onFragmentInvisible() {
		super.onFragmentInvisible();
		stopRefresh();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes or does the first load on resume when visible, then restarts the timer.
		if(dataLoaded && autoRefresh && !loading && userVisible){
			requestRefresh();
		}else if(!dataLoaded && !loading && userVisible){
			requestData();
		}
		if(userVisible)
			startRefresh();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		stopRefresh();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRefresh();
	}
	
	// Restarts the one-minute refresh timer when auto refresh is on.
	public void startRefresh(){
		if(autoRefresh){
			stopRefresh();
			if(refreshTimer == null)
				refreshTimer = new RepeatingTimer(60000L, this);
			refreshTimer.start();
		}
	}

	public void stopRefresh() {
		if(refreshTimer != null)
			refreshTimer.cancel();
	}
	
	private boolean isRefreshDue(){
		// Integer division: 59999 ms gives 0 and is not due, 60000 ms gives 1. lastRefreshTime
		// starts at 0 and changes only through setLastRefreshTime, so until it is set a refresh is
		// always due.
		return (System.currentTimeMillis() - lastRefreshTime)/60000L >= 1;
	}

	protected MinuteSnapshot requestMinuteData() throws RequestException{
		String url = ApiUrls.klineTimelyUrl();
		Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("symbol", stock.symbol);
		return ResultParser.postForResult(url, paramsMap, MinuteSnapshot.class);
	}
	
	protected boolean isEmptyResult(MinuteSnapshot dataResult) {
		// Null, not-ok, a null minute array or an empty one all count as empty.
		return dataResult == null
				|| !dataResult.isOk() || dataResult.getMinute()==null || dataResult.getMinute().length == 0;
	}
	
	protected MinuteSnapshot requestMinuteDataSync() throws RequestException{
		return requestMinuteData();
	}

	@Override
	public void onTimeout() {
		if(!loading)
			requestRefresh();
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

}

/*
 * Shows today's pending and finished trade orders in a swipe-refresh list, using one request to
 * the today-trade endpoint for both the first load and every refresh. The base activity's
 * fetchData and fetchRefreshData hooks both lead to fetchTodayTrade. Each result is checked by
 * isTradeEmpty, and bindTrade then turns the two order arrays into up to two row sections with
 * matching count titles. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy; it calls refreshData whenever a cancel, sell or buy action arrives.
 */
package com.cydavo.app.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshListActivity;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.TradeRecord2;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.StockRows;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

public class TodayTradeActivity extends SwipeRefreshListActivity {

	/**
	 * Each element is one section's rows: pending orders first, then finished orders, with empty
	 * sections left out. The same list object is handed to the adapter, so its indices line up
	 * with the adapter's titles array.
	 */
	private ArrayList<ArrayList<Object>> items = new ArrayList<ArrayList<Object>>();

	private TradeAdapter adapter;

	private TradeActionReceiver receiver;
	
	/**
	 * Filled with the order count, so three pending orders give the title 委托交易(3).
	 */
	private String entrustTitleFormat = "委托交易(%s)";
	
	private String finishTitleFormat = "完成交易(%s)";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("今日交易");
		loadData();
		registerReceiver();
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container,
				false);
	}

	/**
	 * 获取今日交易数据
	 */
	protected TodayTradeResult fetchTodayTrade() throws RequestException {
		return ResultParser.postForResult(ApiUrls.todayTradeUrl(),
				TodayTradeResult.class);
	}

	/**
	 * 今日交易数据是否为空
	 */
	protected boolean isTradeEmpty(TodayTradeResult data) {
		// Data counts as non-empty when at least one of the two arrays has an element, so a result
		// with only finished orders is still shown.
		return data == null || !data.isOk()
				|| (!hasOrders(data.getOrders()) && !hasOrders(data.getFinishOrders()));
	}

	/**
	 * 显示今日交易数据
	 */
	protected void showTrade(TodayTradeResult data) {
		if (!isTradeEmpty(data)) {
			bindTrade(data);
		}
	}

	private void bindTrade(TodayTradeResult data) {
		TradeOrder2[] orders = data.getOrders();
		TradeRecord2[] finishOrders = data.getFinishOrders();
		ArrayList<ArrayList<Object>> rows = buildItems(orders, finishOrders);
		String[] titles = buildTitles(orders, finishOrders);
		// Clears and refills the list in place rather than replacing it, because the adapter keeps
		// a reference to this same list object.
		items.clear();
		items.addAll(rows);
		// The first bind creates the adapter with its titles. Later binds only swap the titles and
		// notify, since the rows already reach the adapter through the shared list.
		if (adapter == null) {
			adapter = new TradeAdapter(this, items, titles);
			setAdapter(adapter);
		} else {
			adapter.setTitles(titles);
			adapter.notifyDataSetChanged();
		}
	}

	private boolean hasOrders(MarketInfo[] orders) {
		return orders != null && orders.length > 0;
	}

	private ArrayList<ArrayList<Object>> buildItems(MarketInfo[] orders,
			MarketInfo[] finishOrders) {
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		// Sections are added under the same conditions as the titles below. With no pending orders
		// and two finished ones, rows holds one section and titles holds one entry, 完成交易(2).
		if (hasOrders(orders)) {
			rows.add(StockRows.toRows(orders));
		}
		if (hasOrders(finishOrders)) {
			rows.add(StockRows.toRows(finishOrders));
		}
		return rows;
	}

	private String[] buildTitles(MarketInfo[] orders, MarketInfo[] finishOrders) {
		ArrayList<String> titleList = new ArrayList<String>();
		if (hasOrders(orders)) {
			String entrustTitle = String.format(entrustTitleFormat, orders.length);
			titleList.add(entrustTitle);
		}
		if (hasOrders(finishOrders)) {
			String finishTitle = String.format(finishTitleFormat, finishOrders.length);
			titleList.add(finishTitle);
		}
		// Copies the list into an array of exactly the number of sections present, which is zero,
		// one or two.
		String[] titles = new String[titleList.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = titleList.get(i);
		}
		return titles;
	}
	
	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchTodayTrade();
	}
	
	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return fetchTodayTradeAgain();
	}

	protected TodayTradeResult fetchTodayTradeAgain() throws RequestException {
		return fetchTodayTrade();
	}

	@Override
	protected void onDataLoaded(BaseResponse result) {
		TodayTradeResult data = (TodayTradeResult) result;
		showTrade(data);
	}
	
	@Override
	protected boolean isEmptyData(BaseResponse result) {
		TodayTradeResult data = (TodayTradeResult) result;
		return isTradeEmpty(data);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse result) {
		TodayTradeResult data = (TodayTradeResult) result;
		onTradeResult(data);
	}

	/**
	 * 收到数据
	 */
	protected void onTradeResult(TodayTradeResult data) {
		// Calls the base class's onRefreshSuccess directly, because calling this class's own
		// override would loop back into onTradeResult.
		super.onRefreshSuccess(data);
		showTrade(data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	class TradeActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cydavo.action.cancel_order".equals(action)
					|| "com.cydavo.action.sell_stock".equals(action)
					|| "com.cydavo.action.buy_stock".equals(action)) {
				// Any of the three trade actions reloads the whole list through the base class's
				// refresh.
				refreshData();
			}
		}

	}

	private void registerReceiver() {
		// The null check keeps repeated calls from registering a second receiver.
		if (receiver == null) {
			receiver = new TradeActionReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.cydavo.action.cancel_order");
			filter.addAction("com.cydavo.action.sell_stock");
			filter.addAction("com.cydavo.action.buy_stock");
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		}
	}

	private void unregisterReceiver() {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
	}
}

/*
 * Shows a compact candlestick chart for one stock, with the stock and period passed in through
 * newInstance and read back in onCreate. The base class's load hooks are overridden so that
 * fetchKline requests 80 "qfq" bars for that period, isEmpty tests the result, and setData stores
 * non-empty bars on the stock and hands it to the KlineView. Tapping the chart opens the landscape
 * chart with the same stock and period and logs an analytics event.
 */
package com.cydavo.app.stock.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentRetained;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.StockApi;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.chart.KlineView;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class StockKlineFragment extends BaseFragmentRetained implements
		View.OnClickListener {

	private StockQuote3 stock;

	private int period;

	private KlineView chartView;

	@Override
	protected Object loadData() throws RequestException {
		return fetchKline();
	}

	@Override
	protected boolean isEmptyData(Object owner) {
		return isEmpty((QuoteSnapshot[]) owner);
	}

	@Override
	protected void onLoadSuccess(Object owner) {
		setData((QuoteSnapshot[]) owner);
	}

	/**
	 * The keys "stock" and "type" must match the ones onCreate reads; "type" becomes the period
	 * field.
	 */
	public static StockKlineFragment newInstance(StockQuote3 stock, int type) {
		StockKlineFragment fragment = new StockKlineFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the argument bundle that newInstance attaches.
		stock = (StockQuote3) getArguments().getSerializable("stock");
		period = getArguments().getInt("type");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading();
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root is the KlineView itself, so the inflated view is cast directly and
		// used as the whole fragment view.
		chartView = (KlineView) inflater.inflate(R.layout.include_stock_detail_kchart, null);
		chartView.setOnClickListener(this);
		return chartView;
	}

	@Override
	public void onClick(View v) {
		Navigator.openStockChartLandscape(activity, stock, period);
		Analytics.onEventWithLabel(activity, "stock_details_switch", "K线图放大");
	}

	/**
	 * The URL is chosen from the period, and the bar count is fixed at 80.
	 */
	protected QuoteSnapshot[] fetchKline() throws RequestException {
		String typeKey = ApiUrls.getKlineUrl(period);
		LinkedHashMap params = new LinkedHashMap();
		params.put("symbol", stock.symbol);
		params.put("region", stock.region);
		params.put("size", 80);
		params.put("type", "qfq");
		return StockApi.getKChartData(typeKey, params);
	}

	protected boolean isEmpty(QuoteSnapshot[] owner) {
		return owner == null || owner.length == 0;
	}

	/**
	 * Bars are stored on the shared stock object before setStockData, which receives the stock and
	 * the period. A null or empty result leaves the chart as it was.
	 */
	protected void setData(QuoteSnapshot[] owner) {
		if (!isEmpty(owner)) {
			stock.klinePoints = owner;
			chartView.setStockData(stock, period);
		}
	}

}

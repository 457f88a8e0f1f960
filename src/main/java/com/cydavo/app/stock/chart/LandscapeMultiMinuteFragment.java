/*
 * Shows a landscape multi-day minute chart for one stock and a title bar with the values at the
 * point the user touches. The stock comes from the fragment arguments and is read in onCreate,
 * before any request is made. The first load and each refresh both send the stock's symbol through
 * fetchMultiDayMinute, and both hand the parsed result to renderChart. The chart view calls back
 * through the ChartDataListener methods. Those show, hide or update the title bar and pass the
 * show and hide events on to the activity when it also listens.
 */
package com.cydavo.app.stock.chart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.MultiDayMinuteResult;
import com.cydavo.app.base.BaseFragmentRetained;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.chart.ChartDataListener;
import com.cydavo.app.views.chart.MultiMinuteLandscapeView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.ScreenUtils;

import java.util.LinkedHashMap;

public class LandscapeMultiMinuteFragment extends BaseFragmentRetained implements
		ChartDataListener {
	private StockQuote3 stock;
	private boolean useExtraPrecision;

	private MultiMinuteLandscapeView chartView;
	private View titleLayout;
	private TextView timeText;
	private TextView tradeText;// 交易时价格
	private TextView changePercentText;
	private TextView averageText;
	private TextView volumeText;

	/**
	 * Arguments are used so the stock survives fragment re-creation; onCreate reads it back under
	 * the same "stock" key.
	 */
	public static LandscapeMultiMinuteFragment newInstance(StockQuote3 stock) {
		LandscapeMultiMinuteFragment fragment = new LandscapeMultiMinuteFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stock = (StockQuote3) getArguments().getSerializable("stock");
		// Decided once per stock and used later for both price formatting and the percent decimal
		// count.
		useExtraPrecision = StockViews.needsExtraPrecision(stock);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int[] dimensions = ScreenUtils.getScreenSize(activity);
		// The loading height is the screen height plus 40 dp in pixels; if that is 120 px on a
		// 1920 px high screen, the height is 2040.
		int height = dimensions[1] + AppUtils.dipToPx((Context) activity, 40);
		setLoadingHeight(height);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_stock_multi_minute_chart_landscape,
				container, false);
		bindViews(view);
		return view;
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// Refreshes on becoming visible only after a first load has succeeded and no load is
		// running, so it never overlaps the initial request.
		if (dataLoaded && !loading) {
			requestRefresh();
		}
	}

	private void bindViews(View v) {
		chartView = ViewInjector2.findView(v, R.id.min_hour_view);
		titleLayout = ViewInjector2.findView(v, R.id.minHour_longPress_title);
		timeText = ViewInjector2.findView(titleLayout, R.id.minHour_time);
		tradeText = ViewInjector2.findView(titleLayout, R.id.minHour_trade);
		changePercentText = ViewInjector2.findView(titleLayout,
				R.id.minHour_changepercent);
		volumeText = ViewInjector2
				.findView(titleLayout, R.id.minHour_volume);
		averageText = ViewInjector2.findView(titleLayout, R.id.minHour_averge);
		// Registers the fragment so touches on the chart reach the onItem* callbacks below.
		chartView.setListener(this);
	}

	@Override
	protected Object loadData() throws RequestException {
		return fetchMultiDayMinute();
	}

	protected MultiDayMinuteResult fetchMultiDayMinute()
			throws RequestException {
		String url = ApiUrls.klineFiveDayUrl();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("symbol", stock.symbol);
		return ResultParser.postForResult(url, params,
				MultiDayMinuteResult.class);
	}

	@Override
	protected boolean isEmptyData(Object result) {
		return isEmptyResponse((MultiDayMinuteResult) result);
	}

	protected boolean isEmptyResponse(MultiDayMinuteResult result) {
		// A null response, a failed status, a null array and an empty array all count as empty, so
		// renderChart never passes such data to the chart.
		return result == null || !result.isOk()
				|| result.getMultiDayMinute() == null
				|| result.getMultiDayMinute().length == 0;
	}

	@Override
	protected void onLoadSuccess(Object result) {
		renderChart((MultiDayMinuteResult) result);
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadFinished() {
	}

	@Override
	public void onLoadFailed() {
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
	}

	@Override
	public void onItemSelected(Object data) {
		// A selection event hides the title bar, while onItemChanged shows it; the cast assumes
		// the chart always sends ChartTickPoint objects.
		hideHighlight((ChartTickPoint) data);
	}

	@Override
	public void onItemChanged(Object data) {
		showHighlight((ChartTickPoint) data);
	}

	@Override
	public void onItemMoved(Object data) {
		updateHighlight((ChartTickPoint) data);
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchData();
	}

	protected MultiDayMinuteResult fetchData() throws RequestException {
		return fetchMultiDayMinute();
	}

	@Override
	protected void onRefreshSuccess(Object result) {
		onResultRefreshed((MultiDayMinuteResult) result);
	}

	/**
	 * Calls super.onRefreshSuccess directly, because calling onRefreshSuccess here would re-enter
	 * the override above and loop forever.
	 */
	protected void onResultRefreshed(MultiDayMinuteResult result) {
		super.onRefreshSuccess(result);
		renderChart(result);
	}

	protected void renderChart(MultiDayMinuteResult result) {
		// An empty result leaves the chart as it was, so a failed refresh keeps the last good data
		// on screen.
		if (!isEmptyResponse(result)) {
			chartView.setData(stock, result.getMultiDayMinute());
		}
	}

	public void showHighlight(ChartTickPoint point) {
		titleLayout.setVisibility(View.VISIBLE);
		// The activity gets the same event only if it implements the listener, so the fragment
		// also works in activities that don't.
		if (activity instanceof ChartDataListener) {
			((ChartDataListener) activity).onItemChanged(point);
		}
		updateTitleInfo(point);
	}

	public void hideHighlight(ChartTickPoint point) {
		titleLayout.setVisibility(View.INVISIBLE);
		if (activity instanceof ChartDataListener) {
			((ChartDataListener) activity).onItemSelected(point);
		}
	}

	public void updateHighlight(ChartTickPoint point) {
		updateTitleInfo(point);
	}

	private void updateTitleInfo(ChartTickPoint point) {
		// For example, a changeRatio of 0.01234 with extra precision shows three decimals in the
		// percent, and two decimals otherwise.
		int decplace = useExtraPrecision ? 3 : 2;
		String chanPercent = NumberFormatter.formatSignedRatioPercent(point.changeRatio,
				decplace);

		timeText.setText(point.label);
		tradeText.setText(NumberFormatter.formatNumberPrecision(point.price,
				useExtraPrecision));
		changePercentText.setText(chanPercent);
		// Volume formatting depends on the stock's region as well as the raw count.
		volumeText.setText(NumberFormatter.formatSharesLong(point.volume,
				stock.region));
		averageText.setText(NumberFormatter.formatNumberPrecision(point.avgPrice,
				useExtraPrecision));

		// All three price views are colored by the sign of the same value, point.changeRatio.
		StockViews.setChangeTextColor(tradeText, point.changeRatio);
		StockViews.setChangeTextColor(changePercentText, point.changeRatio);
		StockViews.setChangeTextColor(averageText, point.changeRatio);
	}
}

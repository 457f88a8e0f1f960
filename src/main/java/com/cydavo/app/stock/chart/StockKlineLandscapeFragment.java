/*
 * Drives a landscape candlestick chart with a selectable price adjustment and a secondary panel of
 * volume, MACD, KDJ or BOLL. loadData fetches up to 400 bars together with the selected
 * indicator's series, and setData pushes both into KlineLandscapeView. When the view reports its
 * edge, onChartReset leads to loadMoreData, which fetches older bars before lastBar and appends
 * them. An indicator switch posts worker message 51; the worker fetches the series and posts UI
 * message 52, or 53 on failure, and the UI handler installs the result by array type. Long-press
 * callbacks from the view fill a text panel and are forwarded to the activity when it also
 * implements ChartDataListener.
 */
package com.cydavo.app.stock.chart;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentRetained;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.indicator.AdjustType;
import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.IndicatorType;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.StockApi;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.chart.ChartDataListener;
import com.cydavo.app.views.chart.ChartResetListener;
import com.cydavo.app.views.chart.KlineLandscapeView;
import com.cydavo.app.views.chart.KlineSwitchView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.ScreenUtils;

import java.util.LinkedHashMap;

/**
 * K线详情，图表部分
 * 
 */
public class StockKlineLandscapeFragment extends BaseFragmentRetained
		implements KlineSwitchView.OnTypeChangeListener, ChartDataListener,
		ChartResetListener {

	// 当前选择的复权类型
	private AdjustType adjustType = AdjustType.XR;
	// 当前选择的指标类型
	private IndicatorType indicatorType = IndicatorType.VOLUME;

	/**
	 * Filled by fetchKline or fetchIndicatorBars and read by setData or showNewData. Only the
	 * array that matches indicatorType is refreshed by a fetch.
	 */
	private MacdPoint[] macdData;
	private KdjPoint[] kdjData;
	private BollPoint[] bollData;

	private KlineSwitchView switchView;

	private StockQuote3 stock;

	/**
	 * Codes 3, 4 and 5 map to day, week and month in putTimeUnit and putTimeUnitCode; any other
	 * value adds no timeunit parameter.
	 */
	private int period;

	// 最早的一根K线，用于按日期加载更早的数据
	private QuoteSnapshot lastBar;

	private KlineLandscapeView klineView;

	private View longPressPanel;
	private TextView timeText;
	private TextView openText;
	private TextView highText;
	private TextView lowText;
	private TextView settlementText;
	private TextView changeText;
	/**
	 * Set by moveLongPress; read and cleared by hideLongPress to label the analytics event.
	 */
	private boolean longPressed = false;

	@Override
	protected Object loadData() throws RequestException {
		return fetchKline();
	}

	@Override
	protected Object loadMoreData() throws RequestException {
		// 获取指标K线数据，旧数据
		return fetchIndicatorBars();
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
	 * The view reports a long press through these callbacks: onItemChanged shows the panel,
	 * onItemMoved refreshes it, and onItemSelected hides it. Each value is cast to
	 * ChartKlinePoint.
	 */
	@Override
	public void onItemSelected(Object value) {
		ChartKlinePoint point = (ChartKlinePoint) value;
		hideLongPress(point);
	}

	@Override
	public void onItemChanged(Object value) {
		ChartKlinePoint point = (ChartKlinePoint) value;
		showLongPress(point);
	}

	@Override
	public void onItemMoved(Object value) {
		ChartKlinePoint point = (ChartKlinePoint) value;
		moveLongPress(point);
	}

	/**
	 * showNewData calls super.onMoreSuccess itself.
	 */
	@Override
	protected void onMoreSuccess(Object owner) {
		showNewData((QuoteSnapshot[]) owner);
	}

	public static StockKlineLandscapeFragment newInstance(StockQuote3 stock,
			int type) {
		StockKlineLandscapeFragment fragment = new StockKlineLandscapeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stock = (StockQuote3) getArguments().getSerializable("stock");
		period = getArguments().getInt("type");
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(
				R.layout.fragment_stock_kchart_landscape, null);

		klineView = (KlineLandscapeView) ViewInjector2.findView(mainView,
				R.id.kline);
		switchView = (KlineSwitchView) ViewInjector2.findView(mainView,
				R.id.kline_switch);

		longPressPanel = ViewInjector2.findView(mainView,
				R.id.kline_longPress_title);

		// These text views are looked up inside the long-press panel, not in the whole layout.
		timeText = (TextView) ViewInjector2.findView(longPressPanel,
				R.id.kline_time);
		highText = (TextView) ViewInjector2.findView(longPressPanel,
				R.id.kline_high);
		changeText = (TextView) ViewInjector2.findView(longPressPanel,
				R.id.kline_changepercent);
		lowText = (TextView) ViewInjector2.findView(longPressPanel,
				R.id.kline_low);
		openText = (TextView) ViewInjector2.findView(longPressPanel,
				R.id.kline_open);
		settlementText = (TextView) ViewInjector2.findView(longPressPanel,
				R.id.kline_settlement);

		// The casts pick which interface each registration uses.
		klineView.setSelectionListener((ChartDataListener) this);
		klineView.setEdgeListener((ChartResetListener) this);

		// The initial selection matches the field defaults. For VOLUME, onIndicatorTypeChanged
		// only sets the view's type and logs an event, so nothing is requested here.
		trackAdjustStat(AdjustType.XR);
		onIndicatorTypeChanged(IndicatorType.VOLUME);
		switchView.setSelectedTypes(AdjustType.XR, IndicatorType.VOLUME);
		switchView.setTypeChangeListener(this);
		// The adjustment group is hidden for flagged stocks, and the after-adjust option is hidden
		// when the region is 2.
		switchView.setGroupVisibility(StockViews.isFlagged(stock) ? View.GONE
				: View.VISIBLE);
		switchView.setAfterRrVisible(stock.region != 2);

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final int[] screenSize = ScreenUtils.getScreenSize(activity);
		// Example: if 40dp converts to 120px and screenSize[1] is 1080, the loading height is
		// 1200.
		final int topHeight = AppUtils.dpToPx(activity, 20 + 20)
				+ screenSize[1];
		setLoadingHeight(topHeight);
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		// Message 51 carries the IndicatorType to fetch. Every branch uses the shared indicator
		// parameters and posts a typed array as message 52. VOLUME matches no case, but
		// onIndicatorTypeChanged never sends it. A RequestException posts 53 so the UI side can
		// dismiss the loading dialog.
		if (msg.what == 51) {
			try {
				IndicatorType type = (IndicatorType) msg.obj;
				switch (type) {
				case MACD: {
					// 请求 macd
					MacdPoint[] records = StockApi
							.fetchMacd(buildMacdParams());
					sendUiMessageWithData(52, records);
					break;
				}
				case KDJ: {
					KdjPoint[] records = StockApi
							.fetchKdj(buildMacdParams());
					sendUiMessageWithData(52, records);
					break;
				}
				case BOLL: {
					BollPoint[] records = StockApi
							.fetchBoll(buildMacdParams());
					sendUiMessageWithData(52, records);
					break;
				}
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(53);
			}
		} else {
			super.handleWorkerMessage(msg);
		}

	}

	@Override
	protected void handleUiMessage(Message msg) {
		// The runtime array type decides which setter to call. indicatorType changes only here,
		// after data arrives, so a failed request (53) leaves the previous indicator selected.
		if (msg.what == 52) {
			dismissLoadingDialog();
			final Object macdData = msg.obj;
			if (macdData instanceof MacdPoint[]) {
				klineView.setMacdData((MacdPoint[]) macdData);
				indicatorType = IndicatorType.MACD;
			} else if (macdData instanceof KdjPoint[]) {
				klineView.setKdjData((KdjPoint[]) macdData);
				indicatorType = IndicatorType.KDJ;
			} else if (macdData instanceof BollPoint[]) {
				klineView.setBollData((BollPoint[]) macdData);
				indicatorType = IndicatorType.BOLL;
			}
			klineView.setIndicatorType(indicatorType);
		} else if (msg.what == 53) {
			dismissLoadingDialog();
		} else {
			super.handleUiMessage(msg);
		}
	}

	/**
	 * Size equals the number of bars now in the view, so the indicator series lines up one point
	 * per bar; it is 400 when the view has no data. The timeunit uses the D1/W1/M1 codes rather
	 * than day/week/month.
	 */
	private LinkedHashMap buildMacdParams() {
		LinkedHashMap params = new LinkedHashMap();
		params.put("symbol", stock.symbol);
		// 根据K线的数据，来获取其指标的点，长度和K线一致
		params.put("region", stock.region);

		if (klineView.getData() == null || klineView.getData().length == 0) {
			params.put("size", 400);
		} else {
			params.put("size", klineView.getData().length);
		}

		putAdjustType(adjustType, params);
		putTimeUnitCode(period, params);
		return params;
	}

	/**
	 * Indicator parameters for an older page. The date and size match the bars request in
	 * fetchIndicatorBars, so both cover the same range.
	 */
	private LinkedHashMap buildBarsParamsForDate() {
		final LinkedHashMap params = new LinkedHashMap();
		params.put("symbol", stock.symbol);
		params.put("region", stock.region);
		params.put("date", lastBar.code);
		params.put("size", 400);
		putAdjustType(adjustType, params);
		putTimeUnitCode(period, params);
		return params;
	}

	/**
	 * Bars and the current indicator are fetched in one call, so setData receives both together.
	 * If either request throws RequestException, the whole load is abandoned.
	 */
	protected QuoteSnapshot[] fetchKline() throws RequestException {
		// 要根据周，月，日，来修改地址
		LinkedHashMap params = new LinkedHashMap();
		params.put("symbol", stock.symbol);
		params.put("region", stock.region);
		params.put("size", 400);

		String typeKey = getPeriodKey(adjustType);
		putAdjustType(adjustType, params);
		putTimeUnit(period, params);
		QuoteSnapshot[] points = StockApi.getKChartData(typeKey, params);
		if (indicatorType == IndicatorType.MACD) {
			macdData = StockApi.fetchMacd(buildMacdParams());
		} else if (indicatorType == IndicatorType.KDJ) {
			kdjData = StockApi.fetchKdj(buildMacdParams());
		} else if (indicatorType == IndicatorType.BOLL) {
			bollData = StockApi.fetchBoll(buildMacdParams());
		}
		return points;
	}

	/**
	 * With MACD selected, a result counts as empty when the bars are empty or no MACD data
	 * arrived.
	 */
	protected boolean isEmpty(QuoteSnapshot[] owner) {
		// Only MACD data is checked. A null KDJ or BOLL result does not make the load count as
		// empty.
		boolean empty = owner == null || owner.length == 0;
		if (indicatorType == IndicatorType.MACD) {
			empty = empty || macdData == null;
		}
		return empty;
	}

	@Override
	protected void showReload() {
		super.showReload();
		// Also closes a loading dialog shown by an adjust or indicator change.
		dismissLoadingDialog();
	}

	protected void setData(QuoteSnapshot[] owner) {
		dismissLoadingDialog();
		if (!isEmpty(owner)) {
			stock.klinePoints = owner;
			// Element 0 is kept as the earliest bar, and its code is the date used for the next
			// older page.
			lastBar = stock.klinePoints[0];

			// The indicator array is set before setStockData, so the view has it when it draws the
			// new bars.
			if (indicatorType == IndicatorType.MACD) {
				klineView.setMacdData(macdData);
			} else if (indicatorType == IndicatorType.KDJ) {
				klineView.setKdjData(kdjData);
			} else if (indicatorType == IndicatorType.BOLL) {
				klineView.setBollData(bollData);
			}
			klineView.setStockData(stock, period);
			// 首次请求如果得到400根K线，允许加载更多
			klineView.setLimitScroll(owner.length == 400);
		}
	}

	@Override
	public void onChartReset() {
		showLoadingDialog();
		requestMore();
	}

	@Override
	protected void onMoreFailed() {
		super.onMoreFailed();
		dismissLoadingDialog();
	}

	/**
	 * 根据日期，获取旧数据
	 */
	protected QuoteSnapshot[] fetchIndicatorBars() throws RequestException {

		// Requires lastBar, which is set only by a successful setData or showNewData.
		LinkedHashMap params = new LinkedHashMap();
		params.put("symbol", stock.symbol);
		params.put("size", 400);
		params.put("date", lastBar.code);
		params.put("region", stock.region);
		// 要根据周，月，日，来修改地址
		String typeKey = getPeriodKey(adjustType);
		putAdjustType(adjustType, params);
		putTimeUnit(period, params);
		QuoteSnapshot[] points = StockApi.getKChartData(typeKey, params);

		if (indicatorType == IndicatorType.MACD) {
			macdData = StockApi.fetchMacd(buildBarsParamsForDate());
		} else if (indicatorType == IndicatorType.KDJ) {
			kdjData = StockApi.fetchKdj(buildBarsParamsForDate());
		} else if (indicatorType == IndicatorType.BOLL) {
			bollData = StockApi.fetchBoll(buildBarsParamsForDate());
		}
		return points;
	}

	/**
	 * An empty batch disables further edge loading. Otherwise the indicator data is appended
	 * first, then the bars, and lastBar moves to the new batch's first element so the next request
	 * reaches further back.
	 */
	protected void showNewData(QuoteSnapshot[] owner) {
		super.onMoreSuccess(owner);
		dismissLoadingDialog();
		if (isEmpty(owner)) {
			// 如果返回的数据是空，则视为最后一批数据
			klineView.setLimitScroll(false);
		} else {
			// 不影响左滑加载
			klineView.setLimitScroll(true);
			if (indicatorType == IndicatorType.MACD) {
				klineView.appendMacdData(macdData);
			} else if (indicatorType == IndicatorType.KDJ) {
				klineView.appendKdjData(kdjData);
			} else if (indicatorType == IndicatorType.BOLL) {
				klineView.appendBollData(bollData);
			}
			lastBar = owner[0];
			// 数据请求到了，则追加到图表
			klineView.appendData(owner);
		}
	}

	/******************************* 长按显示回调接口 ******************************************************/

	/**
	 * 更新长按后的UI
	 * 
	 * @param point
	 */
	private void updateLongPressInfo(ChartKlinePoint point) {
		// 涨跌幅
		String changePercent = NumberFormatter.formatSignedRatioPercent(
				point.midPrice, 2);

		// 时间处理，去掉年份
		String time = point.date;
		// Drops the first five characters, so a value shaped "YYYY-MM-DD" shows as "MM-DD". Values
		// of five characters or fewer, and null, are shown unchanged.
		if (time != null && time.length() > 5) {
			time = point.date.substring(5);
		}

		timeText.setText(time);
		// openText shows point.close and settlementText shows point.volume. Each value's colour
		// comes from its difference from point.range, and the change text is coloured by midPrice.
		highText.setText(NumberFormatter.formatNumber(point.high, 2));
		lowText.setText(NumberFormatter.formatNumber(point.low, 2));
		openText.setText(NumberFormatter.formatNumber(point.close, 2));
		settlementText.setText(NumberFormatter.formatNumber(point.volume,
				2));
		changeText.setText(changePercent);

		StockViews.setChangeTextColor(highText, point.high - point.range);
		StockViews.setChangeTextColor(openText, point.close - point.range);
		StockViews.setChangeTextColor(lowText, point.low - point.range);
		StockViews.setChangeTextColor(settlementText, point.volume
				- point.range);
		StockViews.setChangeTextColor(changeText, point.midPrice);

	}

	/**
	 * 长按显示
	 */
	public void showLongPress(ChartKlinePoint point) {
		// The panel is made visible before the activity is notified and the text is filled.
		longPressPanel.setVisibility(View.VISIBLE);
		if (activity instanceof ChartDataListener) {
			((ChartDataListener) activity).onItemChanged(point);
		}
		updateLongPressInfo(point);
	}

	/**
	 * 长按消失
	 */
	public void hideLongPress(ChartKlinePoint point) {
		longPressPanel.setVisibility(View.INVISIBLE);
		if (activity instanceof ChartDataListener) {
			((ChartDataListener) activity).onItemSelected(point);
		}
		// The event is labelled as a drag if moveLongPress ran during this press, and as a plain
		// long press otherwise.
		if (longPressed) {
			Analytics.onEventWithLabel(activity, "stock_chart_stat", "拖动");
		} else {
			Analytics.onEventWithLabel(activity, "stock_chart_stat", "长按");
		}
		longPressed = false;
	}

	/**
	 * 长按移动
	 */
	public void moveLongPress(ChartKlinePoint point) {
		updateLongPressInfo(point);
		longPressed = true;
	}

	/******************************* 工具类 ******************************************************/
	/**
	 * 根据复权类型取K线地址
	 * 
	 * @param type
	 * @return
	 */
	private String getPeriodKey(AdjustType type) {
		// Both adjusted types use the restored-price URL; XR uses the period-specific URL.
		return type == AdjustType.AFTER_RR ? ApiUrls.getRestoredKlineUrl()
				: (type == AdjustType.BEFORE_RR ? ApiUrls.getRestoredKlineUrl()
						: ApiUrls.getKlineUrl(period));
	}

	/**
	 * 周期，日，周，月
	 * 
	 * @param unit
	 * @param params
	 */
	private void putTimeUnit(int unit, LinkedHashMap params) {
		switch (unit) {
		case 3:
			params.put("timeunit", "day");
			break;
		case 4:
			params.put("timeunit", "week");
			break;
		case 5:
			params.put("timeunit", "month");
			break;
		}
	}

	/**
	 * 复权
	 * 
	 * @param type
	 * @param params
	 */
	private void putAdjustType(AdjustType type, LinkedHashMap params) {
		// Any type other than AFTER_RR or BEFORE_RR, including XR, sends "bfq".
		if (type == AdjustType.AFTER_RR) {
			params.put("type", "hfq");
		} else if (type == AdjustType.BEFORE_RR) {
			params.put("type", "qfq");
		} else {
			params.put("type", "bfq");
		}
	}

	/**
	 * MACD请求参数
	 * 
	 * @param unit
	 * @param params
	 */
	private void putTimeUnitCode(int unit, LinkedHashMap params) {
		// Uses the same period codes as putTimeUnit but sends the indicator endpoints' D1/W1/M1
		// form.
		switch (unit) {
		case 3:
			params.put("timeunit", "D1");
			break;
		case 4:
			params.put("timeunit", "W1");
			break;
		case 5:
			params.put("timeunit", "M1");
			break;
		}
	}

	/**
	 * 复权
	 */
	@Override
	public void onPriceTypeChanged(AdjustType type) {
		showLoadingDialog();
		// adjustType must be set before requestData, because fetchKline reads it. Clearing
		// dataLoaded lets the reload run.
		adjustType = type;
		dataLoaded = false;
		trackAdjustStat(type);
		requestData();
	}

	/**
	 * macd，kdj,boll等
	 */

	@Override
	public void onIndicatorTypeChanged(IndicatorType type) {
		// VOLUME needs no extra data and switches at once. Other types show the dialog and are
		// fetched on the worker through message 51, and the switch takes effect in
		// handleUiMessage.
		if (type == IndicatorType.VOLUME) {
			indicatorType = IndicatorType.VOLUME;

			klineView.setIndicatorType(IndicatorType.VOLUME);
		} else {
			showLoadingDialog();
			sendWorkerMessageWithData(51, type);
		}
		trackIndicatorStat(type);
	}

	/**
	 * 记录不同复权状态
	 * 
	 * @param type
	 */
	private void trackAdjustStat(AdjustType type) {
		// Maps each adjust type to its analytics label, defaulting to the unadjusted label.
		String typeName = "不复权";
		switch (type) {
		case XR:
			typeName = "不复权";
			break;
		case BEFORE_RR:
			typeName = "前复权";
			break;
		case AFTER_RR:
			typeName = "后复权";
			break;
		}
		Analytics.onEventWithLabel(activity, "stock_chart_stat", typeName);
	}

	/**
	 * 记录不同副图状态
	 * 
	 * @param type
	 */
	private void trackIndicatorStat(IndicatorType type) {
		String typeName = "成交量";
		switch (type) {
		case VOLUME:
			typeName = "成交量";
			break;
		case MACD:
			typeName = "MACD";
			break;
		case KDJ:
			typeName = "KDJ";
			break;
		case BOLL:
			typeName = "BOLL";
			break;
		}
		Analytics.onEventWithLabel(activity, "stock_chart_stat", typeName);
	}

	/**
	 * The load start and finish callbacks do nothing; a load failure only logs a zoom analytics
	 * event.
	 */
	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadFinished() {
	}

	@Override
	public void onLoadFailed() {
		Analytics.onEventWithLabel(activity, "stock_chart_stat", "缩放");
	}

}

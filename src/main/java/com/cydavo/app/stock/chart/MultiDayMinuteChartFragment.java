/*
 * Shows a multi-day minute chart in a MultiMinuteView for one stock. The base class's load and
 * refresh hooks both post the stock symbol to ApiUrls.klineFiveDayUrl() and parse a
 * MultiDayMinuteResult. Non-empty results are drawn; empty or failed ones leave the view
 * unchanged. Becoming visible again triggers a refresh once data has loaded, and a click opens the
 * landscape chart.
 */
package com.cydavo.app.stock.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.MultiDayMinuteResult;
import com.cydavo.app.base.BaseFragmentRetained;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.chart.MultiMinuteView;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

/**
 * 五日分时
 */
public class MultiDayMinuteChartFragment extends BaseFragmentRetained implements OnClickListener {

    private MultiMinuteView multiMinuteView;

    @Override
    protected Object loadData() throws RequestException {
        return requestMultiDayMinute();
    }

    @Override
    protected Object loadRefreshData() throws RequestException {
        // Refresh repeats the first request unchanged.
        return requestMultiDayMinuteAgain();
    }

    @Override
    protected boolean isEmptyData(Object data) {
        MultiDayMinuteResult result = (MultiDayMinuteResult) data;
        // Counts as empty when the result is null or not ok, or when its day array is missing or
        // of length zero.
        return isEmptyResponse(result);
    }

    @Override
    protected void onLoadSuccess(Object data) {
        MultiDayMinuteResult result = (MultiDayMinuteResult) data;
        drawMultiDayMinute(result);
    }

    @Override
    protected void onRefreshSuccess(Object data) {
        MultiDayMinuteResult result = (MultiDayMinuteResult) data;
        onResultUpdated(result);
    }

    private StockQuote3 stock;

    public static MultiDayMinuteChartFragment newInstance(StockQuote3 stock) {
        MultiDayMinuteChartFragment fragment = new MultiDayMinuteChartFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stock = (StockQuote3) getArguments().getSerializable("stock");
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // The view is not attached to the container here; the returned view is the whole fragment
        // content and takes clicks itself.
        multiMinuteView = (MultiMinuteView) inflater.inflate(R.layout.fragment_stock_multi_minute_chart, container, false);
        multiMinuteView.setOnClickListener(this);
        return multiMinuteView;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        //第一次不执行，只有加载以后才开始自动刷新
        if (dataLoaded && !loading) {
            requestRefresh();
        }
    }

    protected MultiDayMinuteResult requestMultiDayMinute() throws RequestException {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Only the symbol is sent.
        params.put("symbol", stock.symbol);
        MultiDayMinuteResult result = ResultParser.postForResult(ApiUrls.klineFiveDayUrl(), params,
                MultiDayMinuteResult.class);
        return result;
    }

    protected boolean isEmptyResponse(MultiDayMinuteResult result) {
        return result == null || !result.isOk() || result.getMultiDayMinute() == null || result.getMultiDayMinute().length == 0;
    }

    protected void drawMultiDayMinute(MultiDayMinuteResult result) {
        if (!isEmptyResponse(result)) {
            multiMinuteView.setData(stock, result.getMultiDayMinute());
        }
    }

    @Override
    protected void onRefreshFailed() {
        super.onRefreshFailed();
        //更新失败可以什么都不做
    }

    protected MultiDayMinuteResult requestMultiDayMinuteAgain() throws RequestException {
        return requestMultiDayMinute();
    }

    protected void onResultUpdated(MultiDayMinuteResult result) {
        // The base class's refresh handling runs before the redraw.
        super.onRefreshSuccess(result);
        drawMultiDayMinute(result);
    }

    /**
     * Any click on the view opens the landscape chart with argument 2 and logs the same analytics
     * event as the minute chart.
     */
    @Override
    public void onClick(View v) {
        //5日线点击放大
        Navigator.openStockChartLandscape(activity, stock, 2);
        Analytics.onEventWithLabel(activity, "stock_details_switch", "K线图放大");
    }
}

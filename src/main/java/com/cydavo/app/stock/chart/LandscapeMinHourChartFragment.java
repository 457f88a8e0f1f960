/*
 * Shows an intraday minute chart in landscape with a long-press detail panel and, for non-index
 * stocks in region 0, a ten-row buy/sell ladder. Minute data from the base class's load and
 * refresh hooks goes through handleMinuteWithBuySell or handleMinute, which store it on
 * stock.orderBook, hand the stock to the chart and fill the ladder. For region 0 the fragment also
 * runs its own RepeatingTimer. Each tick posts worker message 54, which fetches a brief stock
 * detail and posts message 55 to the UI. There the detail's quote refills the ladder and its
 * extend data goes to the host activity. Chart selection callbacks drive the long-press panel and
 * are forwarded to the activity when it listens too.
 */
package com.cydavo.app.stock.chart;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.api.model.MinuteSnapshot;
import com.cydavo.app.entry.OrderBook;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.stock.StockApi;
import com.cydavo.app.stock.StockDetail;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.views.BuySell5RowView;
import com.cydavo.app.views.chart.ChartDataListener;
import com.cydavo.app.views.chart.MinHourChartLandscapeView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.ScreenUtils;

import org.apache.commons.httpclient.NameValuePair;

import java.util.ArrayList;

/**
 * 横屏
 */
public class LandscapeMinHourChartFragment extends StockChartBaseFragment implements ChartDataListener {

    /**
     * Set once in onCreate; it chooses three or two fractional digits for the long-press price,
     * average and change percent.
     */
    private boolean hasThreeDecimals;

    /**
     * Ten rows from top to bottom: indexes 0–4 are sell levels 5 down to 1, and 5–9 are buy levels
     * 1 to 5. The array stays null unless createBuySellRows ran, which makes updateBuySell and
     * setStockData return early.
     */
    private BuySell5RowView buySellRows[];
    /**
     * Created on the first startRefresh with auto refresh on, then reused on later starts and
     * cancelled in stopRefresh, alongside whatever the base class runs.
     */
    private RepeatingTimer refreshTimer2;

    @Override
    protected void onLoadSuccess(Object data) {
        //第一次加载数据
        MinuteSnapshot result = (MinuteSnapshot) data;
        handleMinuteWithBuySell(result);
    }

    @Override
    protected void onRefreshSuccess(Object data) {
        MinuteSnapshot result = (MinuteSnapshot) data;
        // Refresh results get the same handling as the first load, including the ladder.
        handleMinute(result);
    }

    public static LandscapeMinHourChartFragment newInstance(StockQuote3 stock) {
        // The quote travels in the arguments bundle under "stock", so onCreate can read it back
        // even when the system recreates the fragment.
        LandscapeMinHourChartFragment fragment = new LandscapeMinHourChartFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stock = (StockQuote3) getArguments().getSerializable("stock");
        // Automatic refresh, and with it the 54/55 detail polling, only runs for region 0.
        setAutoRefresh(stock.region == 0);
        hasThreeDecimals = StockViews.usesThreeDecimals(stock);
    }

    private MinHourChartLandscapeView chartView;
    private View longPressPanel;
    private LinearLayout buySellLayout;

    private TextView timeView, priceView, changePercentView, volumeView, averageView;


    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_stock_minhour_chart_landscape, null);
        bindViews(view);
        return view;
    }

    /**
     * The five text fields are looked up inside the long-press panel rather than the root. The
     * chart listener is registered only after every field is bound.
     */
    private void bindViews(View root) {
        chartView = (MinHourChartLandscapeView) ViewInjector2.findView(root, R.id.min_hour_view);
        longPressPanel = ViewInjector2.findView(root, R.id.minHour_longPress_title);
        buySellLayout = (LinearLayout) ViewInjector2.findView(root, R.id.buy_sell_5_layout);
        timeView = (TextView) ViewInjector2.findView(longPressPanel, R.id.minHour_time);
        priceView = (TextView) ViewInjector2.findView(longPressPanel, R.id.minHour_trade);
        changePercentView = (TextView) ViewInjector2.findView(longPressPanel, R.id.minHour_changepercent);
        volumeView = (TextView) ViewInjector2.findView(longPressPanel, R.id.minHour_volume);
        averageView = (TextView) ViewInjector2.findView(longPressPanel, R.id.minHour_averge);
        chartView.setSelectionListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading height is the second value from getScreenSize plus 40 dp converted to
        // pixels. The ladder setup that follows needs buySellLayout already bound by
        // createMainView.
        int[] screenSize = ScreenUtils.getScreenSize(activity);
        int customHeight = screenSize[1] + AppUtils.dpToPx((Context) activity, 40);
        setLoadingHeight(customHeight);
        isRefreshDue();
    }

    /**
     * Indexes hide the ladder. Otherwise region 0 shows it and builds its rows, regions 1 and 2
     * hide it, and any other region leaves its visibility untouched and builds no rows.
     */
    private void isRefreshDue() {
        if (stock.stockIndex) {
            buySellLayout.setVisibility(View.GONE);
        } else {
            if (stock.region == 0) {
                buySellLayout.setVisibility(View.VISIBLE);
                createBuySellRows();
            } else if (stock.region == 1) {
                buySellLayout.setVisibility(View.GONE);
            } else if (stock.region == 2) {
                buySellLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        if (refreshTimer2 != null) {
            refreshTimer2.cancel();
        }
    }

    @Override
    public void startRefresh() {
        // Each tick reaches LandscapeRefreshListener, which skips the tick while loading is true.
        super.startRefresh();
        if (autoRefresh) {
            if (refreshTimer2 == null) {
                refreshTimer2 = new RepeatingTimer(ShApplication.getRefreshInterval(), new LandscapeRefreshListener(this));
            }
            refreshTimer2.start();
        }
    }

    private void createBuySellRows() {
        // All ten rows get height 0 and weight 1, so they split the layout's height evenly; one
        // LayoutParams object is shared by every row.
        buySellRows = new BuySell5RowView[10];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f);
        for (int i = 0; i < 10; i++) {
            buySellRows[i] = new BuySell5RowView(activity);
            // A divider two pixels high is added just before row 5, separating the five sell rows
            // above from the five buy rows below.
            if (i == 5) {
                View view = new View(activity);
                view.setBackgroundColor(-7824986);
                buySellLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, 2);
            }
            if (i < 5) {
                // i = 0 gives "卖5" and i = 4 gives "卖1", so level 1 sits next to the divider.
                buySellRows[i].setName("卖" + (5 - i));
                buySellRows[i].setTrade(0.0F);
                buySellRows[i].setGravity(Gravity.TOP);
            } else {
                // i = 5 gives "买1" and i = 9 gives "买5". Buy rows hug the bottom of their slot
                // while sell rows hug the top.
                buySellRows[i].setName("买" + (i - 4));
                buySellRows[i].setTrade(0.0F);
                buySellRows[i].setGravity(Gravity.BOTTOM);
            }
            buySellLayout.addView(buySellRows[i], layoutParams);
        }
    }

    /**
     * Scratch buffers shared by updateBuySell and setStockData. They are allocated on first use,
     * fully overwritten on each call, and kept in the same top-to-bottom order as buySellRows.
     */
    private float[] prices;

    private long[] volumes;

    public void updateBuySell(OrderBook orderBook) {
        // Returns without effect before the rows exist, as for indexes or regions other than 0.
        if (activity == null || buySellRows == null) {
            return;
        }
        if (prices == null) {
            prices = new float[10];
        }
        if (volumes == null) {
            volumes = new long[10];
        }
        prices[0] = orderBook.sellPrice5;
        prices[1] = orderBook.sellPrice4;
        prices[2] = orderBook.sellPrice3;
        prices[3] = orderBook.sellPrice2;
        prices[4] = orderBook.sellPrice1;

        prices[5] = orderBook.buyPrice1;
        prices[6] = orderBook.buyPrice2;
        prices[7] = orderBook.buyPrice3;
        prices[8] = orderBook.buyPrice4;
        prices[9] = orderBook.buyPrice5;

        volumes[0] = orderBook.sellVol5;
        volumes[1] = orderBook.sellVol4;
        volumes[2] = orderBook.sellVol3;
        volumes[3] = orderBook.sellVol2;
        volumes[4] = orderBook.sellVol1;

        volumes[5] = orderBook.buyVol1;
        volumes[6] = orderBook.buyVol2;
        volumes[7] = orderBook.buyVol3;
        volumes[8] = orderBook.buyVol4;
        volumes[9] = orderBook.buyVol5;

        for (int i = 0; i < 10; i++) {
            // Prices are shown with two digits here regardless of hasThreeDecimals. The second
            // call passes the gap to the settlement price, for example 10.52 − 10.40, about 0.12.
            buySellRows[i].setTradeAndVolume(NumberFormatter.formatNumber(prices[i], 2), String.valueOf(volumes[i]));
            buySellRows[i].setTrade(prices[i] - stock.settlement);
        }
    }

    /**
     * Uses the same mapping as updateBuySell but reads a quote's own level fields; handleUiMessage
     * calls it with the detail quote from message 55.
     */
    public void setStockData(StockQuote3 stock) {
        if (activity == null || buySellRows == null) {
            return;
        }
        if (prices == null) {
            prices = new float[10];
        }
        if (volumes == null) {
            volumes = new long[10];
        }
        prices[0] = stock.sellPrice5;
        prices[1] = stock.sellPrice4;
        prices[2] = stock.sellPrice3;
        prices[3] = stock.sellPrice2;
        prices[4] = stock.sellPrice1;

        prices[5] = stock.buyPrice1;
        prices[6] = stock.buyPrice2;
        prices[7] = stock.buyPrice3;
        prices[8] = stock.buyPrice4;
        prices[9] = stock.buyPrice5;

        volumes[0] = stock.sellVol5;
        volumes[1] = stock.sellVol4;
        volumes[2] = stock.sellVol3;
        volumes[3] = stock.sellVol2;
        volumes[4] = stock.sellVol1;

        volumes[5] = stock.buyVol1;
        volumes[6] = stock.buyVol2;
        volumes[7] = stock.buyVol3;
        volumes[8] = stock.buyVol4;
        volumes[9] = stock.buyVol5;

        for (int i = 0; i < 10; i++) {
            buySellRows[i].setTradeAndVolume(NumberFormatter.formatNumber(prices[i], 2), String.valueOf(volumes[i]));
            // The gap is taken against this fragment's stock settlement, not the passed quote's.
            buySellRows[i].setTrade(prices[i] - this.stock.settlement);
        }
    }

    @Override
    public void onItemSelected(Object object) {
        // The chart's callbacks are mapped to different actions: a selection hides the panel, a
        // change shows it, and a move only refills it.
        hideLongPress((ChartTickPoint) object);
    }

    @Override
    public void onItemChanged(Object object) {
        showLongPress((ChartTickPoint) object);
    }

    @Override
    public void onItemMoved(Object object) {
        updateLongPress((ChartTickPoint) object);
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

    /**
     * Hides the panel without clearing its text, then forwards the point to the host activity if
     * it also implements ChartDataListener.
     */
    public void hideLongPress(ChartTickPoint current) {
        longPressPanel.setVisibility(View.INVISIBLE);
        if (activity instanceof ChartDataListener) {
            ((ChartDataListener) activity).onItemSelected(current);
        }
    }

    /**
     * The activity is notified before the panel text is filled.
     */
    public void showLongPress(ChartTickPoint current) {
        longPressPanel.setVisibility(View.VISIBLE);
        if (activity instanceof ChartDataListener) {
            ((ChartDataListener) activity).onItemChanged(current);
        }
        fillLongPressInfo(current);
    }

    /**
     * Moves only refill the panel; the activity is not notified.
     */
    public void updateLongPress(ChartTickPoint current) {
        fillLongPressInfo(current);
    }

    private void fillLongPressInfo(ChartTickPoint current) {
        // Three digits when hasThreeDecimals is set, else two. Only the percent takes this count;
        // price and average pass the flag itself.
        int digits = hasThreeDecimals ? 3 : 2;
        // changeRatio drives both the percent and the colour.
        String changePercent = NumberFormatter.formatSignedRatioPercent(current.changeRatio, digits);
        timeView.setText(current.label);
        priceView.setText(NumberFormatter.formatNumberPrecision(current.price, hasThreeDecimals));
        changePercentView.setText(changePercent);
        // Volume formatting depends on the stock's region.
        volumeView.setText(NumberFormatter.formatVolume(current.volume, stock.region));
        averageView.setText(NumberFormatter.formatNumberPrecision(current.avgPrice, hasThreeDecimals));
        StockViews.setChangeTextColor(priceView, current.changeRatio);
        StockViews.setChangeTextColor(changePercentView, current.changeRatio);
        StockViews.setChangeTextColor(averageView, current.changeRatio);
    }

    /**
     * Empty results leave the chart, the ladder and the last refresh time as they were. The minute
     * data is stored on stock.orderBook before the chart reads the stock.
     */
    protected void handleMinuteWithBuySell(MinuteSnapshot result) {
        if (!isEmptyResult(result)) {
            stock.orderBook = result.getMinute();
            chartView.setQuote(stock);
            updateBuySell(result.getBuysell());
            setLastRefreshTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 54:
                try {
                    // loading stays raised for the whole request so the timer listener drops ticks
                    // that arrive meanwhile. The finally block lowers it even after a
                    // RequestException.
                    loading = true;
                    StockDetail stockDetail = StockApi.getStockDetailBrief(stock.symbol);
                    // Only a non-null detail that reports isOk reaches the UI. Failures are
                    // printed and the ladder keeps its last values.
                    if (stockDetail != null && stockDetail.isOk()) {
                        sendUiMessageWithData(55, stockDetail);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                } finally {
                    loading = false;
                }
                break;
            default:
                super.handleWorkerMessage(msg);
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 55:
                StockDetail stockDetail = (StockDetail) msg.obj;
                // Extend data goes to the host activity first, then the detail quote refills the
                // ladder.
                applyExtendData(stockDetail);
                setStockData(stockDetail.getStock());
                break;
            default:
                super.handleUiMessage(msg);
                break;
        }
    }

    /**
     * Does nothing when the extend list or the detail quote is missing, or when the host is not a
     * StockChartLandscapeActivity. Otherwise it stores the built text in the detail quote's name2
     * and passes that quote to the activity.
     */
    private void applyExtendData(StockDetail detail) {
        ArrayList<NameValuePair> extendDataList = detail.getExtendData();
        StockQuote3 detailStock = detail.getStock();
        if (extendDataList == null || detailStock == null) {
            return;
        }
        if (activity instanceof StockChartLandscapeActivity) {
            detailStock.name2 = buildExtendText(detailStock, extendDataList);
            ((StockChartLandscapeActivity) activity).showStock(detailStock);
        }
    }

    private String buildExtendText(StockQuote3 detailStock, ArrayList<NameValuePair> extendDataList) {
        // An empty list, or a region other than 0, 1 or 2, yields "0"; those three regions take
        // the value of the first pair.
        if (extendDataList.size() == 0) {
            return "0";
        }
        String result;
        if (detailStock.region == 0) {
            result = extendDataList.get(0).getValue();
        } else if (detailStock.region == 1) {
            result = extendDataList.get(0).getValue();
        } else if (detailStock.region == 2) {
            result = extendDataList.get(0).getValue();
        } else {
            result = "0";
        }
        return result;
    }

    /**
     * Same steps as handleMinuteWithBuySell, so every non-empty refresh also updates the ladder
     * from result.getBuysell().
     */
    protected void handleMinute(MinuteSnapshot result) {
        if (!isEmptyResult(result)) {
            stock.orderBook = result.getMinute();
            chartView.setQuote(stock);
            updateBuySell(result.getBuysell());
            setLastRefreshTime(System.currentTimeMillis());
        }
    }

}

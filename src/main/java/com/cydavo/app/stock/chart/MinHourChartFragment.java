/*
 * Shows the portrait intraday minute chart and, for non-index stocks in region 0, a ten-row
 * buy/sell table built in code from three columns of TextViews. The first load stores minute data
 * on stock.orderBook, gives the stock to the chart and fills the table from the result's buy/sell
 * part. Refreshes update only the chart. setStockData refills the table from a quote's own level
 * fields. Clicking the chart once minute data exists opens the landscape chart.
 */
package com.cydavo.app.stock.chart;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.api.model.MinuteSnapshot;
import com.cydavo.app.entry.OrderBook;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.app.views.chart.MinHourChartView;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 分时
 */
public class MinHourChartFragment extends StockChartBaseFragment implements OnClickListener, TimeoutListener {

    /**
     * Parallel arrays of ten, indexed like the rows: 0–4 are sell levels 5 down to 1, and 5–9 are
     * buy levels 1 to 5. They stay null unless createBuySellViews ran, and priceViews serves as
     * the check for that.
     */
    private TextView[] labelViews, priceViews, volumeViews;

    private RelativeLayout buySellLayout;

    private MinHourChartView chartView;

    @Override
    protected void onLoadSuccess(Object data) {
        //第一次加载数据
        MinuteSnapshot result = (MinuteSnapshot) data;
        handleMinuteWithBuySell(result);
    }

    @Override
    protected void onRefreshSuccess(Object data) {
        MinuteSnapshot result = (MinuteSnapshot) data;
        handleMinute(result);
    }

    public static MinHourChartFragment newInstance(StockQuote3 stock) {
        MinHourChartFragment fragment = new MinHourChartFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stock = (StockQuote3) getArguments().getSerializable("stock");
        // Auto refresh is turned on only for region 0.
        setAutoRefresh(stock.region == 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isRefreshDue();
    }

    /**
     * Indexes hide the table. Otherwise region 0 shows and builds it, regions 1 and 2 hide it, and
     * other regions leave it untouched. buySellLayout must already be bound by createMainView.
     */
    private void isRefreshDue() {
        if (stock.stockIndex) {
            buySellLayout.setVisibility(View.GONE);
        } else {
            if (stock.region == 0) {
                buySellLayout.setVisibility(View.VISIBLE);
                createBuySellViews();
            } else if (stock.region == 1) {
                buySellLayout.setVisibility(View.GONE);
            } else if (stock.region == 2) {
                buySellLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建买卖view
     */
    private void createBuySellViews() {
        // Ids are 1–10 for labels, 100–109 for prices and 1000–1009 for volumes. This keeps all
        // thirty views distinct so the RelativeLayout rules below can point at them. Every row is
        // 20 dp high.
        labelViews = new TextView[10];
        priceViews = new TextView[10];
        volumeViews = new TextView[10];
        int height = AppUtils.dpToPx((Context) activity, 20);
        int margin = AppUtils.dpToPx((Context) activity, 15);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        for (int i = 0; i < 10; i++) {
            labelViews[i] = (TextView) LayoutInflater.from(activity).inflate(R.layout.textview_buy_sell_5, null);
            labelViews[i].setId(1 + i);
            priceViews[i] = (TextView) LayoutInflater.from(activity).inflate(R.layout.textview_buy_sell_5, null);
            priceViews[i].setId(100 + i);
            volumeViews[i] = (TextView) LayoutInflater.from(activity).inflate(R.layout.textview_buy_sell_5, null);
            volumeViews[i].setId(1000 + i);
            // Both branches set the same gravity, size and colours and differ only in label text:
            // i = 0 gives "卖5", i = 4 "卖1", i = 5 "买1", and i = 9 "买5".
            if (i < 5) {
                labelViews[i].setGravity(Gravity.TOP | Gravity.LEFT);
                priceViews[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                volumeViews[i].setGravity(Gravity.TOP | Gravity.RIGHT);
                labelViews[i].setText("卖" + (5 - i));
                labelViews[i].setTextSize(10.0F);
                labelViews[i].setTextColor(-7039852);
                volumeViews[i].setTextColor(-13421773);
            } else {
                labelViews[i].setGravity(Gravity.TOP | Gravity.LEFT);
                priceViews[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                volumeViews[i].setGravity(Gravity.TOP | Gravity.RIGHT);
                labelViews[i].setText("买" + (i - 4));
                labelViews[i].setTextSize(10.0F);
                labelViews[i].setTextColor(-7039852);
                volumeViews[i].setTextColor(-13421773);
            }
        }
        //第一个元素
        buySellLayout.addView(labelViews[0], labelParams);
        LayoutParams priceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        priceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buySellLayout.addView(priceViews[0], priceParams);
        // The volume column is pinned to the right edge and also kept to the right of the price
        // view in its row.
        LayoutParams volumeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        volumeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        volumeParams.addRule(RelativeLayout.RIGHT_OF, priceViews[0].getId());
        buySellLayout.addView(volumeViews[0], volumeParams);
        // Each later row stacks BELOW the view of the same column in the previous row, so the ten
        // rows form three aligned columns hanging from the row-0 views.
        for (int i = 1; i < 10; i++) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.BELOW, labelViews[i - 1].getId());
            LayoutParams priceLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            priceLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            priceLp.addRule(RelativeLayout.BELOW, priceViews[i - 1].getId());
            LayoutParams volumeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            volumeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            volumeLp.addRule(RelativeLayout.BELOW, volumeViews[i - 1].getId());
            volumeLp.addRule(RelativeLayout.RIGHT_OF, priceViews[i].getId());
            // Row 5, the first buy row, gets a 15 dp top margin that opens a gap between the sell
            // and buy halves.
            if (i == 5) {
                lp.setMargins(0, margin, 0, 0);
                priceLp.setMargins(0, margin, 0, 0);
                volumeLp.setMargins(0, margin, 0, 0);
            }
            buySellLayout.addView(labelViews[i], lp);
            buySellLayout.addView(priceViews[i], priceLp);
            buySellLayout.addView(volumeViews[i], volumeLp);
        }
    }

    /**
     * Scratch buffers shared with setStockData; they are allocated on first use and fully
     * overwritten on each call.
     */
    private float[] prices;

    private long[] volumes;

    private void updateBuySell(OrderBook orderBook) {
        // Returns early when there is no table, no activity or no buy/sell data, leaving the table
        // as it was.
        if (activity == null || priceViews == null || orderBook == null) {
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

        // Prices use two digits. Each price is coloured by its gap to the settlement price, for
        // example 9.80 − 10.00 = −0.20.
        for (int i = 0; i < 10; i++) {
            priceViews[i].setText(NumberFormatter.formatNumber(prices[i], 2));
        }
        for (int i = 0; i < 10; i++) {
            volumeViews[i].setText(String.valueOf(volumes[i]));
        }
        for (int i = 0; i < 10; i++) {
            StockViews.setChangeTextColor(priceViews[i], prices[i] - stock.settlement);
        }
    }

    /**
     * Uses the same mapping as updateBuySell but reads a quote's own level fields, and formats
     * prices with TextFormatUtils.format2Decimals instead of NumberFormatter.formatNumber.
     */
    public void setStockData(StockQuote3 stock) {
        if (activity == null || priceViews == null || stock == null) {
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
            priceViews[i].setText(TextFormatUtils.format2Decimals(prices[i]));
        }
        for (int i = 0; i < 10; i++) {
            volumeViews[i].setText(String.valueOf(volumes[i]));
        }
        for (int i = 0; i < 10; i++) {
            // Colour compares against this fragment's stock settlement, not the passed quote's.
            StockViews.setChangeTextColor(priceViews[i], prices[i] - this.stock.settlement);
        }
    }

    @Override
    public void onClick(View v) {
        // Only chart clicks count, and only once stock.orderBook holds at least one entry. The
        // landscape chart is opened with argument 0, whereas the multi-day chart passes 2.
        if (v == chartView && stock.orderBook != null && stock.orderBook.length > 0) {
            //分时图点击放大
            Navigator.openStockChartLandscape(activity, stock, 0);
            Analytics.onEventWithLabel(activity, "stock_details_switch", "K线图放大");
        }
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.include_stock_detail_minhour_chart, null);
        chartView = (MinHourChartView) view.findViewById(R.id.main_view);
        buySellLayout = (RelativeLayout) view.findViewById(R.id.buy_sell_5_layout);
        // Chart clicks come back to onClick in this fragment.
        chartView.setOnClickListener(this);
        return view;
    }

    /**
     * Used for the first load only; empty results change nothing.
     */
    protected void handleMinuteWithBuySell(MinuteSnapshot result) {
        if (!isEmptyResult(result)) {
            stock.orderBook = result.getMinute();
            chartView.setData(stock);
            updateBuySell(result.getBuysell());
            setLastRefreshTime(System.currentTimeMillis());
        }
    }


    /**
     * Refreshes update the chart and the refresh time but leave the buy/sell table as it was.
     */
    protected void handleMinute(MinuteSnapshot result) {
        if (!isEmptyResult(result)) {
            stock.orderBook = result.getMinute();
            chartView.setData(stock);
            setLastRefreshTime(System.currentTimeMillis());
        }
    }
}

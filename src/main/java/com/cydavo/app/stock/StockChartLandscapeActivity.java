/*
 * Shows one stock's charts full-screen in landscape. It reads a serialized series and a chart type
 * from the intent extras. From these it builds a time chart and three K-line fragments (arguments
 * 1, 2 and 3) inside a tabbed pager, opens the tab that matches the type, and fills the header
 * text views from the same series. If the series is missing, an error is shown and no views are
 * set up. Turning the device back to portrait finishes the screen.
 */
package com.cydavo.app.stock;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.model.KLineSeries;
import com.cydavo.app.base.ChartPagerAdapter;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.QuoteUtils;
import com.cydavo.app.views.PageRectTabStrip;

import java.util.ArrayList;

public class StockChartLandscapeActivity extends ShBaseTitleFragmentActivity {

    private StockTimeFragment timeChart;
    private StockKlineFragment klineFragment1;
    private StockKlineFragment klineFragment2;
    private StockKlineFragment klineFragment3;
    private ChartPagerAdapter pagerAdapter;
    private PageRectTabStrip tabStrip;
    private SwipeViewPager viewPager;
    private TextView nameView, tradeView, volumeView, timeView;

    private KLineSeries stock;
    private String[] tabTitles;
    /**
     * Set from the "type" extra. getInt returns 0 when the key is absent, so the time chart tab is
     * opened by default.
     */
    private int chartType = 0;

    // Maps the requested chart type to its tab position.
    private static SparseArray tabIndexMap = new SparseArray();
    static {
        // The mapping is the identity for types 0 to 3, which matches the order in which initPager
        // adds the fragments. No other type has an entry.
        tabIndexMap.put(0, 0);
        tabIndexMap.put(1, 1);
        tabIndexMap.put(2, 2);
        tabIndexMap.put(3, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(false);
        setContentView(R.layout.activity_stock_chart_landscape);
        Bundle extras = getIntent().getExtras();
        stock = (KLineSeries) extras.getSerializable("stock");
        chartType = extras.getInt("type");
        // Returning here skips initViews, initPager and bindStockInfo, so every view and fragment
        // field stays null for the rest of this activity's life.
        if (stock == null) {
            showError(R.string.invalid_params);
            return;
        }

        // The views must be found first, because both the pager setup and the header binding write
        // into them.
        initViews();
        initPager();
        bindStockInfo();

    }

    private void initViews() {
        tabStrip = (PageRectTabStrip) findView(R.id.stock_rect_tab_rgroup);
        viewPager = (SwipeViewPager) findView(R.id.stock_chart_viewpager);

        nameView = (TextView) findView(R.id.stock_landscape_chart_name_tv);
        tradeView = (TextView) findView(R.id.stock_landscape_chart_trade_tv);
        volumeView = (TextView) findView(R.id.stock_landscape_chart_volumn_tv);
        timeView = (TextView) findView(R.id.stock_landscape_chart_time_tv);

    }

    /**
     * Unboxes the stored Integer. For a type with no entry, get returns null and the unboxing
     * throws NullPointerException.
     */
    private int getTabIndex(int type) {
        return (Integer) tabIndexMap.get(type);
    }

    private void initPager() {
        // Adding the fragments in this order makes the page index equal the chart type: 0 is the
        // time chart and 1 to 3 are the K-line fragments created with 1, 2 and 3. The tab titles
        // array is passed alongside in the same order.
        timeChart = StockTimeFragment.newInstance(stock);
        klineFragment1 = StockKlineFragment.newInstance(stock, 1);
        klineFragment2 = StockKlineFragment.newInstance(stock, 2);
        klineFragment3 = StockKlineFragment.newInstance(stock, 3);

        ArrayList fragmentList = new ArrayList();
        fragmentList.add(timeChart);
        fragmentList.add(klineFragment1);
        fragmentList.add(klineFragment2);
        fragmentList.add(klineFragment3);

        tabTitles = getResources().getStringArray(R.array.tab_stock_k_chart);
        pagerAdapter = new ChartPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeEnabled(false);
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager, false);
        // Runs after the tab strip is attached, so the strip is bound to the pager when the page
        // is selected. For example, type 2 maps to index 2 and opens the fragment created with 2.
        viewPager.setCurrentItem(getTabIndex(chartType));

    }

    /**
     * Both text and colour of the trade view come from QuoteUtils: the text from the whole series,
     * the colour from its change percent.
     */
    private void bindStockInfo() {
        nameView.setText(stock.name);
        volumeView.setText(stock.volume);
        timeView.setText(DateUtils.formatTime(stock.time));
        QuoteUtils.setTradeInfo(tradeView, stock);
        QuoteUtils.setChangeColor(tradeView, stock.changePercent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Leave the landscape chart once the device is back in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
        // Other orientations only reach super. In portrait, super still runs after finish has been
        // requested.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Intentionally empty: this screen sends no background messages.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

}

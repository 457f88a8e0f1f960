/*
 * Shows, for look-back windows of 5, 10, 20, 30 and 60 bars, the lowest low and highest high in
 * the stock's kline history with their dates and how far the current trade price sits from each.
 * onActivityCreated finds the bars and sets pendingRefresh; refreshRows, reached from onStart and
 * onFragmentVisible, adds the row views once per created view and fills them only while the
 * fragment is visible. With no history an empty state is shown instead.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.AscendingByHighComparator;
import com.cydavo.app.utils.AscendingByLowComparator;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.HistoryAllRowView;
import com.cydavo.common.base.WorkerFragment;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Arrays;

public class StockHistoryAllFragment extends WorkerFragment {

    private LinearLayout container;
    private StockQuote3 stock;
    private QuoteSnapshot[] stockHistory;

    /**
     * Parallel arrays of five, indexed like periodDays; the extreme bars are found once and reused
     * by updateRows.
     */
    private HistoryAllItem[] allItems;
    private HistoryAllRowData[] rowData;
    private QuoteSnapshot[] lowestBars = new QuoteSnapshot[5];
    private QuoteSnapshot[] highestBars = new QuoteSnapshot[5];

    private HistoryAllRowView[] rowViews = new HistoryAllRowView[5];

    /**
     * Set once data is built and cleared by the first refresh that runs, so later onStart or
     * visibility calls do nothing until it is set again.
     */
    private boolean pendingRefresh = false;
    /**
     * Reset in onCreateView so a newly created view gets its row views added exactly once.
     */
    private boolean rowsAdded = false;

    private static final String[] periodLabels = {"5天", "10天", "20天", "30天", "60天"};
    /**
     * Window lengths in bars, matched by index with periodLabels.
     */
    private static final int[] periodDays = {5, 10, 20, 30, 60};

    /**
     * The quote travels in the arguments bundle as a Serializable and is read back in onCreate.
     */
    public static StockHistoryAllFragment newInstance(StockQuote3 stock) {
        StockHistoryAllFragment fragment = new StockHistoryAllFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock", stock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stock = (StockQuote3) getArguments().getSerializable("stock");
        stockHistory = stock.klinePoints;
        setWorkerEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_history_all, null);
        container = (LinearLayout) view.findViewById(R.id.main_view);
        rowsAdded = false;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (stockHistory != null && stockHistory.length > 0) {
            buildPeriodData();
            pendingRefresh = true;
        } else {
            showEmptyResDefault(R.string.no_data);
        }
    }

    private void buildPeriodData() {
        allItems = new HistoryAllItem[5];
        rowData = new HistoryAllRowData[5];
        for (int i = 0; i < 5; i++) {
            lowestBars[i] = getLowestInPeriod(periodDays[i]);
            highestBars[i] = getHighestInPeriod(periodDays[i]);
            allItems[i] = buildItem(lowestBars[i], highestBars[i]);
        }
        for (int i = 0; i < 5; i++) {
            // buildItem never fills HistoryAllItem.label, so the label is set on the row after
            // buildRowData copies the empty one.
            rowData[i] = buildRowData(allItems[i]);
            rowData[i].label = periodLabels[i];
        }
    }

    private void addRowViews() {
        for (int i = 0; i < 5; i++) {
            HistoryAllRowView rowView = new HistoryAllRowView(getActivity());
            rowView.setItem(rowData[i]);
            rowViews[i] = rowView;
            container.addView(rowView);
        }
    }

    /**
     * The window is the last days bars, or the whole history when it is shorter: with 8 bars and
     * days 10, start is -2, so start 0 and count 8 are used. Sorting works on a copy, so
     * stockHistory keeps its order.
     */
    private QuoteSnapshot getLowestInPeriod(int days) {
        int start = stockHistory.length - days;
        int count = days;
        if (start < 0) {
            start = 0;
            count = stockHistory.length;
        }
        QuoteSnapshot[] subset = new QuoteSnapshot[count];
        System.arraycopy(stockHistory, start, subset, 0, subset.length);
        Arrays.sort(subset, new AscendingByLowComparator());
        // The first element after sorting with AscendingByLowComparator is returned; history is
        // non-empty here, so subset is never empty.
        return subset[0];
    }

    /**
     * Same window rule as getLowestInPeriod, but the sorted copy's last element is taken.
     */
    private QuoteSnapshot getHighestInPeriod(int days) {
        int start = stockHistory.length - days;
        int count = days;
        if (start < 0) {
            start = 0;
            count = stockHistory.length;
        }
        QuoteSnapshot[] subset = new QuoteSnapshot[count];
        System.arraycopy(stockHistory, start, subset, 0, subset.length);
        Arrays.sort(subset, new AscendingByHighComparator());
        // The last element after sorting with AscendingByHighComparator is returned.
        return subset[subset.length - 1];
    }

    /**
     * Rates are relative to each extreme: trade 11 against low 10 gives 0.1, and against high 12
     * gives (11 − 12) / 12 ≈ −0.083. Each bar's code serves as its date string.
     */
    private HistoryAllItem buildItem(QuoteSnapshot low, QuoteSnapshot high) {
        HistoryAllItem item = new HistoryAllItem();
        item.lowPrice = low.low;
        item.lowDate = low.code;
        item.lowRate = (stock.trade - low.low) / low.low;
        item.highPrice = high.high;
        item.highDate = high.code;
        item.highRate = (stock.trade - high.high) / high.high;
        return item;
    }

    private HistoryAllRowData buildRowData(HistoryAllItem item) {
        HistoryAllRowData row = new HistoryAllRowData();
        row.label = item.label;
        row.lowDate = DateUtils.formatDate(item.lowDate);
        row.lowRate = item.lowRate;
        row.highRate = item.highRate;
        row.highDate = DateUtils.formatDate(item.highDate);
        // Prices get three decimals when isPriceBelowOne is true and two otherwise; the rates stay
        // raw floats.
        if (StockViews.isPriceBelowOne(stock)) {
            row.lowPrice = TextFormatUtils.format3Decimals(item.lowPrice);
            row.highPrice = TextFormatUtils.format3Decimals(item.highPrice);
        } else {
            row.lowPrice = TextFormatUtils.format2Decimals(item.lowPrice);
            row.highPrice = TextFormatUtils.format2Decimals(item.highPrice);
        }
        return row;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        refreshRows();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshRows();
    }

    private void refreshRows() {
        // userVisible comes from the base class; all checks must pass, so an onStart before the
        // fragment is visible leaves pendingRefresh set for onFragmentVisible.
        if (userVisible && pendingRefresh && stockHistory != null && stockHistory.length > 0) {
            pendingRefresh = false;
            if (!rowsAdded) {
                rowsAdded = true;
                addRowViews();
            }
            updateRows();
            // The content is shown after the rows are filled.
            showMainView();
        }
    }

    /**
     * Rebuilds items from the cached bars with the current stock.trade and pushes them into the
     * existing row views, so addRowViews must have run first.
     */
    private void updateRows() {
        for (int i = 0; i < 5; i++) {
            allItems[i] = buildItem(lowestBars[i], highestBars[i]);
            rowData[i] = buildRowData(allItems[i]);
            rowData[i].label = periodLabels[i];
            rowViews[i].setItem(rowData[i]);
        }
    }

    /**
     * Display strings and raw rates handed to HistoryAllRowView.
     */
    public static class HistoryAllRowData {
        public String label;
        public String lowPrice;
        public String highPrice;
        public String lowDate;
        public String highDate;
        public float lowRate;
        public float highRate;
    }

    /**
     * Unformatted values for one window, turned into a HistoryAllRowData by buildRowData.
     */
    class HistoryAllItem {
        String label;
        float lowPrice;
        float highPrice;
        String lowDate;
        String highDate;
        float lowRate;
        float highRate;
    }
}

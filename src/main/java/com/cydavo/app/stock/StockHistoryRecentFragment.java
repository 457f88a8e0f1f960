/*
 * Lists the most recent trading bars of a stock, newest first, with open, close, high, low, volume
 * and the change from the previous bar's close. onActivityCreated builds the raw items, then the
 * formatted rows, then one row view per item; this order is needed because each step reads the
 * array the one before filled. At most five rows are shown, and with no history an empty state
 * appears instead.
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
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.HistoryRecentRowView;
import com.cydavo.common.base.WorkerFragment;
import com.cydavo.common.utils.TextFormatUtils;

public class StockHistoryRecentFragment extends WorkerFragment {

    private LinearLayout container;
    private StockQuote3 stock;

    private QuoteSnapshot[] stockHistory;

    private HistoryRecentItem[] recentItems;
    private HistoryRecentRowData[] rowData;

    public static StockHistoryRecentFragment newInstance(StockQuote3 stock) {
        StockHistoryRecentFragment fragment = new StockHistoryRecentFragment();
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
        View view = inflater.inflate(R.layout.fragment_stock_history_recent, null);
        container = (LinearLayout) view.findViewById(R.id.history_recent_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (stockHistory != null && stockHistory.length > 0) {
            buildRecentItems();
            buildRowData();
            addRowViews();
        } else {
            showEmptyResDefault(R.string.no_data);
        }
    }

    /**
     * Row 0 is the newest bar. With more than five bars the last six are copied so each of the
     * five shown bars has an earlier close to compare with; closes 10 then 11 give change 1 and
     * rate 0.1.
     */
    private void buildRecentItems() {
        int count = stockHistory.length;
        if (count > 5) {
            // 取后6条数据，计算5条变化
            QuoteSnapshot[] bars = new QuoteSnapshot[6];
            System.arraycopy(stockHistory, count - 6, bars, 0, 6);
            recentItems = new HistoryRecentItem[5];
            for (int i = 0; i < 5; i++) {
                recentItems[i] = new HistoryRecentItem();
                recentItems[i].high = bars[5 - i].high;
                recentItems[i].low = bars[5 - i].low;
                recentItems[i].open = bars[5 - i].open;
                recentItems[i].close = bars[5 - i].close;
                recentItems[i].volume = bars[5 - i].volume;
                recentItems[i].date = DateUtils.formatShortDate(bars[5 - i].code);
                recentItems[i].change = bars[5 - i].close - bars[4 - i].close;
                recentItems[i].changeRate = recentItems[i].change / bars[4 - i].close;
            }
        } else if (count > 0) {
            QuoteSnapshot[] bars = new QuoteSnapshot[count];
            System.arraycopy(stockHistory, 0, bars, 0, count);
            recentItems = new HistoryRecentItem[bars.length];
            for (int i = 0; i < recentItems.length; i++) {
                recentItems[i] = new HistoryRecentItem();
                recentItems[i].high = bars[bars.length - 1 - i].high;
                recentItems[i].low = bars[bars.length - 1 - i].low;
                recentItems[i].open = bars[bars.length - 1 - i].open;
                recentItems[i].close = bars[bars.length - 1 - i].close;
                recentItems[i].date = DateUtils.formatShortDate(bars[bars.length - 1 - i].code);
                recentItems[i].volume = bars[bars.length - 1 - i].volume;
                if (i == bars.length - 1) {
                    recentItems[i].change = 0;
                    recentItems[i].changeRate = 0;
                } else {
                    recentItems[i].change = bars[bars.length - 1 - i].close - bars[bars.length - i - 2].close;
                    recentItems[i].changeRate = recentItems[i].change / bars[bars.length - i - 2].close;
                }
            }
        }
    }

    /**
     * recentItems must already be built; rowData is indexed the same way.
     */
    private void buildRowData() {
        rowData = new HistoryRecentRowData[recentItems.length];
        for (int i = 0; i < recentItems.length; i++) {
            rowData[i] = toRowData(recentItems[i]);
        }
    }

    /**
     * The change rate is formatted from its raw value either way; only prices and the change
     * switch to three decimals when isPriceBelowOne is true.
     */
    private HistoryRecentRowData toRowData(HistoryRecentItem record) {
        HistoryRecentRowData row = new HistoryRecentRowData();
        row.date = record.date;
        row.volume = NumberFormats.NumberFormatter.formatLongAmount(record.volume);
        row.changeRate = TextFormatUtils.formatSignedPercent(record.changeRate);

        if (StockViews.isPriceBelowOne(stock)) {
            row.open = TextFormatUtils.format3Decimals(record.open);
            row.change = TextFormatUtils.formatSignedThree(record.change);
            row.close = TextFormatUtils.format3Decimals(record.close);
            row.high = TextFormatUtils.format3Decimals(record.high);
            row.low = TextFormatUtils.format3Decimals(record.low);
        } else {
            row.open = TextFormatUtils.format2Decimals(record.open);
            row.change = TextFormatUtils.formatSignedTwo(record.change);
            row.close = TextFormatUtils.format2Decimals(record.close);
            row.high = TextFormatUtils.format2Decimals(record.high);
            row.low = TextFormatUtils.format2Decimals(record.low);
        }
        return row;
    }

    private void addRowViews() {
        int count = rowData.length;
        for (int i = 0; i < count; i++) {
            HistoryRecentRowView rowView = new HistoryRecentRowView(getActivity());
            rowView.setItem(rowData[i]);
            // Colors take the raw float change and rate from the matching recentItems entry, since
            // the row data holds only strings.
            rowView.updateChangeColors(recentItems[i].change, recentItems[i].changeRate);
            container.addView(rowView);
        }
    }

    /**
     * Formatted strings handed to HistoryRecentRowView.
     */
    public static class HistoryRecentRowData {
        public String date;
        public String volume;
        public String open;
        public String close;
        public String high;
        public String low;
        public String change;
        public String changeRate;
    }

    /**
     * Raw values for one bar, with change and changeRate measured against the previous bar's
     * close.
     */
    class HistoryRecentItem {
        String date;
        float high;
        float low;
        float close;
        float open;
        long volume;
        float change;
        float changeRate;
    }
}

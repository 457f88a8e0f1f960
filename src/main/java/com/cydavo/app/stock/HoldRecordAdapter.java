/*
 * Feeds an expandable list with a stock's holding and its trade history: each group in sections is
 * a list of rows, and headers gives the group titles. When the holding's holdStatus is 1, rows of
 * group 0 are drawn as Position summaries and every other group as TradeRecord2 rows whose detail
 * panel opens on tap. Those summaries read the first row of group 1 to work out a cost figure, so
 * that row must be a TradeRecord2. Open panels are remembered in expandedItems under keys built by
 * sectionKey, which HoldRecordClickListener also edits, so recycled views reopen the right rows.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.ExchangeConfig;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.Position;
import com.cydavo.app.entry.TradeRecord2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.FloatMath;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class HoldRecordAdapter extends BaseExpandableAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Each element is itself an ArrayList of rows for one group; getRecord casts rows to
     * MarketInfo and the bind methods cast them further to Position or TradeRecord2.
     */
    private ArrayList sections;
    /**
     * Group titles, indexed like sections; there must be at least as many entries as groups, or
     * getGroupView throws.
     */
    private String[] headers;
    /**
     * Package-visible so HoldRecordClickListener can add and remove sectionKey strings; a key
     * present here means that row's detail panel is open.
     */
    ArrayList expandedItems;
    /**
     * Copied from holdInfo.region and passed as the second argument of the holding-summary
     * currency formatters.
     */
    private int decimalDigits;
    private String updateTimeLabel;
    private WatchlistStock holdInfo;
    /**
     * Copied from holdInfo.holdStatus; getChildView compares it with 1 to decide how group 0 is
     * drawn.
     */
    private int headerMode;
    /**
     * Result of StockViews.isPriceBelowOne for the holding; it picks between two formatter sets in
     * both bind methods.
     */
    private boolean isCnyCurrency;
    /**
     * Read by calcCostDiff for the HKDCNY and USDCNY rates.
     */
    private ExchangeConfig exchangeRates;

    public HoldRecordAdapter(Context context, ArrayList sections, String[] headers, WatchlistStock holdInfo) {
        expandedItems = new ArrayList();
        this.context = context;
        this.sections = sections;
        inflater = LayoutInflater.from(this.context);
        this.headers = headers;
        this.holdInfo = holdInfo;
        headerMode = holdInfo.holdStatus;
        decimalDigits = holdInfo.region;
        isCnyCurrency = StockViews.isPriceBelowOne(holdInfo);
        updateTimeLabel = context.getResources().getString(R.string.update_time);
        exchangeRates = ShApplication.getCurrentProcessName().getAppConfig();
    }

    /**
     * Two-step lookup: group i in sections, then row j in that group; an out-of-range index throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public MarketInfo getRecord(int i, int j) {
        return (MarketInfo) ((ArrayList) sections.get(i)).get(j);
    }

    @Override
    public Object getChild(int i, int j) {
        return getRecord(i, j);
    }

    /**
     * Every child reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getChildId(int i, int j) {
        return 0L;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return ((ArrayList) sections.get(i)).size();
    }

    /**
     * Builds the expansion key, e.g. group 1 row 3 gives "section : 1 position : 3"; adding,
     * removing and checking keys all go through this method so the format matches.
     */
    final String sectionKey(int i, int j) {
        return new StringBuilder()
                .append("section : ")
                .append(i)
                .append(" position : ")
                .append(j)
                .toString();
    }

    /**
     * Fills a holding summary row; the earnings value alone drives the color of the rate text, the
     * earnings text and the color bar, so a rate and its earnings always share one color.
     */
    private View bindHoldInfo(int i, int j, View view) {
        Position hold = (Position) getRecord(i, j);
        HoldInfoViewHolder vh;
        if (view == null || !(view.getTag() instanceof HoldInfoViewHolder)) {
            view = inflater.inflate(R.layout.header_hold_record_hold_information, null);
            vh = new HoldInfoViewHolder();
            vh.stockItem = view.findViewById(R.id.stock_item);
            vh.colorBar = view.findViewById(R.id.hold_record_color);
            vh.roi = (TextView) view.findViewById(R.id.hold_record_hold_roi);
            vh.earn = (TextView) view.findViewById(R.id.hold_record_hold_earn);
            vh.marketValue = (TextView) view.findViewById(R.id.hold_record_hold_marke_value);
            vh.volume = (TextView) view.findViewById(R.id.hold_record_hold_volume);
            vh.averagePrice = (TextView) view.findViewById(R.id.hold_record_hold_average_price);
            vh.nowPrice = (TextView) view.findViewById(R.id.hold_record_now_price);
            vh.updateTime = (TextView) view.findViewById(R.id.hold_record_update_time);
            vh.tanbo = (TextView) view.findViewById(R.id.hold_record_tanbo);
        } else {
            vh = (HoldInfoViewHolder) view.getTag();
        }
        String roi = TextFormatUtils.formatSignedPercent(FloatMath.relativeChange(holdInfo.trade, hold.price));
        float earn = FloatMath.diffTimesQuantity(holdInfo.trade, hold.price, hold.volume);
        // Market value is the current trade price times held volume, e.g. 12.5 × 200 = 2500.
        float marketValue = holdInfo.trade * hold.volume;
        // Relies on getHoldRecord, so group 1 must exist and start with a TradeRecord2.
        float tanbo = calcCostDiff(hold, getHoldRecord());
        StockViews.setChangeTextColor(vh.roi, earn);
        StockViews.setChangeTextColor(vh.earn, earn);
        StockViews.setChangeBackgroundView(vh.colorBar, earn);
        vh.roi.setText(roi);
        vh.volume.setText(String.valueOf(hold.volume));
        // The flag swaps every money field to the precise formatters; both branches pass
        // decimalDigits.
        if (isCnyCurrency) {
            vh.earn.setText(TextFormatUtils.formatSignedCurrencyPrecise(earn, decimalDigits));
            vh.marketValue.setText(TextFormatUtils.formatCurrencyPrecise(marketValue, decimalDigits));
            vh.averagePrice.setText(TextFormatUtils.formatCurrencyPrecise(hold.price, decimalDigits));
            vh.nowPrice.setText(TextFormatUtils.formatCurrencyPrecise(holdInfo.trade, decimalDigits));
            vh.tanbo.setText(TextFormatUtils.formatCurrencyPrecise(tanbo, decimalDigits));
        } else {
            vh.earn.setText(TextFormatUtils.formatSignedCurrency(earn, decimalDigits));
            vh.marketValue.setText(TextFormatUtils.formatCurrency(marketValue, decimalDigits));
            vh.averagePrice.setText(TextFormatUtils.formatCurrency(hold.price, decimalDigits));
            vh.nowPrice.setText(TextFormatUtils.formatCurrency(holdInfo.trade, decimalDigits));
            vh.tanbo.setText(TextFormatUtils.formatCurrency(tanbo, decimalDigits));
        }
        // The resource label is joined directly to updatedAt with no separator added here.
        vh.updateTime.setText(new StringBuilder()
                .append(updateTimeLabel)
                .append(hold.updatedAt)
                .toString());
        int count = getChildrenCount(i);
        CardPaddingUtils.applyHorizontalInsetCard(vh.stockItem, j, count);
        return view;
    }

    /**
     * Fills one trade row; the open state comes from expandedItems, not from the recycled view, so
     * a reused view does not carry another row's open panel.
     */
    private View bindRecord(int i, int j, View view) {
        TradeRecord2 rec = (TradeRecord2) getRecord(i, j);
        RecordViewHolder vh;
        if (view == null || !(view.getTag() instanceof RecordViewHolder)) {
            view = inflater.inflate(R.layout.listitem_hold_record, null);
            vh = new RecordViewHolder();
            vh.tradeTime = (TextView) view.findViewById(R.id.hold_record_trade_time);
            vh.tradeVolume = (TextView) view.findViewById(R.id.hold_record_trade_volume);
            vh.tradePrice = (TextView) view.findViewById(R.id.hold_record_trade_price);
            vh.totalGainLoss = (TextView) view.findViewById(R.id.hold_record_total_gain_loss);
            vh.averagePrice = (TextView) view.findViewById(R.id.hold_record_hold_average_price);
            vh.commissionPrice = (TextView) view.findViewById(R.id.hold_record_commission_price);
            vh.holdVolume = (TextView) view.findViewById(R.id.hold_record_hold_volume);
            vh.stockItem = view.findViewById(R.id.stock_item);
            vh.colorBar = view.findViewById(R.id.hold_record_color);
            vh.detailLayout = view.findViewById(R.id.hold_record_detail_layout);
            vh.orderResultReason = (TextView) view.findViewById(R.id.hold_record_order_result_reason);
            vh.orderResultReasonLayout = view.findViewById(R.id.hold_record_order_result_reason_layout);
            // The holder is stored as the tag so the instanceof check above can reuse this view on
            // the next bind.
            view.setTag(vh);
        } else {
            vh = (RecordViewHolder) view.getTag();
        }
        if (expandedItems.contains(sectionKey(i, j))) {
            vh.detailLayout.setVisibility(View.VISIBLE);
        } else {
            vh.detailLayout.setVisibility(View.GONE);
        }
        // A new listener is made on each bind so it captures this holder and this row's group and
        // position.
        vh.stockItem.setOnClickListener(new HoldRecordClickListener(this, vh, i, j));
        StockViews.setChangeBackgroundView(vh.colorBar, rec.totalEarn);
        StockViews.setChangeTextColor(vh.totalGainLoss, rec.totalEarn);
        vh.tradeTime.setText(TextFormatUtils.formatTimeSimple(rec.tradeTime));
        // buyOrSell 0 shows the volume with a plus sign and 1 with a minus sign; any other value
        // leaves the text untouched.
        if (rec.buyOrSell == 0) {
            vh.tradeVolume.setText(new StringBuilder().append("+").append(rec.volume).toString());
        } else if (rec.buyOrSell == 1) {
            vh.tradeVolume.setText(new StringBuilder().append("-").append(rec.volume).toString());
        }
        // Prices use three decimals under the flag and two otherwise, each prefixed by the
        // region's currency.
        if (isCnyCurrency) {
            vh.tradePrice.setText(TextFormatUtils.prefixCurrency(TextFormatUtils.format3Decimals(rec.tradePrice), holdInfo.region));
            vh.averagePrice.setText(TextFormatUtils.prefixCurrency(TextFormatUtils.format3Decimals(rec.averagePrice), holdInfo.region));
            vh.commissionPrice.setText(StockViews.formatRoundedOf(rec.amount, holdInfo));
            vh.totalGainLoss.setText(StockViews.formatDisplayOf(rec.totalEarn, holdInfo));
        } else {
            vh.tradePrice.setText(TextFormatUtils.prefixCurrency(TextFormatUtils.format2Decimals(rec.tradePrice), holdInfo.region));
            vh.averagePrice.setText(TextFormatUtils.prefixCurrency(TextFormatUtils.format2Decimals(rec.averagePrice), holdInfo.region));
            vh.commissionPrice.setText(StockViews.formatChangeOf(rec.amount, rec));
            vh.totalGainLoss.setText(StockViews.formatBaseOf(rec.totalEarn, holdInfo));
        }
        vh.holdVolume.setText(String.valueOf(rec.currentHoldVol));
        // An empty or null reason hides both the text and its container.
        if (TextFormatUtils.isEmptyOrNull(rec.reason)) {
            vh.orderResultReason.setVisibility(View.GONE);
            vh.orderResultReasonLayout.setVisibility(View.GONE);
        } else {
            vh.orderResultReason.setText(rec.reason);
            vh.orderResultReason.setVisibility(View.VISIBLE);
            vh.orderResultReasonLayout.setVisibility(View.VISIBLE);
        }
        int count = getChildrenCount(i);
        CardPaddingUtils.applyHorizontalInsetCard(vh.stockItem, j, count);
        return view;
    }

    /**
     * Only group 0 with headerMode 1 uses the holding layout; under any other headerMode group 0
     * is drawn as trade rows like the rest.
     */
    @Override
    public View getChildView(int i, int j, View view, ViewGroup viewgroup) {
        if (headerMode == 1 && i == 0) {
            return bindHoldInfo(i, j, view);
        } else {
            return bindRecord(i, j, view);
        }
    }

    @Override
    public View getGroupView(int i, View view, ViewGroup viewgroup) {
        HeaderViewHolder vh;
        if (view == null || !(view.getTag() instanceof HeaderViewHolder)) {
            view = inflater.inflate(R.layout.header_item_1_value, null);
            // A view inflated with a null parent has no layout params, so list params are set here
            // to make the header fill the width and wrap its height.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            vh = new HeaderViewHolder();
            vh.title = (TextView) view.findViewById(R.id.header_title);
            view.setTag(vh);
        } else {
            vh = (HeaderViewHolder) view.getTag();
        }
        vh.title.setText(headers[i]);
        return view;
    }

    /**
     * Fixed position: the first row of group 1 is read as the trade record used for the cost
     * figure.
     */
    private TradeRecord2 getHoldRecord() {
        return (TradeRecord2) ((ArrayList) sections.get(1)).get(0);
    }

    /**
     * Returns the held price minus total earnings per held share, with earnings first divided by
     * the HKDCNY or USDCNY rate for regions 1 and 2. Region 0 example: price 10, totalEarn 200,
     * currentHoldVol 100 gives 10 − 200 / 100 = 8. Zero held volume or any other region returns 0.
     */
    private float calcCostDiff(Position hold, TradeRecord2 rec) {
        float tanbo = 0.0F;
        if (rec.currentHoldVol != 0L) {
            switch (holdInfo.region) {
                case 0:
                    tanbo = hold.price - rec.totalEarn / rec.currentHoldVol;
                    break;
                case 1:
                    tanbo = hold.price
                            - rec.totalEarn / exchangeRates.getHKDCNY() / rec.currentHoldVol;
                    break;
                case 2:
                    tanbo = hold.price
                            - rec.totalEarn / exchangeRates.getUSDCNY() / rec.currentHoldVol;
                    break;
            }
        }
        return tanbo;
    }

    /**
     * Views of one holding summary row, looked up once per inflated layout.
     */
    static class HoldInfoViewHolder {
        TextView roi;
        TextView earn;
        TextView marketValue;
        TextView volume;
        TextView averagePrice;
        TextView nowPrice;
        TextView updateTime;
        TextView tanbo;
        View stockItem;
        View colorBar;
    }

    /**
     * Views of one trade row; detailLayout is the panel that HoldRecordClickListener toggles.
     */
    static class RecordViewHolder {
        TextView tradeVolume;
        TextView tradeTime;
        TextView tradePrice;
        TextView totalGainLoss;
        TextView averagePrice;
        TextView commissionPrice;
        TextView holdVolume;
        TextView orderResultReason;
        View stockItem;
        View colorBar;
        View detailLayout;
        View orderResultReasonLayout;
    }

    static class HeaderViewHolder {
        TextView title;
    }
}

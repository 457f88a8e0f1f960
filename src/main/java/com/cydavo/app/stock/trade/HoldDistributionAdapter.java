/*
 * Adapter listing a stock's holding distribution, one row per PriceVolume, showing its price, its
 * volume and the percentage change of currentPrice against that price. The setters replace the
 * array and the current price but do not call notifyDataSetChanged, so the caller must refresh the
 * list. getView reuses convertView only when its tag is this holder type. It colors the price and
 * percent by the sign of the change.
 */
package com.cydavo.app.stock.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.PriceVolume;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;

public class HoldDistributionAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount reads its length directly.
     */
    private PriceVolume[] holdings;
    private Context context;
    private float currentPrice;

    @Override
    public Object getItem(int position) {
        return getHolding(position);
    }

    public HoldDistributionAdapter(Context context, PriceVolume[] holdings, float currentPrice) {
        this.context = context;
        this.holdings = holdings;
        this.currentPrice = currentPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setHoldings(PriceVolume[] holdings) {
        this.holdings = holdings;
    }

    @Override
    public int getCount() {
        return holdings.length;
    }

    public PriceVolume getHolding(int index) {
        return holdings[index];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldDistributionHolder holder = null;
        // The row is rebuilt when there is no view to reuse or the recycled view carries another
        // tag, so a foreign tag is never cast.
        if (convertView == null || !(convertView.getTag() instanceof HoldDistributionHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_stock_hold_distribute,
                    parent, false);
            holder = new HoldDistributionHolder();
            holder.priceView = (TextView) ViewInjector2.findView(convertView, R.id.stock_hold_dis_price_tv);
            holder.percentView = (TextView) ViewInjector2.findView(convertView,
                    R.id.stock_hold_dis_percent_tv);
            holder.volumeView = (TextView) ViewInjector2.findView(convertView, R.id.stock_hold_dis_volume_tv);
            convertView.setTag(holder);
        } else {
            holder = (HoldDistributionHolder) convertView.getTag();
        }
        PriceVolume holding = getHolding(position);

        holder.priceView.setText(String.valueOf(holding.price));
        holder.volumeView.setText(String.valueOf(holding.volume));
        // Relative change of the current price against this holding's price; a zero price gives 0
        // instead of a division by zero. Example: price 10 and current 12 give (12 - 10) / 10 =
        // 0.2.
        float percent = holding.price == 0 ? 0 : (currentPrice - holding.price) / holding.price;
        holder.percentView.setText(NumberFormats.NumberFormatter.formatSignedRatioPercent(percent, 2));
        // The price and the percent both take the color of the change's sign.
        StockViews.setChangeTextColor(holder.priceView, percent);
        StockViews.setChangeTextColor(holder.percentView, percent);
        return convertView;
    }

    static class HoldDistributionHolder {
        TextView priceView;
        TextView volumeView;
        TextView percentView;
    }
}

/*
 * Lists watchlist stocks for editing, each row showing a name, a display code, an alert icon and a
 * sticky icon. The stock list belongs to the caller and is changed in place by removeStockAt,
 * removeStock and addStock. Each bind attaches new AlertClickListener and StickyClickListener
 * objects holding that row's stock and position. These call the OnAlertClickListener or
 * OnStickyClickListener set on this adapter, and skip the call while none is set.
 */
package com.cydavo.app.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.RowViewHolder;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class StockEditAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, held by reference. getStocks returns the same list, and the remove and
     * add methods change it in place, so the list view shows the change after
     * notifyDataSetChanged.
     */
    private ArrayList stocks;
    private LayoutInflater inflater;

    public StockEditAdapter(Context context, ArrayList stocks) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.stocks = stocks;
    }

    /**
     * Returns the removed stock so it can be put back with addStock; throws for a position outside
     * 0 to size-1.
     */
    public WatchlistStock removeStockAt(int position) {
        return (WatchlistStock) this.stocks.remove(position);
    }

    /**
     * Removes the first element equal to stock by equals; does nothing if none matches.
     */
    public void removeStock(WatchlistStock stock) {
        this.stocks.remove(stock);
    }

    /**
     * pos may range from 0 to size; 0 inserts at the top and size appends.
     */
    public void addStock(WatchlistStock stock, int pos) {
        this.stocks.add(pos, stock);
    }

    public ArrayList getStocks() {
        return this.stocks;
    }

    @Override
    public int getCount() {
        return this.stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    public WatchlistStock getStock(int position) {
        return (WatchlistStock) this.stocks.get(position);
    }

    /**
     * Ids are positions, so they shift when stocks are removed or inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class StockEditViewHolder extends RowViewHolder {

        ImageView alertIcon;
        ImageView stickyIcon;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StockEditViewHolder holder = null;
        WatchlistStock stock = (WatchlistStock) this.stocks.get(position);
        if (view == null || ((StockEditViewHolder) view.getTag()) == null) {
            view = this.inflater.inflate(R.layout.listitem_stock_edit, null);
            view.findViewById(
                    R.id.stock_item_logo_iv);

            holder = new StockEditViewHolder();
            holder.root = ViewInjector2.findView(view, R.id.stock_item);
            holder.name = (TextView) ViewInjector2.findView(view, R.id.stock_item_name_tv);
            holder.price = (TextView) ViewInjector2.findView(view, R.id.stock_item_code_tv);
            holder.alertIcon = (ImageView) ViewInjector2.findView(view,
                    R.id.stock_item_alert_iv);
            holder.stickyIcon = (ImageView) ViewInjector2.findView(view,
                    R.id.stock_item_sticky_iv);
            view.setTag(holder);
        } else {
            holder = (StockEditViewHolder) view.getTag();
        }

        holder.name.setText(stock.name);
        holder.price
                .setText(TextFormatUtils.isEmptyOrNull(stock.symbol) ? "" : StockViews.getDisplayName((MarketInfo) stock));


        // An attention value of 1 shows the alert-set icon; any other value shows the not-set
        // icon.
        if (stock.attention == 1) {
            holder.alertIcon.setImageResource(R.drawable.ic_alert_setted);
        } else {
            holder.alertIcon.setImageResource(R.drawable.ic_alert_not_set);
        }
        // New listeners are made on every bind so they capture this row's stock and position. A
        // tap reports the data from the last bind, not the current list contents.
        holder.alertIcon.setOnClickListener(new AlertClickListener(this, stock,
                position));
        holder.stickyIcon.setOnClickListener(new StickyClickListener(this,
                stock, position));
        return view;
    }

    OnAlertClickListener alertListener;

    public interface OnAlertClickListener {
        void onAlertClick(WatchlistStock stock, int position);
    }

    public void setAlertListener(OnAlertClickListener listener) {
        this.alertListener = listener;
    }

    OnStickyClickListener stickyListener;

    public interface OnStickyClickListener {
        void onStickyClick(WatchlistStock stock, int position);
    }

    public void setStickyListener(OnStickyClickListener listener) {
        this.stickyListener = listener;
    }

}

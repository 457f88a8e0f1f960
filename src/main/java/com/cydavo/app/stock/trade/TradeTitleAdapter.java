/*
 * Adapter for the account popup. Each row shows a Competition's name followed by a sell or buy
 * suffix chosen by type, with a divider between rows. Items are read by position from the raw
 * list, which must be non-null and hold Competition objects. Views are reused only when their tag
 * is this holder type.
 */
package com.cydavo.app.stock.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.Competition;
import com.cydavo.app.utils.ViewInjector2;

import java.util.ArrayList;

public class TradeTitleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    /**
     * 1 marks a sell list; any other value labels the rows as buys.
     */
    private int type;

    public TradeTitleAdapter(Context context, ArrayList items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTradeAt(position);
    }

    public Competition getTradeAt(int position) {
        return (Competition) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeTitleHolder holder = null;
        if (convertView == null || !(convertView.getTag() instanceof TradeTitleHolder)) {
            holder = new TradeTitleHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_up_stock_trade_title_item,
                    parent, false);
            holder.titleView = (TextView) ViewInjector2.findView(convertView, R.id.text);
            holder.dividerView = ViewInjector2.findView(convertView, R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (TradeTitleHolder) convertView.getTag();
        }

        if (type == 1) {
            holder.titleView.setText(getTradeAt(position).competitionName + "-卖出");
        } else {
            holder.titleView.setText(getTradeAt(position).competitionName + "-买入");
        }
        // The last row hides its divider and every other row shows it, which also resets the state
        // left on a recycled view. With 3 items, only position 2 has no divider.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class TradeTitleHolder {
        TextView titleView;
        View dividerView;
    }

}

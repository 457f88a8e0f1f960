/*
 * Flattens groups into list rows: each group gives one title row, from titles at the same index,
 * then one row per stock. Positions are worked out by walking the groups on every call, with
 * nothing cached, so changes to the shared groups list or a new titles array are read on the next
 * call.
 */
package com.cydavo.app.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;

import java.util.ArrayList;

/**
 * Today's trades in groups: each group is a title row (titles[i]) followed by its stock rows
 * (groups.get(i)).
 */
class TradeAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_STOCK = 1;

    private final LayoutInflater inflater;
    private final ArrayList<ArrayList<Object>> groups;
    private String[] titles;

    TradeAdapter(Context context, ArrayList<ArrayList<Object>> groups, String[] titles) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.titles = titles;
    }

    /**
     * titles must hold at least one entry per group, or getItem fails on the title of any group
     * past its end.
     */
    void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ArrayList<Object> group : groups) {
            // One extra row per group for its title: groups of 2 and 3 stocks give 7 rows, and an
            // empty group still gives its title.
            count += group.size() + 1;
        }
        return count;
    }

    /** A title row gives its title, a stock row its stock. */
    @Override
    public Object getItem(int position) {
        // With groups of 2 and 3, position 4 is past group 0's three rows, drops to 1 in group 1
        // and returns its first stock; positions past the end give null.
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<Object> group = groups.get(i);
            if (position == 0) {
                return titles[i];
            }
            if (position <= group.size()) {
                return group.get(position - 1);
            }
            position -= group.size() + 1;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof String ? TYPE_TITLE : TYPE_STOCK;
    }

    /**
     * Title rows are not clickable or selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_STOCK;
    }

    /**
     * ListView reuses a convertView only within the view type getItemViewType gives, so a title
     * row never gets a stock layout to fill.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof String) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_title_trade, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.trade_title_tv)).setText((String) item);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_today_trade, parent, false);
            }
            MarketInfo stock = (MarketInfo) item;
            ((TextView) convertView.findViewById(R.id.stock_name_tv)).setText(stock.name);
            ((TextView) convertView.findViewById(R.id.stock_symbol_tv)).setText(stock.symbol);
        }
        return convertView;
    }
}

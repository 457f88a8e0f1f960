/*
 * Adapts a flat List of WatchlistStock to a list view, choosing per bind between a full row layout
 * and a simplified row layout depending on ShApplication.isTestMode(). Each builder reuses a
 * recycled row only when its tag holds the holder type for that layout, fills the text and icon
 * views through StockViews, and styles the card from the row's position and the item count.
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
import com.cydavo.app.entry.ItemViewHolder;
import com.cydavo.app.entry.RowViewHolder;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;

import java.util.List;

/**
 * 股票列表适配器
 */
public class StockListAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Elements are cast to WatchlistStock on access; the constructor keeps this exact list object,
     * so changes made by the caller show up on the next bind.
     */
    private List stocks;

    public StockListAdapter2(Context context, List stocks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    public WatchlistStock getStock(int position) {
        // Throws from List.get when position is outside the list.
        return (WatchlistStock)stocks.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The mode is read on every call; a row recycled from the other layout fails its tag check
        // and is inflated again.
        if(ShApplication.isTestMode()){
            return buildFullItemView(position, convertView, parent);
        }else{
            return buildSimpleItemView(position, convertView, parent);
        }
    }

    private View buildFullItemView(int position, View convertView, ViewGroup parent){
        WatchlistStock stock = getStock(position);
        RowViewHolder holder;
        // The tag is checked with instanceof before the cast, so a recycled row tagged with an
        // ItemViewHolder from the simple layout is re-inflated instead of failing.
        if(convertView == null || (holder = convertView.getTag() instanceof RowViewHolder ? (RowViewHolder)convertView.getTag() : null) == null){
            // Inflated against parent without attaching, so the row gets layout params suited to
            // the list.
            convertView = inflater.inflate(R.layout.listitem_stock_list, parent, false);
            convertView.findViewById(R.id.stock_item_logo_iv);
            holder = new RowViewHolder();
            holder.logoImage = (ImageView) ViewInjector2.findView(convertView, R.id.stock_item_logo_iv);
            holder.nameText = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_name_tv);
            holder.codeText = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_code_tv);
            holder.descText = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_text_tv);
            holder.priceText = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_price_tv);
            holder.changePercentText = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_change_percent_tv);
            holder.itemLayout = ViewInjector2.findView(convertView, R.id.stock_item);
            convertView.setTag(holder);
        }
        holder.nameText.setText(stock.name);
        StockViews.setDescription(holder.descText, stock);
        StockViews.setFormattedName(holder.codeText, stock);
        StockViews.loadLogo(holder.logoImage, stock);
        StockViews.bindPriceTag(holder.priceText, stock);
        StockViews.bindStatus(holder.changePercentText, stock);
        // position and getCount() let CardPaddingUtils style the first, middle and last cards
        // differently within the list; for a list of 3, positions 0, 1 and 2 are passed with a
        // count of 3.
        CardPaddingUtils.applySimpleStyleCard(holder.itemLayout, position, getCount());
        return convertView;
    }

    private View buildSimpleItemView(int position, View convertView, ViewGroup parent){
        WatchlistStock stock = getStock(position);
        ItemViewHolder holder;
        // A view whose tag is not an ItemViewHolder, such as a full-layout row holding a
        // RowViewHolder, is replaced with a new simplified row.
        if(convertView == null || (convertView.getTag() instanceof ItemViewHolder == false)){
            convertView = inflater.inflate(R.layout.listitem_stock_simplify, parent, false);
            convertView.findViewById(R.id.stock_item_logo_iv);
            holder = new ItemViewHolder();
            holder.logoImage = (ImageView)ViewInjector2.findView(convertView, R.id.stock_item_logo_iv);
            holder.nameText = (TextView)ViewInjector2.findView(convertView, R.id.stock_item_name_tv);
            holder.stockText = (TextView)ViewInjector2.findView(convertView, R.id.stock_item_tv);
            holder.priceText = (TextView)ViewInjector2.findView(convertView, R.id.stock_item_price_tv);
            holder.changePercentText = (TextView)ViewInjector2.findView(convertView, R.id.stock_item_change_percent_tv);
            holder.itemLayout = ViewInjector2.findView(convertView, R.id.stock_item);
            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder)convertView.getTag();
        }
        holder.nameText.setText(stock.name);
        StockViews.setDescription(holder.stockText, stock);
        // The simplified row shows the market icon in the logo slot, where the full row loads the
        // stock's logo.
        StockViews.setMarketIcon(holder.logoImage, stock);
        StockViews.bindPriceTag(holder.priceText, stock);
        StockViews.bindStatus(holder.changePercentText, stock);
        CardPaddingUtils.applySimpleStyleCard(holder.itemLayout, position, getCount());
        return convertView;
    }
}

/*
 * Adapts a list of groups, each a List of WatchlistStock, to an expandable list: the groups field
 * backs every count and child lookup, and every group header shows the same sort title and arrow
 * stored by setSortState. ShApplication.isTestMode() is checked on each bind and picks either the
 * logo header and full row layout, or the plain header and simplified row layout. A click on a
 * header's sort area reaches this adapter's onClick, which forwards it to the callback set by
 * setSortListener. The sort title and direction are read only when a header is bound, so a new
 * sort state appears once the headers are rebuilt.
 */
package com.cydavo.app.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.cydavo.app.views.listener.ActionCallback;
import com.cydavo.app.views.listview.BaseExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组股票列表适配器，每组带排序头视图
 */
public class GroupedStockAdapter extends BaseExpandableAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ActionCallback sortListener;
    /**
     * Each element is cast to List and each child to WatchlistStock on lookup; the constructor
     * keeps this exact list object, so changes made by the caller show up on the next bind.
     */
    private ArrayList groups;
    /**
     * Read only when a header view is bound; setSortState writes it.
     */
    private String sortTitle;
    /**
     * Picks the arrow drawable: true shows the up arrow, false the down arrow.
     */
    private boolean sortAscending;

    /**
     * Cached sub-views of one header view, stored as that view's tag so a recycled header skips
     * the view lookups.
     */
    static class HeaderHolder {
        View headerLayout;
        TextView titleText;
        ImageView arrowImage;
    }

    public GroupedStockAdapter(Context context, ArrayList groups){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    /**
     * Two-level lookup: the group list at groupPosition, then the child at childPosition; an index
     * outside either list throws from List.get.
     */
    public WatchlistStock getStockAt(int groupPosition, int childPosition) {
        return (WatchlistStock)((List)groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getStockAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, so ids cannot tell children apart.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List)groups.get(groupPosition)).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        // The mode is read on every call, so rows can switch layouts between binds; each builder
        // checks the recycled view's tag before reusing it.
        if(ShApplication.isTestMode()){
            return buildFullChildView(groupPosition, childPosition, convertView, parent);
        }else{
            return buildSimpleChildView(groupPosition, childPosition, convertView, parent);
        }
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        if(ShApplication.isTestMode()){
            return buildLogoHeaderView(groupPosition, convertView, parent);
        }else{
            return buildHeaderView(groupPosition, convertView, parent);
        }
    }

    private View buildLogoHeaderView(int groupPosition, View convertView, ViewGroup parent){
        HeaderHolder headerHolder;
        // A recycled view is reused only if its tag is a HeaderHolder; any other view, including a
        // recycled child row, is replaced by a fresh inflation.
        if (convertView == null || (convertView.getTag() instanceof HeaderHolder == false)) {
            headerHolder = new HeaderHolder();
            // Inflated with no parent, so the layout params are set by hand on the next line.
            convertView = inflater.inflate(R.layout.header_item_stock_logo_list, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            headerHolder.headerLayout = ViewInjector2.findView(convertView, R.id.header_sort_layout);
            headerHolder.titleText = (TextView) ViewInjector2.findView(convertView, R.id.header_sort_text_tv);
            headerHolder.arrowImage = (ImageView)ViewInjector2.findView(convertView, R.id.header_sort_arrow_iv);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so reused and new headers both route clicks to
        // this adapter's onClick.
        headerHolder.headerLayout.setOnClickListener(this);
        // groupPosition is not used, so every group header shows the same title and arrow.
        headerHolder.titleText.setText(sortTitle);
        headerHolder.arrowImage.setImageResource(sortAscending ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down);
        return convertView;
    }

    /**
     * Same as buildLogoHeaderView except that it inflates header_item_stock_list instead of the
     * logo header layout.
     */
    private View buildHeaderView(int groupPosition, View convertView, ViewGroup parent){
        HeaderHolder headerHolder;
        if (convertView == null || (convertView.getTag() instanceof HeaderHolder == false)) {
            headerHolder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.header_item_stock_list, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            headerHolder.headerLayout = ViewInjector2.findView(convertView, R.id.header_sort_layout);
            headerHolder.titleText = (TextView) ViewInjector2.findView(convertView, R.id.header_sort_text_tv);
            headerHolder.arrowImage = (ImageView)ViewInjector2.findView(convertView, R.id.header_sort_arrow_iv);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        headerHolder.headerLayout.setOnClickListener(this);
        headerHolder.titleText.setText(sortTitle);
        headerHolder.arrowImage.setImageResource(sortAscending ? R.drawable.ic_sort_arrow_up : R.drawable.ic_sort_arrow_down);
        return convertView;
    }

    private View buildFullChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent){
        WatchlistStock stock = getStockAt(groupPosition, childPosition);
        RowViewHolder holder;
        // The holder is read from the tag inside the condition; a view with no tag is replaced by
        // a fresh inflation of the full row layout.
        if(convertView == null || (holder = (RowViewHolder)convertView.getTag()) == null){
            // Passing parent with attachToRoot false gives the row layout params that suit the
            // parent, without adding it to the parent.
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
        // The full row fills name, code, description, logo, status and price; the simplified row
        // has no code field.
        holder.nameText.setText(stock.name);
        StockViews.setDescription(holder.descText, stock);
        StockViews.setFormattedName(holder.codeText, stock);
        StockViews.loadLogo(holder.logoImage, stock);
        StockViews.bindStatus(holder.changePercentText, stock);
        StockViews.bindPriceTag(holder.priceText, stock);
        // The card style is picked from the child's position and getCount() from the base adapter.
        CardPaddingUtils.applySimpleStyleCard(holder.itemLayout, childPosition, getCount());
        return convertView;
    }

    private View buildSimpleChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent){
        WatchlistStock stock = getStockAt(groupPosition, childPosition);
        ItemViewHolder holder;
        // The instanceof check means a recycled full-layout row, tagged with a RowViewHolder, is
        // re-inflated here instead of being cast.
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
        StockViews.bindStatus(holder.changePercentText, stock);
        StockViews.bindPriceTag(holder.priceText, stock);
        // Uses the market icon in the logo slot, where the full row loads the stock's own logo.
        StockViews.setMarketIcon(holder.logoImage, stock);
        CardPaddingUtils.applySimpleStyleCard(holder.itemLayout, childPosition, getCount());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before setSortListener is called do nothing.
        if (this.sortListener != null) {
            this.sortListener.onAction();
        }
    }

    public void setSortListener(ActionCallback callback) {
        this.sortListener = callback;
    }

    /**
     * Only stores the values; already bound headers keep their old title and arrow until they are
     * bound again.
     */
    public void setSortState(String title, boolean ascending) {
        this.sortTitle = title;
        this.sortAscending = ascending;
    }
}

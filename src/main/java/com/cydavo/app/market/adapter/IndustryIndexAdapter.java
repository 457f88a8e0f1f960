/*
 * Feeds an expandable list of industry summaries grouped into lists. Each group gets a header with
 * a sort title and an up or down arrow. Each child row shows an industry's name, its signed change
 * percent, and its top stock's name and symbol. Header state comes from setSortState. A tap on the
 * header's sort area goes to the ActionCallback set through setListener, without saying which view
 * was hit.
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
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listener.ActionCallback;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

/**
 * 热门行业列表适配器。
 */
public class IndustryIndexAdapter extends BaseExpandableAdapter implements
        View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * Holds one ArrayList of MarketSummary per group; getChildrenCount and getChildItem cast each
     * element on that assumption.
     */
    private ArrayList groups;
    private Context context;
    /**
     * Shown as the header text until setSortState replaces it; starts empty.
     */
    private String sortTitle = "";
    private boolean sortAscending = true; // 记录升序降序
    private ActionCallback listener;

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it are seen by
     * the count and getter methods.
     */
    public IndustryIndexAdapter(Context context, ArrayList groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                          View view, ViewGroup parent) {
        return bindChildView(groupPosition, childPosition, view, parent);
    }

    @Override
    public View getGroupView(int groupPosition, View view,
                         ViewGroup parent) {

        // 升序降序设置保持一致，默认升序
        HeaderViewHolder holder = null;
        // A recycled view is reused only when its tag is a HeaderViewHolder, so a child row handed
        // back by the list is never bound as a header.
        if (view == null || !(view.getTag() instanceof HeaderViewHolder)) {
            holder = new HeaderViewHolder();
            // Inflated without a parent, so the root's XML layout params are not applied; the
            // AbsListView params below supply full width and wrapped height instead.
            view = inflater.inflate(R.layout.header_item_hot_industry, null);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(p);

            holder.sortLayout = ViewInjector2.findView(view,
                    R.id.header_sort_layout);
            holder.sortText = (TextView) ViewInjector2.findView(view,
                    R.id.header_sort_text_tv);
            holder.sortArrow = (ImageView) ViewInjector2.findView(view,
                    R.id.header_sort_arrow_iv);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // Reattached on every bind, so both fresh and recycled headers route taps to onClick.
        holder.sortLayout.setOnClickListener(this);
        holder.sortText.setText(this.sortTitle);
        holder.sortArrow
                .setImageResource(this.sortAscending ? R.drawable.ic_sort_arrow_up
                        : R.drawable.ic_sort_arrow_down);
        return view;
    }

    /**
     * Cached in the header view's tag; its fields point into the inflated header layout.
     */
    static class HeaderViewHolder {
        View sortLayout;
        TextView sortText;
        ImageView sortArrow;
    }

    /**
     * Backs getChild; ArrayList.get throws IndexOutOfBoundsException for a group or child position
     * out of range.
     */
    public MarketSummary getChildItem(int groupPosition, int childPosition) {
        return (MarketSummary) ((ArrayList) groups.get(groupPosition)).get(childPosition);
    }

    /**
     * group列表项界面绑定数据
     *
     * @param groupPosition 所在的组
     * @param position      在组中的序号，从0开始
     * @param view          视图
     * @param parent        父容器
     * @return 返回Group详细的View
     */
    private View bindChildView(int groupPosition, int position, View view,
                               ViewGroup parent) {
        ChildViewHolder holder = null;
        MarketSummary industry = ((ArrayList<MarketSummary>) this.groups
                .get(groupPosition)).get(position);
        // 这里视图的主要作用就是显示：4个标签
        if (view == null || !(view.getTag() instanceof ChildViewHolder)) {
            view = this.inflater.inflate(R.layout.listitem_industry_index,
                    parent, false);
            view.findViewById(R.id.stock_item_logo_iv);

            holder = new ChildViewHolder();
            // 第一个标签为行业名称
            holder.nameText = (TextView) view
                    .findViewById(R.id.listitem_industry_name);
            // 排在第一位的 股票名称
            holder.stockNameText = (TextView) view
                    .findViewById(R.id.listitem_industry_stockname);
            // 第二个标签 +2.59%
            holder.valueText = (TextView) view
                    .findViewById(R.id.listitem_industry_value);
            // 排第一位的股票的代码
            holder.symbolText = (TextView) view
                    .findViewById(R.id.listitem_industry_stocksymbol);
            holder.background = ViewInjector2.findView(view,
                    R.id.industry_list_bg_ll);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        // Receives both the row index and the group's row count, e.g. 4 and 5 for the last of five
        // rows.
        CardPaddingUtils.applyHorizontalInsetCard(holder.background, position,
                getChildrenCount(groupPosition));
        holder.nameText.setText(industry.name);
        // The percent text and its colored background both come from changePercent, so the two
        // agree for every row.
        holder.valueText.setText(
                TextFormatUtils.formatSignedPercentRaw(industry.changePercent));
        holder.stockNameText.setText(industry.topStockName);
        holder.symbolText.setText(industry.topStockSymbol);
        StockViews.setChangeBackground(holder.valueText,
                industry.changePercent);
        return view;
    }

    /**
     * Cached in each row's tag so rebinding skips the view lookups.
     */
    static class ChildViewHolder {
        // 第一个标签为行业名称
        TextView nameText;
        // 排在第一位的 股票名称
        TextView stockNameText;
        // 第二个标签 +2.59%
        TextView valueText;
        // 排第一位的股票的代码
        TextView symbolText;
        View background;
    }

    /**
     * Without a listener, onClick ignores header taps.
     */
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onAction();
        }
    }

    /**
     * 设置排序样式：标题、升降序表示（图标区分）
     */
    public void setSortState(String title, boolean isUp) {
        // Only stores the values; the header shows them the next time getGroupView binds it.
        this.sortTitle = title;
        this.sortAscending = isUp;
    }

}

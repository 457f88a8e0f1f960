/*
 * Adapter that draws each DatedEntry either as a date title row or as a content row built by a
 * ListItemViewHolder. getView picks the row kind from the entry's kind. It reuses a recycled view
 * when its tag matches, and otherwise inflates the title layout or gets a new holder from a
 * ViewHolderFactory.
 */
package com.cydavo.app.base.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.DatedEntry;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;

import java.util.List;

/**
 * 实现思想： 根据Item的类型，初始化ListItemViewHolder. ListItemViewHolder会绑定当前的数据 .
 */
public class ItemListAdapter extends BaseAdapter {

    protected Context context;
    protected List items;
    protected ViewHolderFactory holderFactory;

    public ItemListAdapter(Context context, ViewHolderFactory holderFactory, List items) {
        this.context = context;
        this.items = items;
        this.holderFactory = holderFactory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a DatedEntry, and its kind field is used as the view type; 1 marks a
        // title row.
        DatedEntry datedEntry = (DatedEntry) items.get(position);
        return datedEntry.kind;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        final int type = getItemViewType(position);
        DatedEntry datedEntry = (DatedEntry) items.get(position);
        if (type == 1) {
            itemView = bindTitleView(position, itemView, parent, datedEntry.dateStr);
        } else {
            itemView = bindItemView(position, itemView, parent);
        }
        return itemView;
    }

    private View bindItemView(int position, View itemView, ViewGroup parent) {
        ListItemViewHolder holder;
        if (itemView == null || !(itemView.getTag() instanceof ListItemViewHolder)) {
            // A context that is itself a ViewHolderFactory takes priority over the factory passed
            // to the constructor.
            if (context instanceof ViewHolderFactory)
                holder = ((ViewHolderFactory) context).createHolder();
            else
                holder = holderFactory.createHolder();
        } else {
            holder = (ListItemViewHolder) itemView.getTag();
        }
        // The holder is given the whole list with the position and count rather than a single
        // item.
        holder.bind(items, position, getCount(), parent);

        // The view returned comes from the holder, not from the recycled itemView argument.
        return holder.getItemView();
    }

    private View bindTitleView(int position, View itemView, ViewGroup parent, String titleStr) {
        TextView tv;
        if (itemView == null || !(itemView.getTag() instanceof TextView)) {
            itemView = UiHelper.inflateLayout(R.layout.item_sorted_message_title);
            tv = ViewInjector2.findView(itemView, R.id.title_tv);
            // Keeps the title TextView on the row under the title_tv key, so a reused row reads it
            // back without a lookup.
            itemView.setTag(R.id.title_tv, tv);
        } else {
            tv = (TextView) itemView.getTag(R.id.title_tv);
        }

        tv.setText(titleStr);
        return itemView;
    }
}

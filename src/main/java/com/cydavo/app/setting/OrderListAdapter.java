/*
 * Binds a list of OrderInfo objects to order rows for a list view, showing title, text, formatted
 * creation time and a status label. Status codes map to labels through a table built once from two
 * parallel resource arrays. Rows themselves are not clickable. Only the status label of an order
 * with status 10 is enabled, and a tap on it goes through OrderItemClickListener to the listener
 * set with setOnOrderClickListener.
 */
package com.cydavo.app.setting;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.OrderInfo;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ViewInjector2;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private List orders;
    private Context context;
    /**
     * Package-visible so that OrderItemClickListener can read it at click time; it may stay null,
     * and then taps do nothing.
     */
    OnOrderClickListener orderClickListener;
    private SparseArray statusNames = new SparseArray();

    public interface OnOrderClickListener {
        void onOrderClick(int position, ViewGroup parent, ViewHolder holder);
    }

    public OrderListAdapter(Context context, List orders) {
        this.context = context;
        this.orders = orders;
        int[] status = context.getResources().getIntArray(R.array.order_status);
        String[] statusStr = context.getResources().getStringArray(R.array.order_status_str);
        // The two arrays are paired by index and the loop runs over the string array, so the int
        // array must be at least as long or this throws; a repeated code keeps the last label.
        for (int i = 0; i < statusStr.length; i++) {
            statusNames.put(status[i], statusStr[i]);
        }
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        orderClickListener = listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View-holder reuse: a new row is inflated and its child views are looked up once, and
        // recycled rows later fetch them from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_order, null, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) ViewInjector2.findView(convertView, R.id.order_title_tv);
            holder.contentView = (TextView) ViewInjector2.findView(convertView, R.id.order_content_tv);
            holder.timeView = (TextView) ViewInjector2.findView(convertView, R.id.order_time_tv);
            holder.statusView = (TextView) ViewInjector2.findView(convertView, R.id.order_status_tv);
            holder.containerView = ViewInjector2.findView(convertView, R.id.order_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderInfo order = (OrderInfo) orders.get(position);
        holder.titleView.setText(order.title);
        holder.contentView.setText(order.info);
        holder.timeView.setText(DateUtils.formatTime(order.createTime));

        // Only status 10 gets a clickable label; a status missing from statusNames shows nothing.
        if (order.status == 10) { // 状态为 10 时可点击
            holder.statusView.setText((CharSequence) statusNames.get(order.status));
            holder.statusView.setEnabled(true);
            // A fresh listener is attached on every bind because a recycled holder may now show a
            // different order.
            holder.statusView
                    .setOnClickListener(new OrderItemClickListener(this, holder, order, position,
                            parent));
        } else {
            holder.statusView.setText((CharSequence) statusNames.get(order.status));
            // Disabling the label is enough to block taps: a recycled view may still hold an older
            // listener, but a disabled view does not deliver clicks.
            holder.statusView.setEnabled(false);
        }

        CardPaddingUtils.applyIndependentCardBackground(holder.containerView, position, getCount(),
                CardPaddingUtils.verticalPadding, false);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position turns off row selection and row clicks, which leaves
        // the status label as the only tap target.
        return false;
    }

    static class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView statusView;
        View containerView;
    }
}

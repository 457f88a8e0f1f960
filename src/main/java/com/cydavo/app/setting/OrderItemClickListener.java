/*
 * Click handler for an order row's status label that forwards the tap to the adapter's registered
 * order listener, passing the row position, list parent and view holder captured when the row was
 * bound.
 */
package com.cydavo.app.setting;

import android.view.View;
import android.view.ViewGroup;

import com.cydavo.app.entry.OrderInfo;

class OrderItemClickListener implements View.OnClickListener {

    private final OrderInfo order;
    private final int position;
    private final OrderListAdapter.ViewHolder holder;
    private final ViewGroup parent;
    final OrderListAdapter adapter;

    OrderItemClickListener(OrderListAdapter adapter, OrderListAdapter.ViewHolder holder,
                           OrderInfo order, int position, ViewGroup parent) {
      this.adapter = adapter;
        this.holder = holder;
        this.order = order;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (adapter.orderClickListener != null) {
            // The order id is stored as the status view's tag just before the callback, so the
            // receiver can read it from the holder; when no listener is set, nothing happens.
            holder.statusView.setTag(order.orderId);
            adapter.orderClickListener.onOrderClick(position, parent, holder);
        }
    }
}

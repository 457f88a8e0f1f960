/*
 * A paged list of the user's orders with pull-to-refresh, load-more, and actions on orders with
 * status 10. The base-class hooks fetch the current page for the first load and for load-more, and
 * page 1 for a refresh, all through OrderApi.getOrderList. Results go to appendOrders,
 * replaceOrders or appendLoadMore, which share the orders list and the page counter and redraw
 * through refreshAdapter. A type 2 order starts an account reset as background message 37, whose
 * outcome returns as UI message 38, 39 or -1.
 */
package com.cydavo.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.OrderInfo;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.fund.FundAllocateActivity;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderManagementActivity extends SwipeRefreshActivity implements OrderListAdapter.OnOrderClickListener {

    private NormalLoadMoreListView listView;
    private OrderListAdapter adapter;
    private OrderApi api;
    /**
     * Created in the constructor so it exists before any load callback; the adapter is built
     * around this same list, which is changed in place.
     */
    private List<OrderInfo> orders;
    /**
     * The next page to request: the first load and load-more fetch this page, each non-empty page
     * advances it, and a refresh sets it to 2 after reading page 1.
     */
    private int page = 1;

    public OrderManagementActivity() {
        super();
        orders = new ArrayList<OrderInfo>();
    }

    @Override
    protected void onDataLoaded(BaseResponse resp) {
        appendOrders((OrderListResult) resp);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse resp) {
        replaceOrders((OrderListResult) resp);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse resp) {
        appendLoadMore((OrderListResult) resp);
    }

    @Override
    protected boolean isEmptyData(BaseResponse resp) {
        return isEmptyResult((OrderListResult) resp);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestRefreshPage();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return requestReloadPage();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return requestLoadMorePage();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.include_title_bar, container, false);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        listView = (NormalLoadMoreListView) inflater.inflate(R.layout.activity_order_management, container, false);
        listView.setLoadMoreEnabled(true);
        // Universal Image Loader's PauseOnScrollListener with false, true keeps images loading
        // during a normal scroll and pauses them during a fling.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));
        listView.setLoadMoreListener(new OrderManagementRefreshListener(this));
        setNeedsReload(true);
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // api is assigned before super.onCreate, so it is already set for any fetch that the base
        // setup starts.
        api = new OrderApi();
        super.onCreate(savedState);
        setTitleResId(R.string.setting_item_order_management);
    }

    private OrderListResult fetchCurrentPage() throws RequestException {
        return fetchPage(page);
    }

    private OrderListResult fetchPage(int page) throws RequestException {
        LinkedHashMap<String, Object> pars = new LinkedHashMap<String, Object>();
        pars.put("page", page);
        return api.getOrderList(pars);
    }

    protected OrderListResult requestRefreshPage() throws RequestException {
        return fetchCurrentPage();
    }

    /**
     * A refresh always restarts from page 1, whatever the page counter holds.
     */
    protected OrderListResult requestReloadPage() throws RequestException {
        return fetchPage(1);
    }

    protected OrderListResult requestLoadMorePage() throws RequestException {
        return fetchCurrentPage();
    }

    protected boolean isEmptyResult(OrderListResult resp) {
        return (resp.getOrderList() == null || resp.getOrderList().size() == 0);
    }

    /**
     * For the first load, rows are added and the page advanced only when the page has orders; an
     * empty page changes nothing.
     */
    protected void appendOrders(OrderListResult result) {
        if (!isEmptyResult(result)) {
            orders.addAll(result.getOrderList());
            refreshAdapter();
            page++;
        }
    }

    protected void replaceOrders(OrderListResult result) {
        // The base handler is called whether or not the page has rows; an empty refresh keeps the
        // old orders and the old page counter.
        super.onRefreshSuccess(result);
        if (!isEmptyResult(result)) {
            orders.clear();
            orders.addAll(result.getOrderList());
            refreshAdapter();
            // Page 1 was just loaded, so the next load-more asks for page 2.
            page = 2;
            listView.setLoadMoreEnabled(true);
        }
    }

    protected void appendLoadMore(OrderListResult result) {
        if (!isEmptyResult(result)) {
            orders.addAll(result.getOrderList());
            refreshAdapter();
            page++;
            listView.setLoadMoreEnabled(true);
        } else {
            // An empty page turns load-more off and tells the user there is no more data; the page
            // counter stays unchanged.
            ToastUtils.showToast(this, R.string.no_more_data);
            listView.setLoadMoreEnabled(false);
        }
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        ToastUtils.showToast(this, R.string.refresh_failed);
    }

    @Override
    protected void onLoadMoreError() {
        ToastUtils.showToast(this, R.string.loadmore_failed);
    }

    private void refreshAdapter() {
        // The adapter is created on the first data and only notified afterwards; load-more is
        // rescheduled after every redraw.
        if (adapter == null) {
            adapter = new OrderListAdapter(this, orders);
            adapter.setOnOrderClickListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.scheduleLoadMore();
    }

    @Override
    public void onOrderClick(int position, ViewGroup listView, OrderListAdapter.ViewHolder holder) {
        // Ignores positions past the end of the list; with 5 orders, position 5 and above return
        // at once.
        if (position > orders.size() - 1) {
            return;
        }
        // The action runs only if the list contains a view tagged with this order's id.
        TextView updateStatusBtn = (TextView) listView.findViewWithTag(orders.get(position).orderId);
        if (updateStatusBtn != null) {
            OrderInfo order = orders.get(position);

            // Only status 10 reacts: type 1 opens the fund screen with type 2 and the order id,
            // and type 2 shows a loading dialog and sends the order id as background message 37.
            if (order.status == 10) {
                switch (order.type) {
                    case 1: { // 调整仓位

                        openFundAllocate(2, order.orderId);
                        break;
                    }
                    case 2: { // 重置实盘账户
                        showLoadingDlg(R.string.loading_reset_account);
                        sendBackgroundMessage(37, order.orderId);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The order id extra is added only when it is non-empty, and this screen closes after starting
     * the next one.
     */
    private void openFundAllocate(int fromWhichActivity, String orderId) {
        Intent intent = new Intent(this, FundAllocateActivity.class);
        intent.putExtra("type", fromWhichActivity);
        if (!TextFormatUtils.isEmptyOrNull(orderId)) {
            intent.putExtra("order_id", orderId);
        }
        startActivity(intent);
        closeActivity();
    }

    @Override
    protected void showNoData() {
        showEmptyView(R.string.no_order_temporary);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // The base handler sees every background message first. Code 37 then calls
        // updateOrderState with the logged-in uid and reports 38 for an ok response, 39 otherwise,
        // and -1 when the request fails.
        super.handleBackgroundMessage(msg);
        BaseResponse resp = null;
        switch (msg.what) {
            case 37: {
                String orderId = (String) msg.obj;
                long uid = LoginUserManager.getInstance().getLoginUser().getUid();
                try {
                    resp = api.updateOrderState(uid, orderId);
                    if (resp.isOk()) {
                        sendEmptyUiMessage(38);
                    } else {
                        sendEmptyUiMessage(39);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(-1);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // The loading dialog is hidden for every UI message, after the base handler has run.
        hideLoadingDlg();
        switch (msg.what) {
            case -1:
                ToastUtils.showDialog((Context) OrderManagementActivity.this);// 弹出网络错误对话框
                break;
            case 38:
                ToastUtils.showToastMessage(this, R.string.toast_succeed_to_reset_account);
                // After a successful reset, the fund screen opens with type 1 and no order id,
                // which also closes this screen.
                openFundAllocate(1, null);
                break;
            case 39:
                ToastUtils.showToastMessage(this, R.string.toast_fail_to_reset_account);
                break;
            default:
                break;
        }
    }
}

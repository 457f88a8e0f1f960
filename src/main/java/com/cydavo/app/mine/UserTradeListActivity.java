/*
 * Shows a user's trade history as a pinned-header list grouped by trade date, fetched 20 records
 * per page. The SwipeRefreshActivity hooks for first load, pull-to-refresh and load-more each call
 * one request method and one result handler here; the request methods move the page counter, and
 * the handlers merge trades into the date map that the inner adapter reads. A first page or
 * refresh rebuilds the map, a later page appends to it, and load-more stays enabled only while a
 * full page of 20 comes back.
 */
package com.cydavo.app.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.api.model.TradeStockListResponse;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.TradeOrder;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.app.views.listview.PinnedHeaderLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserTradeListActivity extends SwipeRefreshActivity {

    private PinnedHeaderLoadMoreListView listView;
    /**
     * Date string to list of TradeOrder; as a LinkedHashMap it keeps groups in the order their
     * dates first appear in the responses.
     */
    private Map tradesByDate;
    private UserProfile3 user;
    /**
     * Last page requested; requestNextPage raises it before the call and onLoadMoreError lowers it
     * again so a failed page is retried.
     */
    private int page = 1;
    private TradeRecordAdapter adapter;

    /**
     * Results of the three fetch paths arrive through these base hooks and are cast to
     * TradeStockListResponse before handling.
     */
    @Override
    protected void onDataLoaded(BaseResponse ret) {
        TradeStockListResponse response = (TradeStockListResponse) ret;
        onFirstPageLoaded(response);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse response) {
        onRefreshLoaded((TradeStockListResponse) response);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse response) {
        onLoadMoreLoaded((TradeStockListResponse) response);
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        return isEmptyTrades((TradeStockListResponse) response);
    }
    
    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestFirstPage();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return requestRefreshPage();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return requestNextPage();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // Inflating with a parent and no attach flag adds the title bar to parent and returns
        // parent itself, not the title bar.
        return inflater.inflate(R.layout.include_title_bar, parent);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pinned_header_listview_loadmore, null);
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("交易流水");
        // A serialized "user" extra selects whose trades to show; without one the logged-in user's
        // trades are used.
        user = (UserProfile3) getIntent().getSerializableExtra("user");
        if (user == null) {
            user = LoginUserManager.getInstance().getLoginUser();
        }
        listView = (PinnedHeaderLoadMoreListView) findView(R.id.loadmore_lv);
        //创建一个距ListView顶端一定空间的透明view
        View view = new View(this);
        int margin = getResources().getDimensionPixelSize(R.dimen.card_item_margin);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, margin);
        view.setLayoutParams(params);
        listView.addHeaderView(view);
        
        // Pauses Universal Image Loader requests while the list scrolls and while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true));
        listView.setOnLoadMoreListener(new UserTradeLoadMoreListener(this));
        setNeedsReload(true);
    }
    
    protected TradeStockListResponse requestFirstPage() throws RequestException {
        // First load and refresh both restart at page 1 with a page size of 20.
        page = 1;
        return UserApi.getPagedData(user.uid,
                20, page);
    }
    
    protected boolean isEmptyTrades(TradeStockListResponse response) {
        // A null response, a null array or zero trades all count as empty.
        return response == null || response.getTradeStocks() == null
                || response.getTradeStocks().length == 0;
    }

    protected void onFirstPageLoaded(TradeStockListResponse response) {
        // An empty result returns before grouping, so the map and adapter keep whatever they
        // already held.
        if (isEmptyTrades(response)) {
            return;
        }
        groupTrades(response, false);
        updateAdapter(response);
    }

    protected TradeStockListResponse requestRefreshPage() throws RequestException {
        page = 1;
        return UserApi.getPagedData(user.uid,
                20, page);
    }

    protected void onRefreshLoaded(TradeStockListResponse response) {
        // Calls the base onRefreshSuccess through super, so the base refresh handling still runs
        // and the override above is not re-entered.
        super.onRefreshSuccess(response);
        if (isEmptyTrades(response)) {
            return;
        }
        groupTrades(response, false);
        updateAdapter(response);
    }

    protected TradeStockListResponse requestNextPage() throws RequestException {
        // Increments before the request; e.g. after pages 1 and 2 have loaded this asks for page
        // 3.
        page++;
        return UserApi.getPagedData(user.uid,
                20, page);
    }

    protected void onLoadMoreLoaded(TradeStockListResponse response) {
        if (isEmptyTrades(response)) {
            // An empty further page means nothing is left, so load-more is switched off.
            listView.setLoadMoreEnabled(false);
            return;
        }
        groupTrades(response, true);
        updateAdapter(response);
    }

    @Override
    protected void onLoadMoreError() {
        // Undoes the increment from requestNextPage; e.g. if page 3 fails, page drops back to 2
        // and the retry asks for 3 again.
        page--;
        listView.setLoadMoreIdle(true);
    }

    private void groupTrades(TradeStockListResponse response, boolean append) {
        // First load and refresh clear the existing groups while append keeps them, so a day split
        // across pages becomes one group, e.g. five trades of one date on page 1 and two more on
        // page 2 make a single group of seven.
        if (tradesByDate == null) {
            tradesByDate = new LinkedHashMap();
        } else {
            if (!append) {
                tradesByDate.clear();
            }
        }

        for (TradeOrder trade : response.getTradeStocks()) {
            // The group key is the trade date formatted with DATE_FORMAT; within a group trades
            // keep response order.
            String key = DateUtils.formatDate(trade.tradeTime, DateUtils.DATE_FORMAT);
            List list = (List) tradesByDate.get(key);
            if (list == null) {
                list = new ArrayList();
                tradesByDate.put(key, list);
            }
            list.add(trade);
        }
    }

    private void updateAdapter(TradeStockListResponse response) {
        // The adapter is created once, on the first non-empty result; later results only notify
        // it, which also rebuilds its date keys.
        if (adapter == null) {
            adapter = new TradeRecordAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // A short page is treated as the last one: 20 trades keep load-more on, 15 turn it off.
        if (response.getTradeStocks().length < 20) {
            listView.setLoadMoreEnabled(false);
        } else {
            listView.setLoadMoreEnabled(true);
        }
    }

    /**
     * Expandable adapter over tradesByDate: each date is a group header and its trades are the
     * children. Groups are found by position through the cached dateKeys array.
     */
    private class TradeRecordAdapter extends BaseExpandableAdapter {

        private Context context;
        private TradeRowRenderer rowRenderer;
        private String[] dateKeys;
        private int topPadding;
        private int bottomPadding;
        private int rightPadding;
        private int leftPadding;
        /**
         * 18dp bottom padding used only for the last trade of each date group.
         */
        private int lastItemBottomPadding;

        TradeRecordAdapter(Context context) {
            Resources resources = context.getResources();
            rowRenderer = new TradeRowRenderer(context);
            this.context = context;
            leftPadding = resources.getDimensionPixelSize(R.dimen.app_margin_2x);
            rightPadding = resources.getDimensionPixelSize(R.dimen.card_item_margin);
            topPadding = resources.getDimensionPixelSize(R.dimen.app_margin);
            bottomPadding = resources.getDimensionPixelSize(R.dimen.app_margin);
            lastItemBottomPadding = AppUtils.dpToPx(context, 18);
            // Keys are also taken in the constructor, because updateAdapter builds the adapter
            // only after groupTrades has filled the map.
            refreshDateKeys();
        }
        
        @Override
        public void notifyDataSetChanged() {
            // Date keys are refreshed before the base notifies the list, so position lookups
            // already see the new map contents.
            refreshDateKeys();
            super.notifyDataSetChanged();
        }

        private void refreshDateKeys() {
            // A null or empty map leaves the previous keys in place.
            if (tradesByDate != null && !tradesByDate.isEmpty()) {
                // Keys are rebuilt whenever the map's date keys differ from the cached array, in
                // count, content or order.
                if (dateKeys == null || dateKeys.length != tradesByDate.size()
                        || !new ArrayList(tradesByDate.keySet()).equals(Arrays.asList(dateKeys))) {
                    dateKeys = new String[tradesByDate.size()];
                    tradesByDate.keySet().toArray(dateKeys);
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String key = dateKeys[groupPosition];
            return ((List) tradesByDate.get(key)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child reports id 0.
            return 0;
        }

        @Override
        public int getGroupCount() {
            return tradesByDate == null ? 0 : tradesByDate.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String key = dateKeys[groupPosition];
            return ((List) tradesByDate.get(key)).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                View view, ViewGroup parent) {
            TradeOrder trade;
            // Recycled rows are reused and only re-bound, whereas getGroupView below inflates a
            // new header every time.
            if (view == null) {
                // 给ListView的每一项 设置子项的布局
                view = View.inflate(context, R.layout.listitem_stock_trade_record, null);
            }
            trade = (TradeOrder) getChild(groupPosition, childPosition);
            rowRenderer.bindRow(view, trade, childPosition);
            rowRenderer.setTimeText((CharSequence) DateUtils.formatDate(trade.tradeTime, DateUtils.TIME_FORMAT));
            // The last trade of a date gets the card-bottom background, the 18dp bottom padding
            // and no row lines; other rows get the middle background with lines shown. Both
            // branches require the row layout's root to be a LineRelativeLayout for the cast.
            if (childPosition + 1 == getChildrenCount(groupPosition)) {
                view.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
                view.setPadding(leftPadding, topPadding, rightPadding, lastItemBottomPadding);
                ((LineRelativeLayout)view).setShowLines(false);
            } else {
                view.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
                view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                ((LineRelativeLayout)view).setShowLines(true);
            }
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, View view, ViewGroup parent) {
            // 给ListView的每一项 设置父项的布局
            view = View.inflate(context, R.layout.item_trade_record_title, null);
            TextView titleTextView = (TextView) ViewInjector2.findView(view, R.id.title_tv);
            titleTextView.setText(dateKeys[groupPosition]);
            return view;
        }
    }
}

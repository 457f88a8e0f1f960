/*
 * Lets the user edit a watchlist: stocks can be dragged into a new order, removed, pinned to the
 * top or opened for alert settings, and the save button posts the order. The base class's loading
 * flow fetches the list through ResultParser from the user's followed-stocks URL. The result lands
 * in showStocks, which refills the stocks list and builds the adapter once. Pinning a stock sets
 * modified, and save only sends a request while that flag is set. The request passes the adapter's
 * current order to StockApi as a JSON array of ids.
 */
package com.cydavo.app.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.dragsort.lib.DragSortListView;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.market.adapter.StockEditAdapter;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.StockListResult;
import com.cydavo.app.stock.StockApi;
import com.cydavo.app.stock.alert.StockAlertSettingActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class PortfolioActivity extends LoadingActivity implements
        StockEditAdapter.OnAlertClickListener, StockEditAdapter.OnStickyClickListener {

    private DragSortListView listView;

    private TextView saveButton;

    StockEditAdapter adapter;

    private ArrayList stocks = new ArrayList();

    /**
     * Set once the order changes; save does nothing while it is false.
     */
    boolean modified;

    /**
     * True after the latest load returned no stocks, and false after a load that returned some.
     */
    boolean empty = false;

    /**
     * Drop and remove events go to separate listener objects, each created with this activity.
     */
    private DragSortListView.DropListener dragListener = new PortfolioDragMoveListener(this);

    private DragSortListView.RemoveListener removeListener = new PortfolioRemoveListener(this);

    public PortfolioActivity(){
        modified = false;
    }

    @Override
    protected void onDataLoaded(BaseResponse result) {
        showStocks((StockListResult) result);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse result) {
        // The cast routes to onPortfolioLoaded, which reports refresh success to the base class
        // before redrawing. onDataLoaded only redraws.
        onPortfolioLoaded((StockListResult) result);
    }

    @Override
    protected boolean isEmptyData(BaseResponse result) {
        return isEmpty((StockListResult) result);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestPortfolio();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return loadPortfolio();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResId(R.string.portfolio);
        final int appPadding = getResources().getDimensionPixelSize(R.dimen.app_padding);
        // listView is already set here, so createMainView has run during super.onCreate. Only left
        // and right padding are applied. The top gap comes from a blank header view of the same
        // height, so it scrolls with the rows.
        listView.setPadding(appPadding, 0, appPadding, 0);
        View topPadding = new View(this);
        topPadding.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, appPadding));
        listView.addHeaderView(topPadding);
        loadData();
    }

    @Override
    protected View createMainView(LayoutInflater inflater,
            ViewGroup container, Bundle savedState) {
        listView = (DragSortListView) inflater.inflate(R.layout.activity_portfolio, container, false);
        setupListView();
        return listView;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater,
            ViewGroup container, Bundle savedState) {
        final View contentView = inflater.inflate(R.layout.include_title_bar_3, container, false);
        saveButton = (TextView) ViewInjector2.findView(contentView, R.id.title_bar_right_tv);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new PortfolioClickListener(this));
        return contentView;
    }

    /**
     * Rows are dragged by their drag_handle view and removed by tapping their click_remove view.
     * Drops and removals are reported to the two listener fields.
     */
    private void setupListView() {
        listView.getController().setDragHandleId(R.id.drag_handle);
        listView.getController().setClickRemoveId(R.id.click_remove);
        listView.getController().setRemoveEnabled(true);
        listView.getController().setRemoveMode(0);
        listView.setDropListener(dragListener);
        listView.setRemoveListener(removeListener);
        listView.setDragEnabled(true);
    }

    /**
     * Ids are sent in the adapter's current row order, so the request carries the order the user
     * arranged. When there is something to send, the saving dialog stays open while
     * PortfolioSaveCallback handles the response.
     */
    private void buildSaveRequest() {
        final ArrayList<WatchlistStock> stocks = adapter.getStocks();
        JSONArray array = new JSONArray();
        int index = 0;
        final int length = stocks.size();
        while (index < length) {
            array.put(stocks.get(index).id);
            index++;
        }
        // An empty list sends no request, so the loading dialog shown by save is closed again.
        if (array.length() != 0) {
            StockApi api = new StockApi();
            api.startSortStocks(array, new PortfolioSaveCallback(this));
        } else {
            hideLoadingDlg();
        }
    }

    /**
     * The saving dialog opens before the request is built, so buildSaveRequest always runs with it
     * showing.
     */
    final void save() {
        if (modified) {
            showLoadingDlg(R.string.saving);
            buildSaveRequest();
        }
    }

    @Override
    public void onStickyClick(WatchlistStock stock, int position) {
        // Move the stock to the top of the list
        adapter.removeStock(stock);
        // Index 0 is the first stock row; the padding header added in onCreate sits above it in
        // the list.
        adapter.addStock(stock, 0);
        adapter.notifyDataSetChanged();
        // Marks the list as changed so the next save sends the new order.
        modified = true;
    }

    @Override
    public void onAlertClick(WatchlistStock stock, int position) {
        final Intent intent = new Intent(this, StockAlertSettingActivity.class);
        // The stock is passed to the alert settings screen under the extra key "stock".
        intent.putExtra("stock", stock);
        startActivity(intent);
    }

    protected StockListResult requestPortfolio() throws RequestException {
        return ResultParser.postForResult(ApiUrls.userStockFocusUrl(), null, StockListResult.class, true);
    }

    /**
     * A null or non-ok response, and a null or zero-length stock array, all count as empty.
     */
    protected boolean isEmpty(StockListResult result) {
        return result == null || !result.isOk()
                || result.getStocks() == null || result.getStocks().length == 0;
    }

    /**
     * On empty data only the flag is set, and whatever list was shown stays. Otherwise stocks is
     * cleared and refilled in place. The adapter is created on the first load with both click
     * listeners, and later loads only notify it.
     */
    protected void showStocks(StockListResult result) {
        if (isEmpty(result)) {
            empty = true;
            return;
        }
        empty = false;
        stocks.clear();
        stocks.addAll(Arrays.asList(result.getStocks()));
        if (adapter == null) {
            adapter = new StockEditAdapter(this, stocks);
            adapter.setAlertListener(this);
            adapter.setStickyListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected StockListResult loadPortfolio() throws RequestException {
        return requestPortfolio();
    }

    protected void onPortfolioLoaded(StockListResult result) {
        super.onRefreshSuccess(result);
        showStocks(result);
    }

}

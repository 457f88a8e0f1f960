/*
 * Lets the user pick stocks and return them to the caller. On create it fetches the full stock
 * list and shows it as the default list. Search results, when they arrive, replace it in the same
 * ListView through a second adapter. A custom StockKeyboardView bound to the search field is used
 * for input, and the back key hides it before leaving. The confirm button merges the stocks
 * selected in both adapters, joins their formatted titles into a string and returns it as the
 * "selected_data" extra with RESULT_OK.
 */
package com.cydavo.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.SearchStock;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.market.StockListLoader;
import com.cydavo.app.market.StockListResult;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.StockKeyboardView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StockSelectorActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {

    EditText searchEditText;
    private TextView historyTextView;
    String keyword;
    ImageView clearButton;
    private ListView resultListView;
    private ArrayList searchStocks;
    private ArrayList allStocks;

    private View rootView;
    private TextView confirmButton;


    boolean noResultToastShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stock);
        setActTitle(R.string.stock);
        // searchType must be read before initViews, which uses it to decide whether the confirm
        // button is shown.
        searchType = getIntent().getIntExtra(SEARCH_TYPE, STOCK_ATTENTION);
        initViews();
        sendEmptyBackgroundMessage(MSG_LOAD_ALL_STOCKS);
    }

    private StockKeyboardView keyboardView;

    private void initViews() {
        confirmButton = (TextView) findView(R.id.title_bar_right_tv);

        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchEditText.setHint(R.string.search_tip);
        keyboardView = (StockKeyboardView) findView(R.id.skboard);
        keyboardView.bindEditText(searchEditText);
        keyboardView.setVisibility(View.VISIBLE);

        historyTextView = (TextView) findViewById(R.id.search_history_text);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        resultListView = (ListView) findViewById(R.id.search_result_listview);
        rootView = findViewById(R.id.search_root);

        historyTextView.setText(R.string.portfolio_below);

        // In PK_CONTEST mode there is no confirm button, so this screen never returns a selection
        // in that mode.
        if (searchType == PK_CONTEST) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(R.string.comfirm);
            confirmButton.setOnClickListener(this);
        }

        clearButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new StockEditorActionListener(StockSelectorActivity.this));
        searchEditText.addTextChangedListener(new StockTextWatcher(StockSelectorActivity.this));

        resultListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new StockScrollListener(StockSelectorActivity.this)));
    }

    /**
     * Hides whichever keyboard is showing: the custom stock keyboard if visible, otherwise the
     * system input method.
     */
    final void hideKeyboard() {
        if (keyboardView.isShowing()) {
            keyboardView.hide();
        } else {
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hide keyboards
            m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the stock keyboard is open, the first back press only hides it, and a second press
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyboardView.isShowing()) {
                keyboardView.hide();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final int MSG_SEARCH_STOCK = 191;
    public static final int MSG_SEARCH_STOCK_FINISHED = 192;
    public static final int MSG_SEARCH_STOCK_FAILED = 193;
    public static final int MSG_LOAD_ALL_STOCKS = 200;
    public static final int MSG_LOAD_ALL_STOCKS_FINISHED = 201;

    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    /**
     * These values also set the adapter mode: STOCK_ATTENTION gives mode 1 and PK_CONTEST gives
     * mode 2; any other type leaves the adapter's own mode.
     */
    public static final int PK_CONTEST = 4, STOCK_ATTENTION = 3;

    private int searchType;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEARCH_STOCK: {
                SearchService searchService = new SearchService();
                try {
                    SearchResult result = searchService.searchStocks(keyword);
                    if (result.isOk()) {
                        sendUiMessage(MSG_SEARCH_STOCK_FINISHED, result);
                    }
                } catch (RequestException exception) {
                    exception.printStackTrace();
                    sendEmptyUiMessage(MSG_SEARCH_STOCK_FAILED);
                }
                break;
            }
            case MSG_LOAD_ALL_STOCKS: {
                StockListLoader loader = new StockListLoader();
                try {
                    StockListResult stockListResult = loader.fetchStockList();
                    if (stockListResult.isOk()) {
                        ArrayList stockList = stockListResult.getStockList();
                        // allStocks is replaced only by a non-empty list. After a failure or an
                        // empty list it keeps its old value, which is null on first load.
                        if (stockList != null && !stockList.isEmpty()) {
                            allStocks = new ArrayList(stockList.size());
                            for (Object item : stockList) {
                                allStocks.add(toSelectedStock((WatchlistStock) item));
                            }
                        }
                    }
                } catch (RequestException exception) {
                    exception.printStackTrace();
                }
                // Sent whether or not the fetch worked, so showDefaultList always runs and can
                // hide the heading when there is nothing to show.
                sendEmptyUiMessage(MSG_LOAD_ALL_STOCKS_FINISHED);
                break;
            }
        }
    }

    /**
     * Copies the six fields the search adapter uses, so watchlist entries can share
     * StockSearchAdapter with search results.
     */
    private SearchStock toSelectedStock(WatchlistStock item) {
        SearchStock searchStock = new SearchStock();
        searchStock.symbol = item.symbol;
        searchStock.region = item.region;
        searchStock.changepercent = item.changepercent;
        searchStock.name = item.name;
        searchStock.trade = item.trade;
        searchStock.id = item.id;
        return searchStock;
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_ALL_STOCKS_FINISHED: {
                showDefaultList();
                break;
            }
            case MSG_SEARCH_STOCK_FINISHED: {
                SearchResult result = (SearchResult) msg.obj;
                searchStocks = result.getStockSearchEntries();
                if (searchStocks != null && searchStocks.size() > 0) {
                    // A new adapter replaces the default one in the list, but defaultAdapter is
                    // kept, so its selections still count when confirming.
                    searchAdapter = new StockSearchAdapter(StockSelectorActivity.this, searchStocks, false);
                    if (searchType == STOCK_ATTENTION) {
                        searchAdapter.setMode(1);
                    } else if (searchType == PK_CONTEST) {
                        searchAdapter.setMode(2);
                    }
                    resultListView.setAdapter(searchAdapter);
                    historyTextView.setVisibility(View.GONE);
                } else {
                    // The toast is shown only if noResultToastShown is set, and the flag is reset
                    // so it appears once.
                    if (noResultToastShown) {
                        noResultToastShown = false;
                        ToastUtils.showToast(this, R.string.no_search_result);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear: {
                searchEditText.setText("");
                break;
            }
            case R.id.title_bar_right_tv: {
                // The set merges stocks picked in both the default list and the search results
                // when they are equal as MarketInfo objects. HashSet order is unspecified, so
                // titles are not in selection order. With no selection the extra is an empty
                // string.
                Set<MarketInfo> marketInfos = new HashSet<>();
                if (searchAdapter != null) {
                    marketInfos.addAll(searchAdapter.getSelectedStocks());
                }
                if (defaultAdapter != null) {
                    marketInfos.addAll(defaultAdapter.getSelectedStocks());
                }
                StringBuilder sb = new StringBuilder();
                for (MarketInfo stock : marketInfos) {
                    sb.append(StockViews.formatTitle(stock));
                }
                Intent intent = new Intent();
                intent.putExtra("selected_data", sb.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    /**
     * Two adapters are kept so the confirm button can collect selections from both the full list
     * and the latest search.
     */
    private StockSearchAdapter defaultAdapter, searchAdapter;


    final void showDefaultList() {
        // An active keyword means search results are showing, so the default list must not replace
        // them.
        if (!TextFormatUtils.isEmptyOrNull(keyword)) {
            return;
        }

        // With no stocks loaded, only the heading is hidden and the list is left unchanged.
        if (allStocks == null || allStocks.isEmpty()) {
            historyTextView.setVisibility(View.GONE);
        } else {
            historyTextView.setVisibility(View.VISIBLE);
            defaultAdapter = new StockSearchAdapter(StockSelectorActivity.this, allStocks, false);
            if (searchType == STOCK_ATTENTION) {
                defaultAdapter.setMode(1);
            } else if (searchType == PK_CONTEST) {
                defaultAdapter.setMode(2);
            }
            resultListView.setAdapter(defaultAdapter);
        }
    }
}

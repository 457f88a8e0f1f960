/*
 * Runs a stock-only search screen whose single list shows either stock search history or the hits
 * for a keyword. Unless opened with a preset keyword, it loads history from the database on resume
 * (background message 194, then UI message 195). A background 191 searches stocks and returns the
 * hits as UI message 192, which replaces the list. When opened with type 2 and a
 * preset_search_key, it starts in keyword mode with a title header above the list. One click
 * listener class maps a tapped row to its stock and, depending on pageType, opens the detail page
 * or returns the stock to the caller.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.db.dao.StockDao;
import com.cydavo.app.entry.SearchStock;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listener.SafeItemClickListener;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchStockActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener, View.OnTouchListener {
    String keyword;
    StockSearchAdapter resultAdapter;
    ImageView clearButton;
    View headerView;
    EditText searchEditText;
    /**
     * Replaced, not refilled, each time a search result arrives.
     */
    ArrayList results = new ArrayList();
    boolean searchRequested = false;
    /**
     * Read from the "type" extra: 0 and 2 open a tapped stock's detail page, 1 returns it to the
     * caller, and 2 also turns on preset-keyword mode.
     */
    int pageType = 0;
    private View rootView;
    private ListView resultList;
    private TextView historyText;
    private View clearHistoryFooter;
    private ArrayList history = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                pageType = extras.getInt("type");
            }
        }
        setContentView(R.layout.activity_search_stock);
        setActTitle(R.string.search);
        initViews();
        // pageType can only be 2 if extras was non-null, so containsKey never runs on a null
        // bundle.
        if (pageType == 2 && extras.containsKey("preset_search_key")) { // 带关键字进入
            keyword = extras.getString("preset_search_key");
            // In keyword mode the keyword fills the search box and a title header is added above
            // the list; the header is made visible again whenever results arrive.
            searchEditText.setText(keyword);

            headerView = View.inflate(SearchStockActivity.this, R.layout.title_simple_text, null);
            TextView title = (TextView) ViewInjector2.findView(headerView, R.id.title_tv);
            title.setText(R.string.stock);
            // This is the list's only header, so in keyword mode StockResultClickListener
            // subtracts one from each tapped position.
            resultList.addHeaderView(headerView);
        } else {
            showHistoryDelayed(true);
        }
    }

    private void initViews() {
        findView(R.id.title_bar_right_tv).setVisibility(View.GONE);
        searchEditText = (EditText) this.findViewById(R.id.search_edit_text);
        searchEditText.setHint(R.string.search_tip);
        historyText = (TextView) this.findViewById(R.id.search_history_text);
        clearButton = (ImageView) this.findViewById(R.id.search_clear);
        resultList = (ListView) this.findViewById(R.id.search_result_listview);
        resultList.setDivider(null);
        View header = View.inflate(SearchStockActivity.this, R.layout.header_item_margin_value, null);
        // This spacing view is added once as a footer and is never removed, unlike the
        // clear-history footer, which comes and goes.
        resultList.addFooterView(header);
        rootView = this.findViewById(R.id.search_root);

        clearHistoryFooter = LayoutInflater.from(this).inflate(R.layout.layout_clear_search_history, null);

        clearButton.setOnClickListener(this);
        clearHistoryFooter.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new StockEditorActionListener2(this));
        resultList.setOnTouchListener(this);
        rootView.setOnTouchListener(this);
        clearHistoryFooter.setOnTouchListener(this);

        // ListView快速滑动时暂停加载图片
        resultList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        searchEditText.addTextChangedListener(new StockSearchTextWatcher(this));

    }

    // 延时600毫秒后在主线程执行
    private void showHistoryDelayed(boolean uiUpdate) {
        Handler kbHandler = new Handler();
        // new Handler() binds to the current thread's looper, so the call from onCreate on the UI
        // thread makes StockKeyboardRunnable run there.
        kbHandler.postDelayed(new StockKeyboardRunnable(this, uiUpdate), 600);
    }

    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In preset-keyword mode history is never loaded, so returning to the screen keeps the
        // search results.
        if (pageType != 2) {
            sendEmptyBackgroundMessage(194);
        }
    }

    @Override
    protected void handleBackgroundMessage(Message message) {
        switch (message.what) {
            case 191:
                SearchService searchServiceRequest = new SearchService();
                SearchResult searchResult;
                try {
                    searchResult = searchServiceRequest.searchStocks(keyword);
                    if (searchResult.isOk()) {
                        sendUiMessage(192, searchResult);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(193);
                }
                break;
            case 194:

                List stockList = StockDao.getInstance().queryStocks(null, null, "search_time DESC");
                // history is swapped for a fresh copy here, newest search_time first, and read by
                // showHistory once message 195 reaches the UI thread.
                history = new ArrayList(stockList);
                // 发消息至UI线程进一步判断
                sendEmptyUiMessage(195);
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message message) {
        switch (message.what) {
            case 192:
                SearchResult stockResult = (SearchResult) message.obj;
                results = stockResult.getStockSearchEntries();
                // With hits, the clear-history footer is dropped and the list switches to results;
                // with none, the previous list stays and only a flagged search shows the no-result
                // toast.
                if (results != null && results.size() > 0) {
                    // 删除之前的清空历史Footer
                    if (resultList.getAdapter() != null) {
                        resultList.removeFooterView(clearHistoryFooter);
                    }
                    resultAdapter = new StockSearchAdapter(this, results, false);
                    resultAdapter.setListStyle(pageType);
                    resultList.setAdapter(resultAdapter);
                    if (headerView != null) { // 只有带关键字进入时才有头
                        headerView.setVisibility(View.VISIBLE);
                    }
                    // Each adapter gets a click listener bound to the same list it displays, so
                    // row indexes map onto the right items.
                    resultList.setOnItemClickListener(new StockResultClickListener(results));
                    historyText.setVisibility(View.GONE);
                } else {
                    if (searchRequested) {
                        // error
                        searchRequested = false;
                        ToastUtils.showToast(this, R.string.no_search_result);
                    }
                }
                break;
            case 195:
                showHistory();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clear: // 清空搜索内容
                searchEditText.setText("");
                break;
            case R.id.clear_search_history: // 清空历史搜索记录
                clearHistory();
                break;
        }
    }

    private void clearHistory() {
        StockDao.getInstance().deleteAllStocks();
        // The table and the in-memory list are emptied before showHistory rebuilds the list, which
        // then hides the history label and leaves the footer off.
        history.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        showHistory();
    }

    /* 需要在UI线程中调用 */
    final void showHistory() {
        // Leaves the list alone while a keyword is set, so history never covers search results.
        if (TextFormatUtils.isEmptyOrNull(keyword)) {
            if (resultList.getAdapter() != null) {
                // Removing before adding keeps at most one clear-history footer in the list.
                resultList.removeFooterView(clearHistoryFooter);
            }
            if (history.size() > 0) {
                historyText.setVisibility(View.VISIBLE);
                resultList.addFooterView(clearHistoryFooter);
            } else {
                historyText.setVisibility(View.GONE);
            }
            resultAdapter = new StockSearchAdapter(this, history, true);
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(new StockResultClickListener(history));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int viewId = view.getId();
            if (viewId == R.id.search_result_listview || viewId == R.id.search_root || viewId == R.id.clear_search_history) {
                hideKeyboard();
            }
        }
        return false;
    }

    class StockResultClickListener extends SafeItemClickListener {
        ArrayList items;

        public StockResultClickListener(ArrayList items) {
            this.items = items;
        }

        @Override
        public void onItemClicked(AdapterView adapterView, View view, int position, long id) {
            // position包含ListView的头部
            int index = position - ((ListView) adapterView).getHeaderViewsCount();
            // For example, in keyword mode with one header and three results, position 1 gives
            // index 0, while the spacing footer at position 4 gives index 3, beyond the last item,
            // and is ignored.
            if (index < 0 || index > items.size() - 1) {
                return;
            }
            SearchStock stock = (SearchStock) items.get(index);

            // Types 0 and 2 behave alike here: the stock is saved to history, passed to
            // SearchService.submitEntry, and its detail page opened.
            if (pageType == 0 || pageType == 2) {
                // 历史记录，存数据库
                StockDao.getInstance().saveStock(stock);
                SearchService searchService = new SearchService();
                searchService.submitEntry(stock);
                Navigator.openStockDetail(SearchStockActivity.this, stock);
            } else if (pageType == 1) {
                // 将该数据返回给跳转前的Activity
                StockDao.getInstance().saveStock(stock);
                Intent intent = new Intent();
                // The stock goes back under the "stock" extra with RESULT_OK, and finish then
                // closes the search.
                intent.putExtra("stock", stock);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}

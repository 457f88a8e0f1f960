/*
 * Runs a combined stock-and-user search screen that shows either search history or grouped results
 * in one pinned-header list. On resume, background message 194 reads stock and trader history,
 * newest first, into historyResults and historyKeys, and UI message 195 or 196 displays it. A
 * search starts with background message 191, which queries stocks; success or failure, the UI side
 * then sends 197 to query users, and the user outcome (198 or 199) calls showSearchResults, so the
 * stock group is keyed before the user group. Results and history are each a map from group label
 * to list plus an ordered key list that the adapter walks. Tapping an item saves it to history and
 * then opens it, returns it to the caller, or opens a dedicated search for more results.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.db.dao.StockDao;
import com.cydavo.app.db.dao.TraderDao;
import com.cydavo.app.entry.SearchStock;
import com.cydavo.app.entry.SearchUser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.PinnedHeaderListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * The key lists are static and so shared by every instance of this activity; each names, in
     * display order, the groups present in its matching map.
     */
    private static final List stockKeys = new ArrayList();
    /**
     * historyKeys is rewritten on the background thread in case 194 while the adapter may read it
     * on the UI thread; a CopyOnWriteArrayList gives each reader a stable snapshot.
     */
    private static final List historyKeys = new CopyOnWriteArrayList();
    EditText searchEditText;
    String keyword;
    ImageView clearButton;
    private SearchResultAdapter resultAdapter;
    private View rootView;
    private PinnedHeaderListView resultList;
    private TextView historyText;
    private View clearHistoryFooter;
    /**
     * listState becomes 11 when history is shown and 12 when search results are shown; only in
     * state 12 with a keyword does the click listener turn positions 3 and beyond into "more"
     * links.
     */
    private int listState = 10;
    private Map stockResults = new ConcurrentHashMap();
    private Map historyResults = new ConcurrentHashMap();
    /**
     * When true, an empty result shows the no-result toast once; showSearchResults resets it.
     */
    boolean searchRequested = false;
    /**
     * Read from the "type" extra: 0 opens a tapped stock's detail page, 1 returns the stock to the
     * caller through setResult, and any other value leaves stock taps with no action.
     */
    private int pageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                pageType = extras.getInt("type");
            }
        }
        setContentView(R.layout.activity_search_stock_combined);
        setActTitle(R.string.search);
        initViews();

    }

    private void initViews() {
        findView(R.id.title_bar_right_tv).setVisibility(View.GONE);
        searchEditText = (EditText) this.findViewById(R.id.search_edit_text);
        searchEditText.setHint(R.string.search_combined_tip);
        historyText = (TextView) this.findViewById(R.id.search_history_text);
        clearButton = (ImageView) this.findViewById(R.id.search_clear);

        resultList = (PinnedHeaderListView) this.findViewById(R.id.search_result_listview);
        resultList.setPinnedEnabled(false);
        resultList.setDividerHeight(0);

        rootView = this.findViewById(R.id.search_root);

        // The clear-history footer is inflated once and reused, being added to and removed from
        // the list as history appears or disappears.
        clearHistoryFooter = LayoutInflater.from(this).inflate(R.layout.layout_clear_search_history, null);

        clearButton.setOnClickListener(this);
        clearHistoryFooter.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        // The list, the root and the footer all send touches to onTouch, which hides the keyboard
        // on touch-down.
        resultList.setOnTouchListener(this);
        rootView.setOnTouchListener(this);
        clearHistoryFooter.setOnTouchListener(this);

        // ListView快速滑动时暂停加载图片
        resultList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

    }

    // 延时600毫秒后在主线程执行
    private void showHistoryDelayed(boolean uiUpdate) {
        // new Handler() binds to the calling thread's looper, so this must be called on the UI
        // thread for the runnable to run there.
        Handler kbHandler = new Handler();
        kbHandler.postDelayed(new KeyboardToggleRunnable(this, uiUpdate), 600);
    }

    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads history from the database, so entries saved while a
        // detail page was open appear when the user comes back.
        sendEmptyBackgroundMessage(194);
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
                        // On success the whole SearchResult goes to the UI; a non-OK result and an
                        // exception both lead to 193, which still goes on to the user search.
                        sendUiMessage(192, searchResult);
                    } else {
                        // error
                        sendEmptyUiMessage(193);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(193);
                }
                break;
            case 194:
                // Both queries sort by search_time DESC, so the most recently searched entries
                // head each section.
                List stockList = StockDao.getInstance().queryStocks(null, null, "search_time DESC");
                List userList = TraderDao.getInstance().queryTraders(null, null, "search_time DESC");
                List<SearchStock> stockHistory = new ArrayList(stockList);
                List<SearchUser> userHistory = new ArrayList(userList);
                // The maps and key lists are replaced only when at least one kind of history
                // exists; with none, they keep their previous contents and 196 is sent instead.
                if ((stockHistory != null && stockHistory.size() > 0) || (userHistory != null && userHistory.size() > 0)) {
                    historyResults.clear();
                    historyKeys.clear();

                    // Stocks are added before users, so the stock section comes first; with only
                    // trader history, historyKeys becomes just the user label.
                    if (stockHistory != null && stockHistory.size() > 0) {
                        historyResults.put("股票", stockHistory);
                        historyKeys.add("股票");
                    }
                    if (userHistory != null && userHistory.size() > 0) {
                        historyResults.put("用户", userHistory);
                        historyKeys.add("用户");
                    }
                    sendEmptyUiMessage(195);
                } else {
                    sendEmptyUiMessage(196);
                }
                break;
            case 197:
                // 进行用户搜索
                SearchService searchServiceRequestU = new SearchService();
                SearchResult searchResultU = null;
                try {
                    searchResultU = searchServiceRequestU.searchUsers(keyword);
                    if (searchResultU.isOk()) {
                        sendUiMessage(198, searchResultU);
                    } else {
                        // error
                        sendEmptyUiMessage(199);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(199);
                }
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message message) {
        switch (message.what) {
            case 192:
                SearchResult stockResult = (SearchResult) message.obj;
                ArrayList stockResultList = stockResult.getStockSearchEntries();
                // The previous search's groups are cleared first, so a search with no stock hits
                // leaves the stock section out instead of showing stale rows.
                stockResults.clear();
                stockKeys.clear();
                if (stockResultList != null && stockResultList.size() > 0) {
                    stockResults.put("股票", stockResultList);
                    stockKeys.add("股票");
                }
                // 继续进行用户的搜索
                sendEmptyBackgroundMessage(197);
                break;
            case 193:
                // error
                stockResults.clear();
                stockKeys.clear();
                // The user search runs even after a failed stock search, so users can be shown
                // without stocks.
                sendEmptyBackgroundMessage(197);
                break;
            case 195:
                // Case 195 shows history at once and also schedules the delayed runnable with
                // uiUpdate false; case 196 only schedules it, with uiUpdate true.
                showHistoryDelayed(false);
                showHistory();
                break;
            case 196:
                showHistoryDelayed(true);
                break;
            case 198:
                SearchResult userResult = (SearchResult) message.obj;
                ArrayList userResultList = userResult.getSearchUserEntries();

                // User hits are appended into stockResults, which then holds both groups of the
                // current search; with no user hits it holds only the stock group, if any.
                if (userResultList != null && userResultList.size() > 0) {
                    stockResults.put("用户", userResultList);
                    stockKeys.add("用户");
                }
                showSearchResults();
                break;
            case 199:
                // showSearchResults also runs after a failed user search, so stock hits alone are
                // still displayed.
                showSearchResults();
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
                Analytics.onEventWithLabel(this, "enter_search", "清空历史");
                break;
        }
    }

    private void clearHistory() {
        // Both database tables and the in-memory history are emptied before showHistory rebuilds
        // the list, which then drops the footer and hides the history label.
        StockDao.getInstance().deleteAllStocks();
        TraderDao.getInstance().deleteAllTraders();
        historyResults.clear();
        historyKeys.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        showHistory();
    }

    /* 需要在UI线程中调用「尤其是KeyboardToggleRunnable」 */
    final void showHistory() {
        // History is rebuilt only while keyword is null or empty, so it never replaces results for
        // a typed keyword.
        if (TextFormatUtils.isEmptyOrNull(keyword)) {
            if (resultList.getAdapter() != null) {
                // The footer is removed first so that adding it again below never leaves two
                // copies; the adapter check skips removal before any adapter has been set.
                resultList.removeFooterView(clearHistoryFooter);
            }
            if (historyResults.size() > 0) {
                historyText.setVisibility(View.VISIBLE);
                resultList.addFooterView(clearHistoryFooter);
            } else {
                historyText.setVisibility(View.GONE);
            }
            resultAdapter = new SearchResultAdapter(this, historyResults, historyKeys, keyword);
            resultList.setAdapter(resultAdapter);
            resultList.setSectionClickListener(new SearchResultClickListener());
            listState = 11; // show history
        }
    }

    /* 需要在UI线程中调用 */
    private void showSearchResults() {
        // Results appear only when the map is non-empty and has one key per entry, e.g. stocks and
        // users found gives 2 entries and 2 keys; otherwise the previous list stays on screen.
        if (stockResults.size() > 0 && stockResults.size() == stockKeys.size()) {
            if (resultList.getAdapter() != null) {
                resultList.removeFooterView(clearHistoryFooter);
            }
            resultAdapter = new SearchResultAdapter(this, stockResults, stockKeys, keyword);
            resultList.setAdapter(resultAdapter);
            resultList.setSectionClickListener(new SearchResultClickListener());
            listState = 12;
            historyText.setVisibility(View.GONE);
        } else if (searchRequested) {
            // error
            searchRequested = false;
            ToastUtils.showToast(this, R.string.no_search_result);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only touch-down hides the keyboard, and returning false leaves the event to the view's
        // own scroll and click handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int viewId = view.getId();
            if (viewId == R.id.search_result_listview || viewId == R.id.search_root || viewId == R.id.clear_search_history) {
                hideKeyboard();
            }
        }
        return false;
    }

    class SearchResultClickListener extends PinnedHeaderListView.PinnedItemClickListener {

        @Override
        public void onSectionItemClick(AdapterView adapterView, View view, int section, int position, long id) {
            // Taps on a section or position beyond the adapter's contents are ignored before any
            // lookup.
            if (section > resultAdapter.getGroupCount() - 1 || position > resultAdapter.getChildrenCount(section) - 1) {
                return;
            }
            String group = resultAdapter.getSectionKey(section);
            if ("股票".equals(group)) {
                // Items open directly when showing history or with an empty keyword, and in
                // results mode only at positions 0 to 2. For example, with a keyword set and
                // listState 12, tapping position 3 in the stock section starts SearchStockActivity
                // with type 2 and the keyword preset.
                if (TextFormatUtils.isEmptyOrNull(keyword) || listState != 12 || position < 3) {
                    Object item = resultAdapter.getChild(section, position);
                    if (item instanceof SearchStock) {
                        SearchStock stock = (SearchStock) item;
                        if (pageType == 0) {
                            // 历史记录，存数据库
                            StockDao.getInstance().saveStock(stock);
                            SearchService searchService = new SearchService();
                            searchService.submitEntry(stock);
                            Navigator.openStockDetail(SearchActivity.this, stock);
                        } else if (pageType == 1) {
                            // 保存后将该数据返回给跳转前的Activity
                            StockDao.getInstance().saveStock(stock);
                            Intent intent = new Intent();
                            intent.putExtra("stock", stock);
                            // RESULT_OK with the "stock" extra hands the chosen stock to the
                            // starting activity, and finish closes the search.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    final Intent intent = new Intent(SearchActivity.this, SearchStockActivity.class);
                    // Type 2 makes SearchStockActivity take preset_search_key as its keyword, add
                    // a stock title header and skip loading history.
                    intent.putExtra("type", 2);
                    intent.putExtra("preset_search_key", keyword);
                    startActivity(intent);
                    Analytics.onEventWithLabel(SearchActivity.this, "enter_search", "更多股票");
                }
            } else if ("用户".equals(group)) {
                if (TextFormatUtils.isEmptyOrNull(keyword) || listState != 12 || position < 3) {
                    Object item = resultAdapter.getChild(section, position);
                    if (item instanceof SearchUser) {
                        SearchUser user = (SearchUser) item;
                        // A tapped user is saved to trader history before their profile opens,
                        // whatever pageType is.
                        TraderDao.getInstance().saveTrader(user);
                        Navigator.openUserProfile(SearchActivity.this, user);
                        Analytics.onEventWithLabel(SearchActivity.this, "user_page_access", "搜索");
                    }
                } else {
                    final Intent intent = new Intent(SearchActivity.this, SearchUserActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("preset_search_key", keyword);
                    startActivity(intent);
                    Analytics.onEventWithLabel(SearchActivity.this, "enter_search", "更多用户");
                }
            }
        }

        @Override
        public void onSectionHeaderClick(AdapterView adapterView, View view, int section, long id) {
        }
    }

}

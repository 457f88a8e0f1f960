/*
 * Runs a user search screen with two uses. In find-friend mode (the default) it lists previously
 * opened users, read from TraderDao newest first, with a clear-history footer, and replaces that
 * list with server results when the user presses the keyboard's search action. In search-all mode
 * a preset keyword is searched at once under a "user" header, and the history is never loaded.
 * Work is passed through message codes: MSG_SEARCH and MSG_SEARCH_USER are handled in
 * handleBackgroundMessage, which answers with MSG_SHOW_HISTORY or MSG_SEARCH_USER_FINISHED for
 * handleUiMessage. Both lists share one ListView, and the adapter and click listener are rebuilt
 * together each time the list changes.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.db.dao.TraderDao;
import com.cydavo.app.entry.SearchUser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listener.SafeItemClickListener;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class SearchUserActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener, View.OnTouchListener {

    EditText searchEditText;
    private TextView historyTextView;
    String keyword;
    ImageView clearButton;
    private ListView resultListView;
    /**
     * Results of the latest successful search, replaced with each answer.
     */
    ArrayList searchUsers = new ArrayList();
    /**
     * History entries from TraderDao; clearHistory empties this same list in place, so the adapter
     * and listener holding it see the change.
     */
    private ArrayList historyUsers = new ArrayList();

    private View rootView;
    private View clearHistoryView;

    SearchUserAdapter adapter;
    /**
     * Set to true when a search is submitted from the keyboard and reset by the first empty result
     * or by clearing the text, so the no-result toast appears at most once per submitted search.
     */
    boolean noResultToastShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        setActTitle(R.string.rank_title_find_friends);
        initViews();

        Bundle bundle = getIntent().getExtras();
        // searchType keeps SEARCH_TYPE_FIND_FRIEND unless the extra is present.
        if (bundle != null && bundle.containsKey(INTENT_TYPE)) {
            searchType = bundle.getInt(INTENT_TYPE, SEARCH_TYPE_FIND_FRIEND);
        }
        boolean showKeyboard = true;
        // searchType can only be SEARCH_TYPE_SEARCH_ALL if it came from the bundle, so bundle is
        // non-null inside this branch.
        if (searchType == SEARCH_TYPE_SEARCH_ALL) {
            if (bundle.containsKey(PRESET_SEARCH_KEY)) {
                keyword = bundle.getString(PRESET_SEARCH_KEY);
                searchEditText.setText(keyword);
                // The header is added only in this preset case; handleUiMessage makes it visible
                // once results arrive, and the click listener subtracts it from positions.
                headerView = View.inflate(this, R.layout.title_simple_text, null);
                TextView textView = (TextView) ViewInjector2.findView(headerView, R.id.title_tv);
                textView.setText(R.string.user);
                resultListView.addHeaderView(headerView);

                setActTitle(R.string.search);

                showKeyboard = false;
                // The preset keyword is searched straight away, so the keyboard is not shown.
                sendEmptyBackgroundMessage(MSG_SEARCH_USER);
            }
        }
        if (showKeyboard) {
            showKeyboardDelayed(true);
        }
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        historyTextView = (TextView) findViewById(R.id.search_history_text);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        resultListView = (ListView) findViewById(R.id.search_result_listview);
        resultListView.setDivider(null);
        rootView = findViewById(R.id.search_root);

        // The clear-history row is a list footer, not part of the layout; showHistory adds it only
        // when there is history.
        clearHistoryView = LayoutInflater.from(this).inflate(R.layout.layout_clear_search_history, null);
        clearButton.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击了搜索按钮
                    if (searchEditText != null) {
                        keyword = searchEditText.getText().toString();
                    }
                    // A blank query sends no request, but the action is still reported as handled.
                    if (!TextFormatUtils.isEmptyOrNull(keyword)) {
                        noResultToastShown = true;
                        //隐藏软键盘
                        hideKeyboard();
                        sendEmptyBackgroundMessage(MSG_SEARCH_USER);
                    }
                    return true;
                }
                return false;
            }
        });
        resultListView.setOnTouchListener(this);
        rootView.setOnTouchListener(this);
        clearHistoryView.setOnTouchListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In search-all mode clearing the field does not switch back to history.
                if (searchType == SEARCH_TYPE_SEARCH_ALL) {
                    return;
                }
                if (s.length() == 0) {
                    noResultToastShown = false;
                    // keyword is cleared here so that showHistory switches back to the history
                    // list.
                    keyword = null;
                    showHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showKeyboardDelayed(final boolean show) {
        // The Handler is created on the calling thread, which is the UI thread when called from
        // onCreate; after 600 ms the activity may be closing, hence the isFinishing check.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    m.showSoftInput(searchEditText, 0);
                } else {
                    m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }
        }, 600);
    }

    final void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide keyboards
        m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }


    /**
     * MSG_SEARCH loads the history, not a server search.
     */
    public static final int MSG_SEARCH = 194;
    public static final int MSG_SHOW_HISTORY = 195;
    public static final int MSG_SEARCH_USER = 197;
    public static final int MSG_SEARCH_USER_FINISHED = 198;
    public static final int MSG_SEARCH_USER_FAILED = 199;

    public static final int SEARCH_TYPE_FIND_FRIEND = 0;
    public static final int SEARCH_TYPE_SEARCH_ALL = 1;

    public static final String INTENT_TYPE = "type";
    public static final String PRESET_SEARCH_KEY = "preset_search_key";

    int searchType = SEARCH_TYPE_FIND_FRIEND;
    View headerView;

    @Override
    protected void onResume() {
        super.onResume();
        // Search-all mode never loads history, so the preset results are not touched on resume.
        if (searchType == SEARCH_TYPE_SEARCH_ALL) {
            return;
        }
        sendEmptyBackgroundMessage(MSG_SEARCH);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEARCH: {
                // History comes from TraderDao ordered by search_time descending, so the most
                // recently opened user is first.
                historyUsers = new ArrayList(TraderDao.getInstance().queryTraders(null, null, "search_time DESC"));
                sendEmptyUiMessage(MSG_SHOW_HISTORY);
                break;
            }
            case MSG_SEARCH_USER: {
                SearchService searchService = new SearchService();
                try {
                    SearchResult result = searchService.searchUsers(keyword);
                    // A result that is not ok is dropped with no UI message; only a
                    // RequestException sends MSG_SEARCH_USER_FAILED.
                    if (result.isOk()) {
                        sendUiMessage(MSG_SEARCH_USER_FINISHED, result);
                    }
                } catch (RequestException exception) {
                    exception.printStackTrace();
                    sendEmptyUiMessage(MSG_SEARCH_USER_FAILED);
                }
                break;
            }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_HISTORY: {
                showHistory();
                break;
            }
            case MSG_SEARCH_USER_FINISHED: {
                SearchResult result = (SearchResult) msg.obj;
                searchUsers = result.getSearchUserEntries();
                // An empty or null result leaves the current list as it is.
                if (searchUsers != null && searchUsers.size() > 0) {
                    if (resultListView.getAdapter() != null) {
                        // The history footer is removed before the results are shown so it does
                        // not trail the search results.
                        resultListView.removeFooterView(clearHistoryView);
                    }
                    adapter = new SearchUserAdapter(SearchUserActivity.this, searchUsers, false);
                    adapter.setKeyword(keyword);
                    adapter.setMode(searchType);
                    resultListView.setAdapter(adapter);
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    // A new listener bound to searchUsers keeps click positions mapped to the list
                    // being shown.
                    resultListView.setOnItemClickListener(new ResultItemClickListener(searchUsers));
                    historyTextView.setVisibility(View.GONE);
                } else {
                    if (noResultToastShown) {
                        noResultToastShown = false;
                        ToastUtils.showToast(this, R.string.no_search_result);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                searchEditText.setText("");
                break;
            case R.id.clear_search_history:
                clearHistory();
                break;
        }
    }

    /**
     * Rows are deleted from the store first, then the in-memory list is emptied. The current
     * adapter is refreshed before showHistory rebuilds the list; showHistory does nothing while a
     * keyword is set.
     */
    private void clearHistory() {
        TraderDao.getInstance().deleteAllTraders();
        historyUsers.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showHistory();
    }

    final void showHistory() {
        // While a keyword is active, results stay on screen and history is not shown.
        if (!TextFormatUtils.isEmptyOrNull(keyword)) {
            return;
        }

        if (resultListView.getAdapter() != null) {
            // The footer is removed before it may be added again, so repeated calls never stack
            // two clear-history rows.
            resultListView.removeFooterView(clearHistoryView);
        }
        if (historyUsers.size() > 0) {
            historyTextView.setVisibility(View.VISIBLE);
            resultListView.addFooterView(clearHistoryView);
        } else {
            historyTextView.setVisibility(View.GONE);
        }
        adapter = new SearchUserAdapter(this, historyUsers, true);
        adapter.setKeyword(keyword);
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new ResultItemClickListener(historyUsers));
    }

    /**
     * Maps a clicked row back to its entry in the list it was built with, saves that user to the
     * history store and opens their profile.
     */
    class ResultItemClickListener extends SafeItemClickListener {

        ArrayList items;

        public ResultItemClickListener(ArrayList items) {
            super();
            this.items = items;
        }

        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int pos,
                                  long id) {

            int headerCount = ((ListView) parent).getHeaderViewsCount();
            // Header rows are not counted. For example, with the search-all header, position 1
            // becomes index 0. The footer falls past the end and is ignored: with 3 history items
            // and no header, the footer is at position 3, which is greater than 2.
            pos = pos - headerCount;
            if (pos < 0 || pos > items.size() - 1) {
                return;
            }
            SearchUser item = (SearchUser) items.get(pos);
            // Saving the clicked user is what later makes them appear in the history list.
            TraderDao.getInstance().saveTrader(item);
            Navigator.openUserProfile(SearchUserActivity.this, item);
            Analytics.onEventWithLabel(SearchUserActivity.this, "user_page_access", "搜索");
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            boolean hideKeyboard = (id == R.id.search_result_listview
                    || id == R.id.search_root
                    || id == R.id.clear_search_history);
            if (hideKeyboard) {
                hideKeyboard();
            }
        }
        // Returning false lets the list keep scrolling and clicking normally; the touch is only
        // used to hide the keyboard.
        return false;
    }

}

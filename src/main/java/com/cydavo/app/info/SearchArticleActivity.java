/*
 * Search screen for articles that shows cached past keywords until a search runs and then the
 * matching articles. fetchData reads the keyword list from the cache under
 * "search_article_history" and wraps it in HistoryResponse; onDataLoaded copies it into history
 * and shows it, or shows an empty prompt. fetchSearchResult posts the keyword and showResult swaps
 * the list to the results, hiding the history footer; refreshResults switches back to history or
 * the empty prompt. onDestroy writes history back to the same cache key.
 */
package com.cydavo.app.info;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.api.model.NewsListResponse;
import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.app.search.BaseSearchActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.request.ResultParser;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SearchArticleActivity extends BaseSearchActivity {

    /**
     * Last keyword passed to fetchSearchResult.
     */
    String keyword;
    /**
     * Copy of the cached keyword list; it is saved back to the cache in onDestroy only when
     * non-null.
     */
    LinkedList history;

    private NormalLoadMoreListView listView;
    private HistoryAdapter historyAdapter;
    private ArticleListAdapter searchAdapter;

    /**
     * List that backs searchAdapter; it is cleared and refilled on each search instead of
     * replaced, so the adapter keeps seeing the current results.
     */
    private List results;

    private TextView emptyText;
    private View emptyView;

    /**
     * Footer divider and clear-history text are shown only with the history list and hidden for
     * search results.
     */
    private View footerDivider;
    private TextView clearHistoryTv;

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        // Because a non-null container is passed, inflate attaches the layout and returns the
        // container, and the lookups search inside it.
        View view = inflater.inflate(R.layout.activity_listview_with_empty_view, container);
        listView = (NormalLoadMoreListView) ViewInjector2.findView(view, R.id.loadmore_lv);
        // The ViewStub is inflated once here; after that the empty view is only shown or hidden.
        emptyView = ((ViewStub) ViewInjector2.findView(view, R.id.empty_result_vs)).inflate();
        emptyView.setBackgroundColor(getResources().getColor(R.color.app_bg));
        emptyText = (TextView) ViewInjector2.findView(emptyView, R.id.empty_text);
        // Image loading keeps running during slow scrolls and pauses only while the list is flung.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("搜索文章");
        setSearchHint("请输入关键字");
        // showHistory and showResult read the footer views, so the footer is built before any data
        // is shown.
        initFooter();
        //开始时显示查询历史记录
        showMainView();
        loadData();
        //延时显示键盘
        sendUiMessageDelayed(40020124, null, 500L);
    }

    private void initFooter() {
        View view = View.inflate(this, R.layout.footer_search_info_history, null);
        footerDivider = ViewInjector2.findView(view, R.id.footer_line);
        clearHistoryTv = (TextView) ViewInjector2.findView(view, R.id.clear_hitory_tv);
        listView.addFooterView(view);
        clearHistoryTv.setOnClickListener(new ClearHistoryListener(this));
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Every message, including this one, is also passed on to the base class.
        if (msg.what == 40020124) {
            toggleKeyboard();
        }
        super.handleUiMessage(msg);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        // The cache may hold nothing. onDataLoaded treats a null or empty list as the empty state.
        LinkedList history = (LinkedList) CacheManager.loadObject(SearchArticleActivity.this, "search_article_history");
        HistoryResponse response = new HistoryResponse();
        response.history = history;
        return response;
    }

    @Override
    protected void onDataLoaded(BaseResponse responseResult) {
        // A null response, null list or empty list shows the empty prompt; otherwise the keywords
        // are copied into a new list and shown.
        HistoryResponse typedResult = (HistoryResponse) responseResult;
        if (typedResult == null || typedResult.history == null || typedResult.history.isEmpty()) {
            showEmptyView2();
            return;
        }
        this.history = new LinkedList();
        this.history.addAll(typedResult.history);
        showHistory();
    }

    private void showHistory() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        footerDivider.setVisibility(View.VISIBLE);
        clearHistoryTv.setVisibility(View.VISIBLE);
        // The adapter is built once with the history list present at that moment and then reused;
        // loading more is disabled because history is not paged.
        if (this.historyAdapter == null) {
            historyAdapter = new HistoryAdapter(SearchArticleActivity.this, history);
        }
        listView.setAdapter(historyAdapter);
        listView.setLoadMoreEnabled(false);
    }

    /**
     * Hides the list, shows the prompt and detaches the base class's scroll listener, which
     * showResult attaches again.
     */
    final void showEmptyView2() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        detachScrollListener(listView);
        emptyText.setText("发现更多精彩文章");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.history != null) {
            CacheManager.saveObject(this, history, "search_article_history");
        }
    }

    private class HistoryAdapter extends BaseListAdapter {
        int padding;

        HistoryAdapter(Context context, List history) {
            super(context, history, R.layout.listitem_search_info_history);
            padding = context.getResources().getDimensionPixelSize(R.dimen.card_item_margin);
        }

        /**
         * Fills one keyword row and points its reused click listener at the row's keyword.
         */
        public void bindHistoryItem(View view, String historyItem, int position) {
            HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
            if (holder == null) {
                holder = new HistoryViewHolder();
                ViewInjector2.injectViews(holder, view);
                holder.keywordListener = new KeywordClickListener();
                view.setOnClickListener(holder.keywordListener);
                view.setTag(holder);
            }
            holder.keywordTv.setText(historyItem);
            holder.keywordListener.keyword = historyItem;

            // The first row gets the top-card background and every other row the middle-card one.
            if (position == 0) {
                view.setBackgroundResource(R.drawable.bg_card_top_listitem_selector);
            } else {
                view.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
            }
            // Padding is set after the background, since a background drawable's own padding can
            // replace the view's padding.
            view.setPadding(padding, 0, padding, 0);

            // The divider is hidden only on the last row: with 3 keywords, position 2 gives 2 + 1
            // = 3 and hides it.
            if (getCount() == position + 1) {
                holder.lineDivider.setVisibility(View.GONE);
            } else {
                holder.lineDivider.setVisibility(View.VISIBLE);
            }
        }

        class HistoryViewHolder implements ViewInjector {
            @ViewInjector.InjectView(value = R.id.keyword_tv)
            TextView keywordTv;
            @ViewInjector.InjectView(value = R.id.line_divider)
            View lineDivider;

            KeywordClickListener keywordListener;
        }

        class KeywordClickListener implements View.OnClickListener {
            String keyword;

            @Override
            public void onClick(View v) {
                // Puts the keyword into the search box with the cursor at its end; the search
                // itself is not started here.
                if (keyword != null) {
                    searchEditText.setText(keyword);
                    searchEditText.setSelection(keyword.length());
                }
            }
        }

        @Override
        public void bindView(View view, Object item, int position) {
            bindHistoryItem(view, (String) item, position);
        }
    }

    @Override
    protected BaseResponse fetchSearchResult(String keyword) throws RequestException {
        this.keyword = keyword;
        String URL = ApiUrls.infoListSearchUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("search", keyword);
        return ResultParser.postForResult(URL, params, NewsListResponse.class);
    }

    @Override
    protected void showResult(BaseResponse responseResult) {
        NewsListResponse typedResult = (NewsListResponse) responseResult;
        NewsItem[] searchResultArray = typedResult.getNewsList();
        // No matches shows the empty view with a "try another word" prompt and leaves the previous
        // results list untouched.
        if (searchResultArray == null || searchResultArray.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyText.setText("这个宇宙中搜寻不到，换个词试试");
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        footerDivider.setVisibility(View.GONE);
        clearHistoryTv.setVisibility(View.GONE);
        if (this.results == null) {
            results = new ArrayList();
        } else {
            results.clear();
        }
        Collections.addAll(results, searchResultArray);
        // The adapter and its item click listener are created on the first search only; later
        // searches reuse it with the refilled list.
        if (searchAdapter == null) {
            searchAdapter = new ArticleListAdapter(SearchArticleActivity.this, results);
            searchAdapter.setItemClickListener(new SearchHistoryListener(this));
        }
        listView.setAdapter(searchAdapter);
        listView.setLoadMoreEnabled(false);
        attachScrollListener(listView);
    }

    @Override
    protected void showError(String error) {

    }

    @Override
    protected void refreshResults() {
        // Shows the history list when there is any, otherwise the empty prompt.
        if (this.history == null || history.isEmpty()) {
            showEmptyView2();
        } else {
            showHistory();
        }
    }

    /**
     * Wraps the cached keyword list in a BaseResponse so fetchData can return it.
     */
    private class HistoryResponse extends BaseResponse {
        private static final long serialVersionUID = 7882208417179362093L;
        LinkedList history;
    }
}

/*
 * Lists the users who follow a stock, one page at a time. Message 13056 loads the first page and
 * 13059 loads page + 1. Both reply with 13057 carrying the list, which is appended to the shared
 * users list; a full page of 30 keeps load-more enabled. If the first page fails, the load-failed
 * view is shown (-1). If a later page fails, the list is marked failed and a toast appears
 * (13058). Tapping a row opens UserActivity for that user.
 */
package com.cydavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;
import com.cydavo.app.model.FocusUser;
import com.cydavo.app.model.StockSummary;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.stock.StockApi;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.views.listview.LoadMoreListView;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;

public class StockFocusUserActivity extends ShBaseTitleFragmentActivity {

    private StockSummary stock;

    private LoadMoreListView listView;
    private ListView innerListView;

    private FocusUserAdapter adapter;
    /**
     * This is the same list the adapter displays, so new pages are appended here and the adapter
     * is then notified.
     */
    private ArrayList users = new ArrayList();
    /**
     * Set once a non-empty page has arrived. After that, onRetryClick no longer switches to the
     * loading view.
     */
    private boolean loaded = false;
    /**
     * Counts the non-empty pages received. The next request asks for page + 1; for example, after
     * the first page it asks for page 2.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_focus_user);
        stock = (StockSummary) getIntent().getSerializableExtra("stock");
        initViews();
        setTitleText(R.string.focus_user);
        sendBackgroundMessage(13056);
    }

    private void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.main_view);
        // Pull-to-refresh is turned off on the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new FocusUserRefreshListener(this));

        innerListView = (ListView) listView.getRefreshableView();
        innerListView.setOnItemClickListener(new FocusUserClickListener());
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 13056:
                StockApi api = new StockApi();
                try {
                    // The first page uses the same 13057 path as later pages, so it also
                    // increments page and sets the has-more flag.
                    sendUiMessage(13057, api.getFocusUsers(stock));
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendUiMessage(-1);
                }
                break;
            case 13059:
                StockApi stockApi = new StockApi();
                try {
                    sendUiMessage(13057, stockApi.getFocusUsersPage(stock, page + 1));
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendUiMessage(13058);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case -1:
                showLoadFailedView();
                break;
            case 13057:
                ArrayList result = (ArrayList) msg.obj;
                // page only advances for a non-empty result, so an empty or null reply asks for
                // the same page again next time.
                if (result != null && result.size() > 0) {
                    int pageSize = result.size();
                    page++;
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    // 30 users give true and 12 give false; see isFullPage.
                    boolean hasMoreData = isFullPage(pageSize);
                    listView.setHasMore(hasMoreData);
                    users.addAll(result);
                    // The first batch creates the adapter over users. Later batches only notify
                    // it, since the list is shared.
                    if (adapter == null) {
                        adapter = new FocusUserAdapter(this, users);
                        innerListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    stopRefresh();
                    showContentView();
                    loaded = true;
                } else {
                    stopRefresh();
                    listView.setHasMore(false);
                    // The empty view appears only when nothing has loaded at all. An empty later
                    // page just turns off load-more.
                    if (users.size() == 0) {
                        showEmptyView(R.string.no_data);
                    }
                }
                break;
            case 13058:
                stopRefresh();
                listView.setLoadFailed(true);
                DialogFactory.showToast(this, R.string.network_error);
                break;
            default:
                break;
        }
    }

    /**
     * Ends whichever indicators are active, refresh and load-more, so it is safe to call from
     * every result branch.
     */
    private void stopRefresh() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        if (listView.isLoadingMore()) {
            listView.onLoadMoreComplete();
        }
    }

    // A full page of 30 users means more may follow.
    private boolean isFullPage(int pageSize) {
        return pageSize >= 30;
    }

    @Override
    protected void onRetryClick(View loadingView) {
        if (!loaded) {
            showLoadingView();
        }
        // Removes any pending first-page request before queueing one, so repeated retry taps leave
        // a single request in the queue.
        removeBackgroundMessages(13056);
        sendBackgroundMessage(13056);
    }

    class FocusUserClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // position counts the list's header views, so they are subtracted. With one header,
            // position 1 is user 0. Taps outside the users range, such as on a header, are
            // ignored.
            int realPosition = position - ((ListView) parent).getHeaderViewsCount();
            if (realPosition >= 0 && realPosition <= users.size() - 1) {
                FocusUser user = (FocusUser) users.get(realPosition);
                Intent intent = new Intent(StockFocusUserActivity.this, UserActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }
        }

    }
}

/*
 * Shows the logged-in user's message notifications in a pull list with load-more paging, and lets
 * the user clear them all. Work runs as numbered messages: background handlers call
 * ViewpointService and post a UI message with the outcome, and the UI handler turns that into list
 * updates, toasts or view states. Message 169 fetches the first page, 172 fetches the next page
 * keyed by the time of the last loaded Comment, and 175 acknowledges all tips. The shared response
 * field carries each result from the background handler to the UI handler, while loaded items
 * build up in messages, which backs the adapter.
 */
package com.cydavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.Comment;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.social.ViewpointBundle;
import com.cydavo.app.social.ViewpointDetailNewActivity;
import com.cydavo.app.social.ViewpointService;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.PullLoadMoreNormalListView1;
import com.cydavo.app.views.listview.SwipeListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserMessageNotificationActivity extends ShBaseTitleFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullLoadMoreNormalListView1 pullListView;

    private MessageNotificationAdapter adapter;
    private SwipeListView listView;
    /**
     * Holds every loaded Comment in order. appendMessages adds each page to the end, and both the
     * adapter and the next-page request read it.
     */
    private List messages = new CopyOnWriteArrayList();

    // 网络查询响应
    private ViewpointBundle response;
    /**
     * Logged-in user from LoginUserManager. Its uid keys every request, so loadAccount must run
     * before the first background message.
     */
    private UserProfile2 userInfo;

    /**
     * Clickable load-more area inside footView. setLoadMoreVisible shows or hides it and switches
     * the footer background with it.
     */
    private View loadMoreView;
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);

        // Order matters: initViews creates listView before initFooterViews adds footers to it, and
        // loadAccount sets userInfo before message 169 uses its uid.
        initViews();
        initFooterViews();
        loadAccount();
        showLoadingView();
        sendEmptyBackgroundMessage(169);
    }

    private void loadAccount() {
        userInfo = LoginUserManager
                .getInstance().getLoginUser();
    }

    private void initViews() {
        setActTitle(R.string.message_notification);

        TextView btnClean = (TextView) findView(R.id.title_bar_right_tv);
        btnClean.setText(R.string.message_clean);
        btnClean.setOnClickListener(this);

        pullListView = (PullLoadMoreNormalListView1) findView(R.id.main_view);
        listView = (SwipeListView) pullListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        pullListView.setLoadMoreEnabled(true);
        pullListView.setOnLoadMoreListener(new MessageNotificationLoadMoreListener(this));
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Starts fetching the next page. Without a network only a toast appears; otherwise the
     * load-more footer is hidden, the list's load-more is marked not idle, and message 172 runs in
     * the background.
     */
    final void loadMore() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkError(this);
        } else {
            refreshFooterState(false);

            pullListView.setLoadMoreIdle(false);
            sendEmptyBackgroundMessage(172);
        }
    }

    /**
     * With state true, the footer shows only when the visible row span exceeds the message count:
     * first 0 and last 12 with 10 messages gives 12 > 10, so it shows, while first 0 and last 5
     * hides it. With state false it is always hidden.
     */
    private void refreshFooterState(boolean state) {
        if (state) {
            if ((listView.getLastVisiblePosition() - listView
                    .getFirstVisiblePosition()) > messages.size()) {
                setLoadMoreVisible(true);
            } else {
                setLoadMoreVisible(false);
            }
        } else {
            setLoadMoreVisible(false);
        }
    }

    /**
     * Also sets the adapter's card style to the opposite of visible and refreshes it, so the rows
     * and the footer background change together. Before the first page there is no adapter, and
     * only the footer views change.
     */
    private void setLoadMoreVisible(boolean visible) {
        loadMoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            footView.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
        } else {
            footView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        if (adapter != null) {
            adapter.setCardStyle(!visible);
            adapter.notifyDataSetChanged();
        }
    }

    private void initFooterViews() {
        // The load-more footer is added before the margin footer, so it sits above that margin at
        // the bottom of the list.
        footView = View.inflate(this, R.layout.foot_load_more, null);
        listView.addFooterView(footView);

        loadMoreView = findView(R.id.load_more_fl);
        loadMoreView.setOnClickListener(this);

        View footViewEx = View.inflate(this, R.layout.header_item_margin_value, null);
        // Separate margin views are added as header and footer, so getHeaderViewsCount counts
        // one at the top.
        listView.addHeaderView(footViewEx);
        listView.addFooterView(View.inflate(this, R.layout.header_item_margin_value, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_tv:
                // Clearing is refused when nothing is loaded or there is no network; only
                // otherwise is the confirmation dialog shown.
                if (messages == null || messages.size() == 0) {
                    ToastUtils.showToast(this, R.string.no_message_to_clear);
                } else if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showNetworkError(this);
                } else {
                    confirmClearAll();
                }
                break;
            case R.id.load_more_fl:
                loadMore();
                break;
        }
    }

    private void confirmClearAll() {
        // The confirm button's action is handled by a ClearMessagesClickListener built with this
        // activity.
        ToastUtils.showConfirmDialog(this,
                getString(R.string.confirm_to_clean_all_message),
                new ClearMessagesClickListener(this), false);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        case 169:
            try {
                // Each request replaces response before its UI message is posted, so the UI
                // handler reads the latest request's result.
                response = new ViewpointBundle();
                ViewpointService service = new ViewpointService();
                // No paging parameter is sent for the first page, unlike message 172.
                response = service.getTips(userInfo.uid, null);
                if (response == null || !response.isOk()) {
                    // A null or not-ok response and a RequestException both lead to 171, which
                    // shows the reload view.
                    sendEmptyUiMessage(171);
                } else {
                    sendEmptyUiMessage(170);
                }
            } catch (RequestException e) {
                e.printStackTrace();
                sendEmptyUiMessage(171);
            }
            break;
        case 172:
            try {
                response = new ViewpointBundle();
                ViewpointService service = new ViewpointService();
                LinkedHashMap requestParams = new LinkedHashMap();
                // messages must not be empty here: get(-1) would throw, and the catch below would
                // post -1. The last item's time is sent as the time parameter.
                Comment lastMsg = (Comment) messages.get(messages.size() - 1);
                requestParams.put("time", lastMsg.time);
                response = service.getTips(userInfo.uid, requestParams);
                if (response == null || !response.isOk()) {
                    sendEmptyUiMessage(174);
                } else {
                    sendEmptyUiMessage(173);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendEmptyUiMessage(-1);
            }
            break;
        case 175:
            try {
                response = new ViewpointBundle();
                ViewpointService service = new ViewpointService();
                response = service.ackTips(userInfo.uid, null);
                if (response == null || !response.isOk()) {
                    sendEmptyUiMessage(177);
                } else {
                    sendEmptyUiMessage(176);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendEmptyUiMessage(-1);
            }
            // hideLoadingDlg runs after the outcome is posted, whether the acknowledgement
            // succeeded or failed.
            hideLoadingDlg();
            break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
        // -1 comes from an exception in message 172 or 175. It ends any refresh, resets load-more
        // and re-evaluates the footer.
        case -1:
            ToastUtils.showNetworkError(this);
            if (pullListView.isRefreshing()) {
                pullListView.onRefreshComplete();
                pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

            }
            pullListView.resetLoadMore();
            refreshFooterState(true);
            break;
        case 170:
            // First page: a non-empty list is appended and the main view shown, an empty one shows
            // the empty view, and a null response changes nothing.
            if (response != null) {
                List noticeItems = response.items;
                if (noticeItems != null && noticeItems.size() > 0) {
                    appendMessages(noticeItems);
                    showMainView();
                } else {
                    showEmptyView(R.string.no_more_message);
                }
            }
            break;
        case 171:
            showReloadView();
            break;
        // Next page: items are appended and the footer re-evaluated. An empty page turns load-more
        // off for the rest of this screen and hides the footer.
        case 173:
            if (response != null) {
                List noticeItems = response.items;
                if (noticeItems != null && noticeItems.size() > 0) {
                    appendMessages(noticeItems);

                    refreshFooterState(true);
                } else {
                    ToastUtils.showToast(this, R.string.no_more_message);
                    pullListView.setLoadMoreEnabled(false);
                    refreshFooterState(false);
                }
            } else {
                refreshFooterState(true);
            }
            if (pullListView.isRefreshing()) {
                pullListView.onRefreshComplete();
                pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            pullListView.resetLoadMore();
            break;
        case 174:
            // A server error message is preferred. Without one, or without any response, a generic
            // network error is shown.
            if (response != null) {
                String errorMsg = response.getError();
                if (!TextFormatUtils.isEmptyOrNull(errorMsg)) {
                    ToastUtils.showError(this, errorMsg);
                } else {
                    ToastUtils.showNetworkError(this);
                }
            } else {
                ToastUtils.showNetworkError(this);
            }
            if (pullListView.isRefreshing()) {
                pullListView.onRefreshComplete();
                pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

            }
            pullListView.resetLoadMore();
            refreshFooterState(true);
            break;
        case 176:
            // After the clear succeeds, the toast is shown and the screen closes.
            ToastUtils.showToast(this, R.string.all_message_is_cleaned);
            finish();
            break;
        case 177:
            if (response != null) {
                String errorMsg = response.getError();
                if (!TextFormatUtils.isEmptyOrNull(errorMsg)) {
                    ToastUtils.showError(this, errorMsg);
                } else {
                    ToastUtils.showNetworkError(this);
                }
            } else {
                ToastUtils.showNetworkError(this);
            }
            break;
        }
    }

    @Override
    protected void onReloadClick(View v) {
        super.onReloadClick(v);
        showLoadingView();
        sendEmptyBackgroundMessage(169);
    }

    /**
     * The adapter is created on the first call with the shared messages list, so later calls only
     * add to that list and notify.
     */
    private void appendMessages(List messageItems) {
        if (messageItems.size() > 0)
            messages.addAll(messageItems);
        if (adapter == null) {
            adapter = new MessageNotificationAdapter(this, messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions include the margin header, so with one header, list position 3 maps to
        // messages index 2. The header and the footers fall outside 0..size-1 and are ignored.
        position = position - listView.getHeaderViewsCount();

        if (position >= 0 && position < messages.size()) {
            Intent intent = new Intent(this, ViewpointDetailNewActivity.class);

            intent.putExtra("VIEW_POINT_ID", ((Comment)messages.get(position)).sourceId);
            startActivity(intent);
        }
    }
}

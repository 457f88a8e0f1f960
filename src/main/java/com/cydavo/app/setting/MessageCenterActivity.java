/*
 * A paged message list with date separator rows, plus a title-bar action that clears all messages.
 * The overridden LoadingActivity hooks route first-page and load-more requests to loadFirstPage
 * and loadNextPage, which call SettingApi.getOrderMessages for the logged-in uid. The results are
 * displayed by showFirstPage and appendPage. messageList is a flat list of ListItem rows filled by
 * appendMessages and rendered by MessageCenterAdapter. Clearing runs as background message 34, and
 * its outcome arrives as UI message 35 or 36.
 */
package com.cydavo.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.SystemMessage;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.message.MessageManager;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends LoadingActivity implements View.OnClickListener {

    private View titleBarView;// 导航栏
    private NormalLoadMoreListView listView;
    private MessageCenterAdapter adapter;

    private UserProfile2 account;
    /**
     * Kept in a field so the UI handler for message 36 can read the error text of the last clear
     * request.
     */
    private MessageResponse result;
    /**
     * The rows given to the adapter: loadFirstPage creates the list anew and load-more appends to
     * it, so it must exist before appendMessages runs.
     */
    private List<ListItem> messageList;
    private SettingApi api;
    /**
     * The last page shown; loadNextPage asks for page + 1, and appendPage advances the counter
     * afterwards.
     */
    private int page = 1;

    /** type 0: 日期, type 1: 消息 */
    class ListItem {
        int type;
        Object data;
    }

    @Override
    protected void onDataLoaded(BaseResponse resp) {
        showFirstPage((MessageListData) resp);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse resp) {
        appendPage((MessageListData) resp);
    }

    @Override
    protected boolean isEmptyData(BaseResponse resp) {
        return isEmptyResult((MessageListData) resp);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return loadFirstPage();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return loadNextPage();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarView = inflater.inflate(R.layout.include_title_bar_3, null);
        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.title_bar_height)));
        return titleBarView;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_listview_loadmore, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResId(R.string.message_center);
        listView = (NormalLoadMoreListView) findView(R.id.loadmore_lv);
        // Blank rows with the app_margin height pad the top and bottom of the list; views added to
        // a ListView need AbsListView layout params.
        View v = View.inflate(this, R.layout.header_item_margin_value, null);
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.app_margin)));
        listView.addHeaderView(v);
        View footer = View.inflate(this, R.layout.header_item_margin_value, null);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.app_margin)));
        listView.addFooterView(footer);
        account = LoginUserManager.getInstance().getLoginUser();
        TextView tv = (TextView) findView(R.id.title_bar_right_tv);
        tv.setText(R.string.message_clean);
        tv.setOnClickListener(this);
        api = new SettingApi();
        setNeedsReload(true);
        listView.setLoadMoreListener(new MessageCenterRefreshListener(this));
        UiHelper.setupDoubleTapToTop(this, titleBarView, listView);
    }

    /**
     * 加载下拉数据
     */
    protected MessageListData loadFirstPage() throws RequestException {
        // Always requests page 1. The rows are rebuilt only when that page has messages, so an
        // empty response leaves the previous rows untouched.
        MessageListData result = api.getOrderMessages(account.uid, 1);
        if (!isEmptyResult(result)) {
            messageList = new ArrayList<ListItem>();
            appendMessages(result.list);
        }
        return result;
    }

    protected boolean isEmptyResult(MessageListData result) {
        return result == null || result.list == null || result.list.isEmpty();
    }

    /**
     * 显示下拉数据
     */
    protected void showFirstPage(MessageListData result) {
        // For a non-empty page, a new adapter replaces the old one, page resets to 1, and
        // load-more is re-enabled and scheduled.
        if (!isEmptyResult(result)) {
            adapter = new MessageCenterAdapter(this, messageList);
            page = 1;
            listView.setAdapter(adapter);
            listView.setLoadMoreEnabled(true);
            listView.scheduleLoadMore();
        }
    }

    /**
     * 加载上拉数据
     */
    protected MessageListData loadNextPage() throws RequestException {
        return api.getOrderMessages(account.uid, page + 1);
    }

    /**
     * 显示上拉数据
     */
    protected void appendPage(MessageListData result) {
        // An empty page turns load-more off, but page advances in both branches; for example,
        // after page 3 comes back empty, page becomes 4 and load-more stays disabled.
        if (!isEmptyResult(result)) {
            appendMessages(result.list);
            listView.setLoadMoreEnabled(true);
            adapter.notifyDataSetChanged();
            listView.scheduleLoadMore();
        } else {
            listView.setLoadMoreEnabled(false);
        }
        page++;
    }

    @Override
    protected void onLoadMoreError() {
        listView.setLoadMoreIdle(true);
        ToastUtils.showToastMessage(this, R.string.loadmore_failed);
    }

    /**
     * Walks the new messages in order and adds a date row before each message whose createdAt does
     * not contain the current date string. The starting date is taken from the last existing row
     * only when the list has more than one row and that row is a message. For example, two
     * messages from one day produce a date row and two message rows, and a third message from
     * another day adds a second date row.
     */
    private void appendMessages(List<SystemMessage> list) {
        int size = messageList.size();
        String lastTimestamp = null;
        if (size > 1) {
            ListItem item = messageList.get(size - 1);
            if (item.data instanceof SystemMessage) {
                lastTimestamp = DateUtils.formatDate(((SystemMessage) item.data).createdAt);
            }
        }
        for (SystemMessage message : list) {
            // The test is a substring match of the raw createdAt against the formatted date, so a
            // new date row is skipped only when formatDate's output appears inside createdAt.
            if (lastTimestamp == null || !message.createdAt.contains(lastTimestamp)) {
                lastTimestamp = DateUtils.formatDate(message.createdAt);
                ListItem item = new ListItem();
                item.type = 0;
                item.data = lastTimestamp;
                messageList.add(item);
            }
            ListItem item = new ListItem();
            item.type = 1;
            item.data = message;
            messageList.add(item);
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {

        switch (msg.what) {
            // Calls SettingApi.unbindDevice for the user. An ok response clears the unread badge
            // and then signals 35; any other response, or any exception, signals 36.
            case 34:

                try {
                    result = new MessageResponse();
                    result = new SettingApi().unbindDevice(account.uid);
                    if (result != null && result.isOk()) {
                        MessageManager.getInstance().clearUnreadBadge();
                        sendEmptyUiMessage(35);
                    } else {
                        sendEmptyUiMessage(36);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(36);
                }
                // Runs after every outcome, including the exception path.
                hideLoadingDlg();
                break;
            default:
                super.handleBackgroundMessage(msg);
                break;
        }

    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 35:
                ToastUtils.showToast(MessageCenterActivity.this, R.string.all_message_is_cleaned);
                // Reports RESULT_OK to the starting activity before this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            case 36:
                // Prefers the server's error text; with no response or a blank error, the generic
                // dialog is shown instead.
                if (result != null) {
                    String errorDesc = result.getError();
                    if (!TextFormatUtils.isEmptyOrNull(errorDesc)) {
                        ToastUtils.showToastText((Context) MessageCenterActivity.this, errorDesc);
                    } else {
                        ToastUtils.showDialog((Context) MessageCenterActivity.this);
                    }
                } else {
                    ToastUtils.showDialog((Context) MessageCenterActivity.this);
                }

                break;
            default:
                super.handleUiMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_tv:
                // A null adapter means no page with rows was ever shown, so there is nothing to
                // clear.
                if (adapter == null) {
                    ToastUtils.showToast(MessageCenterActivity.this, R.string.no_message_to_clear);
                } else if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showDialog((Context) MessageCenterActivity.this);
                } else {
                    // 清理消息
                    confirmClearAll();
                }
                break;
        }
    }

    private void confirmClearAll() {
        // The confirmation result goes to MessageCenterClearListener, which is bound to this
        // activity.
        ToastUtils.showConfirmDialog(MessageCenterActivity.this, UiHelper.getString3(R.string.confirm_to_del_all_message),
                new MessageCenterClearListener(MessageCenterActivity.this), false);
    }

}

/*
 * Shows a pull-to-refresh, pageable list of statuses whose source is chosen by the "list_type"
 * extra. The base class drives loading through fetchData, fetchRefreshData and fetchMoreData and
 * their success hooks. All three fetches go through requestPage, which picks a ViewpointService
 * call by listType and pre-formats each status. The bundle's title serves as the cursor for the
 * next page. Delete and like requests run as background messages 121 and 226 and report back as UI
 * messages. Edit results from screens opened with request code 1 pass through message 227 for
 * background formatting, then 228 to handleEditResult, which patches dataList at pendingPosition.
 */
package com.cydavo.app.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 显示观点消息列表
 */
public class ViewPointListActivity extends SwipeRefreshActivity implements
        ViewpointAdapter.ViewpointItemListener, ViewpointAdapter.DeleteListener,
        ViewpointAdapter.LikeListener {
    // 列表类型
    class ListTypes {
        /**
         * Values of the "list_type" extra; createMainView falls back to TRADE_HISTORY when it is
         * absent.
         */
        static final int TRADE_HISTORY = 1; // 他的观点
        static final int TRACE = 0; // 操作记录
        static final int MY_COMMENT = 2; // 评论列表
        static final int STOCK = 3; // 股票列表
        static final int TOPICS = 4; // 话题列表
        static final int AT_ME = 5; // @我的观点
        static final int FOLLOW_USERS = 6; // 关注的用户的观点
    }

    private UserProfile2 currentUser; // 当前用户
    /**
     * 当前观点所有人的用户资料（即为观点或者操作记录的创建者对象）.
     */
    private UserProfile2 userInfo;
    private int listType;
    private ViewpointAdapter adapter;
    private ViewpointService viewPointApi; // 微博操作的api

    private ImageView titleRightButton; // 标题右侧按钮
    private boolean canWrite = false; // 用户是否可以发表观点

    /**
     * 要查询的其他的话题的标题
     */
    String topicSymbol;

    /**
     * 股票信息对象
     */
    MarketInfo stock;

    NormalLoadMoreListView listView; // 观点列表
    private View titleBarView;

    /**
     * Row last passed to onLikeChanged; handleEditResult applies delete, comment and like results
     * to this row.
     */
    int pendingPosition;
    private boolean loading;
    /**
     * Created on the first showResults call and null before it; each structural change is followed
     * by notifyDataSetChanged.
     */
    LinkedList dataList; // 返回的数据列表
    /**
     * Cursor for the next page, taken from the title field of the last loaded bundle;
     * requestMoreData passes it to requestPage.
     */
    private String lastPageId;

    @Override
    protected void onDataLoaded(BaseResponse result) {
        onFirstPageLoaded((ViewpointBundle) result);
    }

    @Override
    protected boolean isEmptyData(BaseResponse result) {
        return isEmptyResult((ViewpointBundle) result);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        // Initial and refresh loads both ask for the first page by passing a null cursor to
        // requestPage.
        return requestInitialData();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return requestRefreshData();
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        // Continues from lastPageId.
        return requestMoreData();
    }

    @Override
    protected void onRefreshSuccess(BaseResponse result) {
        onRefreshLoaded((ViewpointBundle) result);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse result) {
        onMorePageLoaded((ViewpointBundle) result);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without a parent, so its layout params are set by hand to full
        // width and the title bar height.
        titleBarView = inflater.inflate(R.layout.include_title_bar, null);
        titleBarView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(R.dimen.title_bar_height)));

        return titleBarView;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.listview_loadmore, container, false);
        this.listView = (NormalLoadMoreListView) ViewInjector2.findView(mainView,
                R.id.pull_refresh_list);
        initListView();
        viewPointApi = new ViewpointService();
        // listType is set here, and onCreate reads it after super.onCreate returns, so this method
        // must have run by then.
        listType = getIntent().getIntExtra("list_type", ListTypes.TRADE_HISTORY);
        return mainView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBarView and listView must already exist, since createHeaderView and createMainView
        // assign them.
        UiHelper.setupDoubleTapToTop(this, titleBarView, listView);
        // 根据列表类型确定显示不同的信息
        if (listType == ListTypes.STOCK) {
            // 现在添加撰写观点按钮
            canWrite = true;
            // STOCK lists need the "stock" extra; requestPage reads stock.symbol.
            stock = (MarketInfo) getIntent().getSerializableExtra("stock");
            setTitleResId(R.string.stock_viewpoint);
            titleRightButton = (ImageView) findView(R.id.title_bar_right_iv);
            titleRightButton.setImageResource(R.drawable.iv_write_selector);
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setOnClickListener(new WriteViewPointClickListener(this));
            startLoading();
        } else if (listType == ListTypes.TOPICS) {
            canWrite = true;
            topicSymbol = getIntent().getStringExtra("topic_symbol");
            setTitleText(topicSymbol);
            titleRightButton = (ImageView) findView(R.id.title_bar_right_iv);
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setImageResource(R.drawable.iv_write_selector);
            titleRightButton.setOnClickListener(new TopicWriteClickListener(this));
            startLoading();
        } else if (listType == ListTypes.TRADE_HISTORY) {
            userInfo = (UserProfile2) getIntent().getSerializableExtra("user");
            // TRADE_HISTORY requires a non-null "user" extra, because its nickname and uid are
            // read without a null check.
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                setTitleText(String.format(getString(R.string.whose_viewpoint),
                        userInfo.nickname));
            }
            currentUser = LoginUserManager.getInstance().getLoginUser();
            // The write button is shown only when the listed user's uid equals the logged-in
            // user's uid.
            if (currentUser.uid == userInfo.uid) {// 允许发表,如果是自己的列表
                canWrite = true;
                titleRightButton = (ImageView) findView(R.id.title_bar_right_iv);
                titleRightButton.setVisibility(View.VISIBLE);
                titleRightButton.setImageResource(R.drawable.iv_write_selector);
                titleRightButton.setOnClickListener(new PublishClickListener(this));
            }
        } else if (listType == ListTypes.TRACE) {
            // TRACE needs the "user" extra to be present; otherwise userInfo stays null and the
            // load at the end of onCreate never starts.
            userInfo = (UserProfile2) getIntent().getSerializableExtra("user");
            setTitleResId(R.string.trade_trace);
        } else if (listType == ListTypes.MY_COMMENT) {
            userInfo = LoginUserManager.getInstance().getLoginUser();
            setTitleResId(R.string.comments_about_me);
        } else if (listType == ListTypes.AT_ME) {
            currentUser = LoginUserManager.getInstance().getLoginUser();
            setTitleResId(R.string.at_me_viewpoints);
            startLoading();
        } else if (listType == ListTypes.FOLLOW_USERS) {
            setTitleResId(R.string.follow_users);
            currentUser = LoginUserManager.getInstance().getLoginUser();
            startLoading();
        }
        // TRADE_HISTORY, TRACE and MY_COMMENT start loading here once userInfo is set; the other
        // branches already called startLoading and leave userInfo null, so nothing loads twice.
        if (userInfo != null) {
            startLoading();
        }
    }

    private void startLoading() {
        showLoadingView(); // 显示加载界面
        loadData();
    }

    private void initListView() {
        int padding = getResources().getDimensionPixelSize(R.dimen.app_padding);
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.listitem_divider_height);
        listView.setPadding(padding, 0, padding, 0);
        listView.setDividerHeight(dividerHeight);

        // 列表顶部留一点空白
        View headerDummy = new View(this);
        // The spacer header adds one header row to the list.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(R.dimen.app_padding));
        headerDummy.setLayoutParams(lp);
        listView.addHeaderView(headerDummy);

        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
        // is flinging.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true));
        listView.setLoadMoreListener(new ViewPointLoadMoreListener(this));

        // 绑定点击事件
        listView.setOnItemClickListener(new ViewPointItemClickListener(this));
    }

    protected void startEditActivity(Intent intent) {
        // Request code 1 is the only one onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
            // message.obj carries the row index. A request exception posts -1 for the network
            // toast; any other failure, such as a bad index or cast, posts 123.
            case 121: // 删除观点
                try {
                    int pos = (Integer) message.obj;
                    Status status = (Status) dataList.get(pos);
                    if (viewPointApi.removeOpinion(status.timelineId).isOk()) { // 删除微博成功.
                        // On success only the index is passed on; the UI side broadcasts the
                        // change and does not remove the row itself.
                        sendUiMessage(122, pos);
                    } else {
                        sendEmptyUiMessage(123);
                    }
                } catch (RequestException e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                } catch (Exception e) {
                    sendEmptyUiMessage(123);
                    e.printStackTrace();
                }
                break;
            case 226: // 点赞或取消
                try {
                    // Position arrives in arg1 and the new like state in obj, as packed by
                    // onLikeChanged.
                    int pos = Integer.valueOf(message.arg1);
                    boolean isPraise = (Boolean) message.obj;
                    Status status = (Status) dataList.get(pos);
                    if (viewPointApi.setViewpointLiked(
                            status.timelineId, status.writer.uid, isPraise).isOk()) { // 操作成功.
                        // Both outcomes carry the row index, and the UI side unlocks the like
                        // control in either case.
                        sendUiMessage(211, pos);
                    } else {
                        sendUiMessage(212, pos);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(212);
                }
                break;
            case 227:// 更新字符串显示
                // Text formatting runs here, off the UI message path, before the same intent goes
                // on as message 228.
                Intent intent = (Intent) message.obj;
                Status status = (Status) intent
                        .getSerializableExtra("result_ok_timeline");
                ViewPointTextHelper.formatViewPoint(this, status);
                sendUiMessage(228, intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case -1:
                // -1 can come from a failed like request, so the adapter's like lock is released
                // here as well.
                ToastUtils.showNetworkError(this);
                adapter.resetLikeLock();
                break;
            case 122: // 删除成功，广播通知
                int pos = (Integer) msg.obj;
                // The broadcast carries edit_type 1 and the deleted status, which matches the
                // delete case of handleEditResult.
                Intent intent = new Intent("com.cydavo.action.edit_viewpoint");
                intent.putExtra("edit_type", 1);
                intent.putExtra("result_ok_timeline", (Serializable) dataList.get(pos));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case 123:
                ToastUtils.showTextRes(this, R.string.del_fail);
                break;
            case 211:
            case 212:
                adapter.resetLikeLock();
                break;
            case 228:// 接收编辑成功的结果
                handleEditResult((Intent) msg.obj);
                break;
            default:
                break;
        }
        // Cleared after every UI message, whatever its type.
        loading = false;
    }

    @Override
    public void onLikeChanged(int position, boolean isPraise) {
        Message msg = new Message();
        msg.what = 226;
        msg.obj = isPraise;
        msg.arg1 = position;
        sendBackgroundMessage(msg);
        // Recorded so a later edit result lands on the row that was liked.
        pendingPosition = position;
    }

    protected void removeItem(int position) {
        dataList.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void handleEditResult(Intent intent) {
        // Edit results are ignored while a load is running or before the first load has finished.
        if (!loadingInProgress && dataLoaded) {
            if (intent != null && intent instanceof Intent) {
                int editType = intent.getIntExtra("edit_type", 0);
                Status result = (Status) intent
                        .getSerializableExtra("result_ok_timeline");
                switch (editType) {
                    case 1: // 删除
                        removeItem(pendingPosition);
                        break;
                    case 2: // 评论
                        // AT_ME lists keep their row unchanged when a comment result arrives.
                        if (listType != ListTypes.AT_ME) {
                            dataList.set(pendingPosition, result);
                            adapter.bindReviews(result, pendingPosition);
                        }
                        break;
                    case 3: // 点赞
                        // The row is replaced with the returned status, and then only the like
                        // area is rebound.
                        dataList.set(pendingPosition, result);
                        adapter.bindPraise(result, pendingPosition);
                        break;
                    case 4: // 发表
                        if (canWrite) {
                            // Before any page has been shown there is no adapter or list to insert
                            // into, so a full refresh is done instead.
                            if (adapter == null) {
                                refreshData();
                                break;
                            }
                            // New posts go to the top of the list.
                            dataList.addFirst(result);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A null intent falls back to a full refresh.
                refreshData();
            }
        }
    }

    protected ViewpointBundle requestInitialData() throws RequestException {
        return requestPage(null);
    }

    protected boolean isEmptyResult(ViewpointBundle result) {
        // Empty means a null bundle, a null array or a zero-length array.
        return result == null || result.viewpoints == null || result.viewpoints.length == 0;
    }

    protected void onFirstPageLoaded(ViewpointBundle result) {
        // result must be non-null because its title is read before the empty check; an empty title
        // keeps the previous cursor.
        if (!TextUtils.isEmpty(result.title)) {
            this.lastPageId = result.title;
        }
        if (!isEmptyResult(result)) {
            showResults(result);
            // Load-more is enabled only when the first page actually holds items.
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
    }

    protected ViewpointBundle requestRefreshData() throws RequestException {
        return requestPage(null);
    }

    private ViewpointBundle requestPage(String pageId) throws RequestException {
        ViewpointBundle result = null;
        // Each list type maps to one service call, all taking the same page cursor; an unmatched
        // type leaves result null.
        if (listType == ListTypes.TRACE) { // 操作记录
            result = viewPointApi.getViewpointsBefore(userInfo.uid, pageId);
        } else if (listType == ListTypes.TRADE_HISTORY) { // 观点列表
            result = viewPointApi.getViewpointsAfter(userInfo.uid, pageId);
        } else if (listType == ListTypes.MY_COMMENT) { // 评论列表
            result = viewPointApi.getCommentList(userInfo.uid, pageId);
        } else if (listType == ListTypes.STOCK) { // 股票
            result = viewPointApi.getUserViewpoints(stock.symbol, "10", pageId);
        } else if (listType == ListTypes.TOPICS) {
            result = viewPointApi.getViewpointsByTopic(topicSymbol, pageId);
        } else if (listType == ListTypes.AT_ME) {
            result = viewPointApi.getFollowingViewpoints(currentUser.uid, pageId);
        } else if (listType == ListTypes.FOLLOW_USERS) {
            result = viewPointApi.getViewpointsAt(currentUser.uid, pageId);
        }
        // Statuses are formatted before the bundle is returned, so the success hooks receive
        // ready-to-show text.
        cacheResults(result);
        return result;
    }

    protected void onRefreshLoaded(ViewpointBundle result) {
        // Calls the base implementation directly; calling the onRefreshSuccess override would
        // route back here and loop.
        super.onRefreshSuccess(result);
        if (!TextUtils.isEmpty(result.title)) {
            this.lastPageId = result.title;
        }
        if (!isEmptyResult(result)) {
            // Clearing first makes showResults replace the list rather than append to it; an empty
            // refresh keeps the old rows.
            if (dataList != null && !dataList.isEmpty()) {
                dataList.clear();
            }
            showResults(result);
            listView.setLoadMoreEnabled(true);
        } else {
            listView.setLoadMoreEnabled(false);
        }
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        ToastUtils.showTextRes(this, R.string.refresh_failed);
    }

    protected ViewpointBundle requestMoreData() throws RequestException {
        return requestPage(lastPageId);
    }

    protected void onMorePageLoaded(ViewpointBundle result) {
        // An empty page ends paging by turning load-more off.
        if (isEmptyResult(result)) {
            listView.setLoadMoreEnabled(false);
        } else {
            // The new page's title becomes the cursor for the next page, and its items are
            // appended after the existing rows.
            this.lastPageId = result.title;
            dataList.addAll(Arrays.asList(result.viewpoints));
            adapter.notifyDataSetChanged();
            listView.setLoadMoreEnabled(true);
            listView.scheduleLoadMore();
        }
    }

    @Override
    protected void onLoadMoreError() {
        // Puts the footer back to its idle label rather than showing an error.
        listView.setLoadMoreIdle(true);
    }

    private void cacheResults(ViewpointBundle result) {
        if (!isEmptyResult(result)) {
            // Formats each status in place; empty bundles are skipped.
            for (Status status : result.viewpoints) {
                ViewPointTextHelper.formatViewPoint(this, status);
            }
        }
    }

    private void showResults(ViewpointBundle result) {
        // The first call builds the list and adapter, and later calls only append. Comment lists
        // use COMMENT_TYPE and register none of the like, item or delete listeners; the other
        // types register this activity for all three.
        if (adapter == null) {
            dataList = new LinkedList();
            dataList.addAll(Arrays.asList(result.viewpoints));
            if (listType == ListTypes.MY_COMMENT) {
                adapter = new ViewpointAdapter(this, listView, dataList, ViewpointAdapter.COMMENT_TYPE);
            } else {
                adapter = new ViewpointAdapter(this, listView, dataList, ViewpointAdapter.VIEWPOINT_TYPE);
                adapter.setLikeListener(this);
                adapter.setItemListener(this);
                adapter.setDeleteListener(this);
            }
            listView.setAdapter(adapter);
        } else {
            dataList.addAll(Arrays.asList(result.viewpoints));
            adapter.notifyDataSetChanged();
        }
        listView.scheduleLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            // Comment lists ignore edit results; the others send the returned intent through
            // background message 227 for formatting.
            if (listType != ListTypes.MY_COMMENT) {
                sendBackgroundMessage(227, data);
            }
        }
    }

    @Override
    public void onDelete(int pos) {
        // The status goes to the write screen under "FORWARD_TIMELINE". Because startActivity is
        // used instead of startEditActivity, no result comes back through onActivityResult.
        Status timeLine = (Status) dataList.get(pos);
        Intent intent = new Intent(this, ViewpointWriteActivity.class);
        intent.putExtra("FORWARD_TIMELINE", timeLine);
        startActivity(intent);
    }
}

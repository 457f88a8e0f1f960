/*
 * Shows a live channel's viewpoint list, loaded page by page through the LoadMoreListActivity
 * base, with a header strip of hot viewpoints and a title-bar button whose role depends on whether
 * the logged-in user is the channel's anchor. Network work (liking, deleting, toggling push,
 * formatting a returned viewpoint) runs in handleBackgroundMessage, which reports back with
 * numeric codes that handleUiMessage turns into adapter updates, toasts or broadcasts. The channel
 * object is shared state: page-one results overwrite its name, anchor and push flag, and
 * togglePush overwrites its push flag, after which updateRightButton must run to keep the button
 * in step. selectedPosition records the row last opened, liked or commented on, so results coming
 * back from other screens can be applied to that row.
 */
package com.cydavo.app.social.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.LoadMoreListActivity;
import com.cydavo.app.base.OnDoubleClickListener;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.PushSwitchResult;
import com.cydavo.app.entry.ChannelInfo;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.social.ViewpointWriteActivity;
import com.cydavo.app.social.ViewpointApi;
import com.cydavo.app.social.ViewPointTextHelper;
import com.cydavo.app.social.ViewpointDetailNewActivity;
import com.cydavo.app.social.ViewpointListAdapter;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ParamUtils;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ViewFinder;
import com.cydavo.app.utils.ClickGuard;
import com.cydavo.app.utils.DialogUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ChannelOpinionListActivity extends LoadMoreListActivity implements View.OnClickListener,
        OnDoubleClickListener, ViewpointListAdapter.ViewpointLikeListener, ViewpointListAdapter.CommentClickListener {

    /**
     * Read once in onCreate; its uid is compared with the channel anchor's uid to decide isAnchor.
     */
    protected UserProfile2 currentUser;
    /**
     * While true, list item clicks are ignored and a newly written viewpoint makes
     * handleEditResult set the adapter again before prepending.
     */
    protected boolean headerAttached = false;

    /**
     * Raw list of Status backing the adapter, created on the first non-empty page one; every
     * change to it is followed by notifyDataSetChanged, and positions in messages index it with
     * list headers excluded.
     */
    protected LinkedList viewPoints;
    protected ViewpointListAdapter adapter;
    private LinearLayout hotContainer;
    private Space headerSpace;

    /**
     * Paging cursor copied from result.lastTime and passed to the loader for every page after the
     * first.
     */
    private String lastId;

    /**
     * Index into viewPoints, set by comment, like and item clicks, that handleEditResult checks
     * and then updates.
     */
    private int selectedPosition; // 选中的item
    /**
     * Set when an edit result cannot be matched to the selected row, and consumed once by
     * onResume.
     */
    private boolean needRefresh; // 是否需要刷新页面
    /**
     * Mirrors the stored preference, so the statement dialog appears only while that preference is
     * unset.
     */
    private boolean statementShown;
    private ChannelInfo channel;
    private boolean isAnchor;
    private ImageView rightButton;
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login user must be known before updateAnchorFlag runs below.
        currentUser = LoginUserManager.getInstance().getLoginUser();
        Serializable data = getIntent().getSerializableExtra("live_channel");
        if (data instanceof ChannelInfo)
            channel = (ChannelInfo) data;
        // Without a ChannelInfo extra the activity still calls super.onCreate, which builds the
        // views with no channel, and then finishes without loading.
        if (channel == null) {// 需要channel
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // isAnchor is set before super.onCreate because building the list calls
            // updateRightButton, which reads it.
            updateAnchorFlag();
            super.onCreate(savedInstanceState);
            statementShown = AppPrefs.getPrefs().isLiveStatementShown();
            setTitleText(channel.name);
            loadData();
        }
    }

    private void updateAnchorFlag() {
        UserProfile2 anchor = channel.getAnchor();
        // For example, an anchor uid of 42 and a login uid of 42 give true; a channel without an
        // anchor always gives false.
        isAnchor = anchor != null && anchor.uid == currentUser.uid;

    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, inflate attaches the layout and returns the container itself,
        // so titleBar is that container and the right button is looked up inside it.
        titleBar = inflater.inflate(R.layout.include_title_bar, container);
        rightButton = ViewFinder.find(titleBar, R.id.title_bar_right_iv);
        rightButton.setOnClickListener(this);
        return titleBar;
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        // rightButton is set in createHeaderView, so this relies on the title bar being created
        // before the list view.
        updateRightButton();

        // The onDoubleClick method below scrolls the list back to the top.
        ClickGuard.setupDoubleClick(this, titleBar, listView);

        // Added as a list header, so list positions are shifted by getHeaderViewsCount in
        // onListItemClick; showResult hides or fills its hot container and space.
        View headerView = View.inflate(this, R.layout.header_socail_index, null);
        hotContainer = (LinearLayout) ViewFinder.find(headerView, R.id.hot_viewpoints);
        headerSpace = (Space) ViewFinder.find(headerView, R.id.space);
        listView.addHeaderView(headerView);

        ClickGuard.initListView(listView);
    }

    /**
     * Anchors get the write icon; other users get the alert icon, normal when push is on and
     * pressed when it is off.
     */
    private void updateRightButton() {
        if (isAnchor) {
            rightButton.setImageResource(R.drawable.iv_write_selector);
        } else {
            if (channel != null && channel.pushEnabled) {
                rightButton.setImageResource(R.drawable.iv_alert_normal);
            } else {
                rightButton.setImageResource(R.drawable.iv_alert_pressed);
            }
        }
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before refreshing so one pending request causes one refresh.
            needRefresh = false;
            refreshData();
        }
    }

    @Override
    protected ViewPointListResult loadPage(int page) throws RequestException {
        // Page 1 starts with no cursor; later pages continue from the lastId recorded in
        // onPageLoaded.
        return page == 1 ? fetchViewPoints((String) null) : fetchViewPoints(lastId);
    }

    private ViewPointListResult fetchViewPoints(String lastId) throws RequestException {
        // Each viewpoint is formatted here, before returning, so the result reaching onPageLoaded
        // is ready to display.
        ViewPointListResult result = ViewpointLoader.loadViewPoints(channel.id, lastId);
        cacheViewPoints(result);
        return result;
    }

    /**
     * A null result or a null array is skipped; both the top list and the regular list are
     * formatted.
     */
    private void cacheViewPoints(ViewPointListResult result) {
        if (result != null) {
            if (result.topViewpoints != null) {
                for (Status viewPoint : result.topViewpoints) {
                    ViewPointTextHelper.formatViewPoint((Context) this, viewPoint);
                }
            }
            if (result.viewpointList != null) {
                for (Status viewPoint : result.viewpointList) {
                    ViewPointTextHelper.formatViewPoint((Context) this, viewPoint);
                }
            }
        }
    }

    @Override
    protected void onPageLoaded(int page, BaseResponse response) {
        ViewPointListResult result = (ViewPointListResult) response;
        // An empty or failed first page leaves the current list, header and lastId unchanged.
        if (page == 1) {
            if (!isEmptyData(result)) {
                lastId = result.lastTime;
                showResult(result);
                if (!statementShown) {
                    statementShown = true;
                    AppPrefs.getPrefs().setLiveStatementShown(true);
                    showStatement();
                }
            }
        } else {
            // Later pages are appended without an emptiness check, so result and result.viewpointList
            // are assumed non-null here.
            lastId = result.lastTime;
            // Later pages are appended after the rows already shown.
            viewPoints.addAll(Arrays.asList(result.viewpointList));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        ViewPointListResult result = (ViewPointListResult) response;
        // A failed result, a null list and a zero-length list all count as empty.
        return isFailedResult(result) || result.getViewpointList() == null || result.getViewpointList().length == 0;
    }

    @Override
    protected boolean isLastPage(BaseResponse response) {
        // Any empty or failed page ends paging, so only pages with at least one item let loading
        // continue.
        return isEmptyData(response);
    }

    protected boolean isFailedResult(ViewPointListResult result) {
        return result == null || !result.isSuccess();
    }

    private void showResult(ViewPointListResult result) {
        // With no top viewpoints the header strip is hidden; otherwise it is cleared and rebuilt,
        // so a refresh never duplicates hot items.
        if (result.topViewpoints == null || result.topViewpoints.length == 0) {
            hotContainer.setVisibility(View.GONE);
            headerSpace.setVisibility(View.GONE);
        } else {
            hotContainer.removeAllViews();
            hotContainer.setVisibility(View.VISIBLE);
            headerSpace.setVisibility(View.VISIBLE);
            for (Status viewPoint : result.topViewpoints) {
                addHotViewPoint(viewPoint);
            }
        }

        // Merging rules: the push flag is always taken, the name only when non-empty, the anchor
        // only when its uid is nonzero, and an existing anchor object keeps its identity with just
        // its uid replaced; the flag and button are then recomputed.
        if (result.getChannel() != null) {
            ChannelInfo newChannel = result.getChannel();
            channel.pushEnabled = newChannel.pushEnabled;
            if (!StringUtils.isEmpty(newChannel.name)) {
                channel.name = newChannel.name;
            }
            UserProfile2 anchor = newChannel.getAnchor();
            if (anchor != null && anchor.uid != 0L) {
                UserProfile2 uf = channel.getAnchor();
                if (uf == null) {
                    channel.setAnchor(anchor);
                } else {
                    uf.setUid(anchor.uid);
                }
            }
            updateAnchorFlag();
            updateRightButton();
        }
        if (result.viewpointList != null) {
            // The first non-empty page creates the list and adapter; later page-one loads replace
            // the contents of the same list, which the adapter keeps referencing.
            if (adapter == null) {
                viewPoints = new LinkedList<Status>();
                viewPoints.addAll(Arrays.asList(result.viewpointList));
                adapter = new ViewpointListAdapter(this, viewPoints);
                adapter.setCommentListener((ViewpointListAdapter.CommentClickListener) this);
                adapter.setLikeListener((ViewpointListAdapter.ViewpointLikeListener) this);
                setAdapter(adapter);
            } else {
                viewPoints.clear();
                viewPoints.addAll(Arrays.asList(result.viewpointList));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each hot item gets its own click listener holding that item's viewpoint.
     */
    private void addHotViewPoint(Status viewPoint) {
        View contentView = View.inflate(this, R.layout.item_viewpoint_hot, null);
        TextView tvContent = ViewFinder.find(contentView, R.id.up_title_tv);
        tvContent.setText(viewPoint.title);
        hotContainer.addView(contentView);
        contentView.setOnClickListener(new HotViewPointClickListener(this, viewPoint));
    }

    private void showStatement() {
        DialogUtils.showDialog(this, getString(R.string.statment), getString(R.string.live_statment), null, false);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // Runs off the UI thread and answers through sendUiMessage or sendEmptyUiMessage with the
        // codes handled in handleUiMessage.
        switch (msg.what) {
        // 点赞或取消点赞
            case 226: {
                try {
                    boolean praise = (Boolean) msg.obj;
                    int position = msg.arg1;
                    // arg1 carries the position and obj the like state set in onLikeChanged.
                    Status viewPoint = (Status) viewPoints.get(position);
                    new ViewpointApi().likeViewpoint(viewPoint.timelineId, viewPoint.writer.uid, praise);
                    // 211 on success also ends the adapter's pending praise state.
                    sendUiMessage(211, position);
                } catch (RequestException e) {
                    e.printStackTrace();
                    // -1 is reported for network failures, followed by 212, so every outcome ends
                    // the adapter's pending praise state.
                    sendEmptyUiMessage(-1);
                    sendEmptyUiMessage(212);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure, such as a bad position, only ends the pending state.
                    sendEmptyUiMessage(212);
                }
            }
                break;
            case 227: {
                // A viewpoint returned by the write or detail screen is formatted here, off the UI
                // thread, then handed back as 228 to handleEditResult.
                Intent data = (Intent) msg.obj;
                Status retViewpoint = (Status) data.getSerializableExtra("result_ok_timeline");
                ViewPointTextHelper.formatViewPoint((Context) this, retViewpoint);
                sendUiMessage(228, data);
            }
                break;
            case 121: {
                try {
                    // obj carries the row position; success reports 122, a request failure -1 and
                    // any other failure 123.
                    int position = (Integer) msg.obj;
                    Status viewPoint = (Status) viewPoints.get(position);
                    new ViewpointApi().deleteViewpoint(viewPoint.timelineId);
                    sendUiMessage(122, position);
                } catch (RequestException e) {
                    sendEmptyUiMessage(-1);
                    e.printStackTrace();
                } catch (Exception e) {
                    sendEmptyUiMessage(123);
                    e.printStackTrace();
                }
                break;
            }
            case 4303001: {
                togglePush();
            }
                break;
            default:
                super.handleBackgroundMessage(msg);
                break;
        }
    }

    private void togglePush() {
        // Requests the opposite of the current flag: with push on, is_push is built from false.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("channel_id", channel.id);
        params.put("is_push", ParamUtils.fromBoolean(!channel.pushEnabled));
        try {
            PushSwitchResult result = ResultParser.postForResult(ApiUrls.channelPush(), params,
                    PushSwitchResult.class, true);
            // Only a successful reply overwrites the channel flag, using the server's value; a
            // failed reply or exception leaves it unchanged and reports 4303003.
            if (result != null && result.isSuccess()) {
                channel.pushEnabled = result.pushEnabled;
                sendEmptyUiMessage(4303002);
            } else {
                sendEmptyUiMessage(4303003);
            }
        } catch (RequestException e) {
            e.printStackTrace();
            sendEmptyUiMessage(4303003);
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 211:
            case 212: {
                // Success and failure of a like both clear the adapter's busy state so another
                // like can start.
                adapter.resetLikeBusy();
            }
                break;
            case 122: {
                int position = (Integer) msg.obj;
                // Announces the deletion of the row at the reported position, carrying its Status
                // under the same extras used by edit results.
                Intent intent = new Intent("com.cydavo.action.edit_viewpoint");
                intent.putExtra("edit_type", 1);
                intent.putExtra("result_ok_timeline", (Status) viewPoints.get(position));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
                break;
            case 123: {
                DialogUtils.showToast(this, R.string.del_fail);
            }
                break;
            case 228: {
                Intent data = (Intent) msg.obj;
                handleEditResult(data);
            }
                break;
            case 4303002: {
                // Closes the dialog opened in requestPushSwitch, on success and on failure alike.
                hideLoadingDlg();
                // The toast and icon follow the flag as updated by togglePush.
                int tip = channel.pushEnabled ? R.string.channel_push_open : R.string.channel_push_closed;
                DialogUtils.showToast(this, tip);
                updateRightButton();
            }
                break;
            case 4303003: {
                hideLoadingDlg();
                DialogUtils.showToast(this, R.string.channel_push_failed);
            }
                break;
            default:
                super.handleUiMessage(msg);
                break;
        }
    }

    private void handleEditResult(Intent data) {
        // Edit results are dropped while a load runs or before the first load, and a null Intent
        // triggers a full refresh.
        if (loadingInProgress || !dataLoaded) {
            return;
        }
        if (data != null) {
            int editType = data.getIntExtra("edit_type", 0);
            Status resultViewPoint = (Status) data.getSerializableExtra("result_ok_timeline");
            Status currentPoint = null;
            // Every type except 4 applies to the selected row, so the index must be inside the
            // list and the returned viewpoint, if any, must share its timelineId; for example,
            // selectedPosition 5 with 5 rows returns early.
            if (4 != editType) {
                // 确保当前选中的是需要更新的动态
                if (!dataLoaded || selectedPosition >= viewPoints.size()) {
                    // 如果是删除观点，刷新一下
                    if (editType == 1) {
                        needRefresh = true;
                    }
                    return;
                }
                currentPoint = (Status) viewPoints.get(selectedPosition);
                // A null returned viewpoint skips the id check and is still applied to the
                // selected row.
                if (resultViewPoint != null && !currentPoint.timelineId.equals(resultViewPoint.timelineId)) {
                    // 如果是删除观点，刷新一下
                    if (editType == 1) {
                        needRefresh = true;
                    }
                    return;
                }
            }

            // The change is applied locally, so no refresh is needed on resume.
            needRefresh = false;
            switch (editType) {
                case 1: {
                    removeViewPoint(selectedPosition);
                }
                    break;
                case 2: {
                    // A comment result only adds one to the selected row's count.
                    currentPoint.commentsCount++;
                    adapter.updateCommentCount(selectedPosition, currentPoint);
                }
                    break;
                case 3: {
                    adapter.updateViewpoint(selectedPosition, resultViewPoint);
                }
                    break;
                case 4: {
                    // Without an adapter nothing has been listed yet, so a full reload replaces
                    // prepending.
                    if (adapter == null) {
                        refreshData();
                    } else {
                        if (headerAttached) {
                            setAdapter(adapter);
                        }
                        viewPoints.addFirst(resultViewPoint);
                        adapter.notifyDataSetChanged();
                    }
                }
                    break;
                default:
                    break;

            }
        } else {
            refreshData();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks arriving too quickly after the previous one are ignored.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_bar_right_iv:
                // Anchors open the writer; other users toggle push for this channel.
                if (isAnchor) {
                    openWriteViewPoint();
                } else {
                    requestPushSwitch();
                    Analytics.onEvent(this, "live_push_switch");
                }
                break;
            default:
                break;
        }
    }

    private void requestPushSwitch() {
        // The dialog stays until 4303002 or 4303003 arrives from togglePush.
        showLoadingDlg(R.string.requesting);
        sendEmptyBackgroundMessage(4303001);
    }

    protected void removeViewPoint(int position) {
        viewPoints.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentClick(int position) {
        // Records the row so a later comment result updates its count.
        selectedPosition = position;
    }

    @Override
    public void onLikeChanged(int position, boolean isCollection) {
        // The like request runs in the background as 226, with isCollection becoming the praise
        // flag.
        Message message = new Message();
        message.what = 226;
        message.obj = isCollection;
        message.arg1 = position;
        sendBackgroundMessage(message);
        selectedPosition = position;
    }

    @Override
    public void onDoubleClick(View v) {
        ClickGuard.scrollToTop(getListView());
    }

    private void openWriteViewPoint() {
        Intent intent = new Intent(this, ViewpointWriteActivity.class);
        // Request code 1 is shared with the detail screen, so results from both take the same 227
        // path.
        intent.putExtra("type", 1);
        intent.putExtra("channel_id", channel.id);
        startActivityForResult(intent, 1);
        Analytics.onEventWithLabel(this, "view_point_write", "社区");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 1 are processed; others are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            sendBackgroundMessage(227, data);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (headerAttached) {
            return;
        }
        int headerViewsCount = l.getHeaderViewsCount();
        // Header rows and rows past the data are skipped; for example, with one header and 10
        // items, positions 1 to 10 map to indexes 0 to 9.
        if (position >= headerViewsCount && position < viewPoints.size() + headerViewsCount) {
            int pos = position - headerViewsCount;
            Status viewPoint = (Status) viewPoints.get(pos);
            Intent intent = new Intent(this, ViewpointDetailNewActivity.class);
            intent.putExtra("VIEW_POINT", viewPoint);
            startActivityForResult(intent, 1);
            selectedPosition = pos;
            Analytics.onEvent(this, "live_vp_details");
        }
    }
}

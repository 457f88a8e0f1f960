/*
 * Shows a paged list of viewpoint posts whose source is picked by an integer list type from the
 * launching intent: a board, one user's posts, a stock, a topic, mentions of the login user,
 * followed writers, or a trade trace. The overridden fetch hooks of SwipeRefreshActivity all go
 * through requestPage, which chooses the API call by list type and preformats every returned item.
 * First page and refresh replace the shared list, and load-more appends using the lastTime cursor.
 * Like toggles and results from the write screen run on the background handler first, then come
 * back as UI messages that update the adapter in place.
 */
package com.cydavo.app.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.api.model.ViewpointListResponse;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Arrays;
import java.util.LinkedList;

public class ViewpointListNewActivity extends SwipeRefreshActivity implements ViewpointListAdapter.ViewpointLikeListener, ViewpointListAdapter.CommentClickListener {

    /**
     * MSG_LIKE_TOGGLED and MSG_ADD_FORWARD are handled in handleBackgroundMessage, the other three
     * in handleUiMessage; -1 is a further UI-only code for the network error toast.
     */
    private static final int MSG_LIKE_TOGGLED = 226;
    private static final int MSG_UPDATE_LIKE = 211;
    private static final int MSG_UPDATE_LIKE_FAIL = 212;
    private static final int MSG_EDIT_RESULT = 228;
    private static final int MSG_ADD_FORWARD = 227;

    /**
     * Read once in readIntentExtras and used again by requestPage, onActivityResult, finish and
     * showNoData. Types 0, 1, 3, 4, 5, 6 and 7 have branches; any other value makes requestPage
     * return null.
     */
    private int listType;
    private ViewpointApi api;
    private ViewpointListAdapter adapter;
    private UserProfile2 currentUser;
    private UserProfile2 targetUser;
    /**
     * The adapter is built on this same LinkedList of Status, so renderViewpoints clears and
     * refills it in place instead of replacing it; it stays null until the first non-empty page is
     * rendered.
     */
    LinkedList viewpoints;
    NormalLoadMoreListView listView;
    private LinearLayout topContainer;
    /**
     * Holds lastTime from the latest response; only requestMore passes it on, while first page and
     * refresh request with a null cursor.
     */
    private String nextCursor;
    /**
     * Starts false even while the freshly created header is visible, so the first later render
     * with top items just sets it true and shows the container again.
     */
    private boolean topShown;

    private int boardId;

    private MarketInfo stock;

    private ImageView writeButton;

    /**
     * Net posts added minus removed on this screen, e.g. one new post and two deletes give -1;
     * finish reports it only for stock lists.
     */
    public int viewpointNumDelta;

    private String topicSymbol;
    /**
     * Set when deleting the last item switched to the empty view, so a following new post knows to
     * bring the list back.
     */
    private boolean emptyPending;

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with container as parent and attached to it right away.
        return inflater.inflate(R.layout.include_title_bar, container);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the returned view is handed back to the caller.
        return inflater.inflate(R.layout.listview_loadmore, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers look views up with findView, so they run after super.onCreate;
        // readIntentExtras must come first because it sets listType and the write button.
        readIntentExtras();
        setupListView();

        api = new ViewpointApi();
        // Covers list types whose branch in readIntentExtras did not already load the login user;
        // requestPage needs it for types 0, 5 and 6.
        currentUser = LoginUserManager.getInstance().getLoginUser();
        
        setNeedsReload(true);
        adjustEmptyLayout();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra falls back to type 1, which then needs the "user" extra.
        listType = intent.getIntExtra("list_type", 1);
        String title = getIntent().getStringExtra("title");

        if (title != null) {
            setTitleText(title);
        }

        if (listType == 0) {
            // 版块观点
            boardId = intent.getIntExtra("board_id", 1);
            // setupWriteButton must run before setOnClickListener, since writeButton is only
            // assigned there.
            setupWriteButton();
            Intent i = new Intent(this, ViewpointWriteActivity.class);
            i.putExtra("board_id", boardId);
            // The title extra doubles as the analytics label; when it is null no event is sent.
            writeButton.setOnClickListener(new WriteClickListener(i, title));

        } else if (listType == 3) {
            // 个股观点
            stock = (MarketInfo) getIntent().getSerializableExtra("stock");
            setTitleResId(R.string.stock_viewpoint);
            setupWriteButton();
            Intent i = new Intent(this, ViewpointWriteActivity.class);
            // The write screen opens prefilled with the stock's formatted title.
            i.putExtra("EXTRA_TEXT", StockViews.formatTitle(stock));
            writeButton.setOnClickListener(new WriteClickListener(i, "\u4e2a\u80a1\u89c2\u70b9\u5217\u8868\u9875"));

        } else if (listType == 4) {
            // 话题观点
            topicSymbol = getIntent().getStringExtra("topic_symbol");
            setTitleText(topicSymbol);
            setupWriteButton();
            Intent i = new Intent(this, ViewpointWriteActivity.class);
            // A topic symbol "ABC" prefills the write screen with "#ABC# ".
            i.putExtra("EXTRA_TEXT", String.format("#%s# ", topicSymbol));
            writeButton.setOnClickListener(new WriteClickListener(i, "\u8bdd\u9898\u5217\u8868\u9875"));

        } else if (listType == 1) {
            // 他的观点
            targetUser = (UserProfile2) getIntent()
                    .getSerializableExtra("user");
            
            // Only a non-empty nickname overrides the title, so otherwise the title extra or the
            // layout default stays.
            if (!TextUtils.isEmpty(targetUser.nickname)){
                setTitleText(String.format(getString(R.string.whose_viewpoint), targetUser.nickname));
            }
            currentUser = LoginUserManager.getInstance().getLoginUser();
            // Only viewing one's own list gets a write button; the uids are compared by value.
            if (currentUser.uid == targetUser.uid){
                setupWriteButton();
                Intent i = new Intent(this, ViewpointWriteActivity.class);
                writeButton.setOnClickListener(new WriteClickListener(i, null));
            }

        } else if (listType == 5) {
            // @我的观点
            currentUser = LoginUserManager.getInstance().getLoginUser();
            setTitleResId(R.string.at_me_viewpoints);

        } else if (listType == 6) {
            // 关注的人
            String title2 = getString(R.string.follow_users);
            setTitleText(title2);
            currentUser = LoginUserManager.getInstance().getLoginUser();
            setupWriteButton();
            Intent i = new Intent(this, ViewpointWriteActivity.class);
            writeButton.setOnClickListener(new WriteClickListener(i, title2));

        } else if (listType == 7) {
            // Trade trace reads the same "user" extra as type 1 but gets no write button.
            targetUser = (UserProfile2) getIntent()
                    .getSerializableExtra("user");
            setTitleResId(R.string.trade_trace);
        }
    }
    
    private void setupWriteButton(){
        writeButton = (ImageView) findView(R.id.title_bar_right_iv);
        writeButton.setVisibility(View.VISIBLE);
        writeButton.setImageResource(R.drawable.iv_write_selector);
    }

    private void setupListView(){
        listView = (NormalLoadMoreListView) findView(R.id.pull_refresh_list);
        // With the universal image loader, images keep loading during touch scrolling and pause
        // only during a fling.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));
        listView.setLoadMoreListener(new ViewpointListRefreshListener(this));
        listView.setOnItemClickListener(new ViewpointListItemClickListener(this));
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestFirstPage();
    }

    protected ViewpointListResponse requestFirstPage() throws RequestException {
        return requestPage(null);
    }

    @Override
    protected void onDataLoaded(BaseResponse response) {
        handleFirstPage((ViewpointListResponse) response);
    }

    protected boolean isEmptyResponse(ViewpointListResponse viewpointListResponse) {
        // && binds tighter than ||, so this is true for a null response or when both arrays are
        // null or empty; two top items with an empty list still count as data.
        return viewpointListResponse == null || (viewpointListResponse.topViewpoints == null || viewpointListResponse.topViewpoints.length == 0)  
                && (viewpointListResponse.viewpointList == null || viewpointListResponse.viewpointList.length == 0);
    }

    protected void handleFirstPage(ViewpointListResponse response) {
        // An empty first page leaves nextCursor and the list untouched.
        if (!isEmptyResponse(response)) {
            nextCursor = response.lastTime;
            renderViewpoints(response);
        }
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return requestRefresh();
    }

    protected ViewpointListResponse requestRefresh() throws RequestException {
        return requestPage(null);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse response) {
        handleRefresh((ViewpointListResponse) response);
    }

    protected void handleRefresh(ViewpointListResponse response) {
        // The base refresh handling runs first, then the new page replaces the list; an empty
        // refresh keeps the old items.
        super.onRefreshSuccess(response);
        if (!isEmptyResponse(response)) {
            nextCursor = response.lastTime;
            renderViewpoints(response);
        }
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        ToastUtils.showToast(this, R.string.refresh_failed);
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        return isEmptyResponse((ViewpointListResponse) response);
    }

    @Override
    protected BaseResponse fetchMoreData() throws RequestException {
        return requestMore();
    }

    protected ViewpointListResponse requestMore() throws RequestException {
        return requestPage(nextCursor);
    }

    @Override
    protected void onLoadMoreSuccess(BaseResponse response) {
        handleMore((ViewpointListResponse) response);
    }

    protected void handleMore(ViewpointListResponse response) {
        // A null response changes nothing. The cursor advances even when the page is empty; an
        // empty page then switches load-more off.
        if (response != null) {
            nextCursor = response.lastTime;
            if (response.viewpointList == null
                    || response.viewpointList.length == 0) {
                listView.setLoadMoreEnabled(false);

            } else {
                viewpoints.addAll(Arrays.asList(response.viewpointList));
                adapter.notifyDataSetChanged();
                listView.scheduleLoadMore();
                listView.setLoadMoreEnabled(true);
            }
        }
    }

    @Override
    protected void onLoadMoreError() {
        listView.setLoadMoreIdle(true);
    }

    /**
     * Called from all three fetch hooks; every branch passes the cursor it got, so null means
     * first page.
     */
    private ViewpointListResponse requestPage(String cursor)
            throws RequestException {
        final ViewpointListResponse response;

        if (listType == 0) {
            response = api.getBoardViewpoints(currentUser.uid, boardId, cursor);

        } else if (listType == 1) {
            response = api.getLatestViewpoints(targetUser.uid,
                    cursor);

        } else if (listType == 3) {
            response = api.searchViewpoints(stock.symbol, null, "10", cursor);

        } else if (listType == 4) {
            response = api.getTopicViewpoints(topicSymbol, cursor);

        } else if (listType == 5) {
            response = api.getUserViewpoints(currentUser.uid, cursor);

        } else if (listType == 6) {
            response = api.getWriterViewpoints(currentUser.uid,
                    cursor);
        } else if (listType == 7) {
            response = api.getHotViewpoints(targetUser.uid,
                    cursor);
        } else {
            response = null;
        }
      
        // Formatting happens here in the fetch path, not during rendering; a null response is
        // skipped.
        cacheViewpoints(response);
        return response;
    }

    /**
     * Three cases for the top section: the first time top items arrive a header is inflated and
     * added to the list once; later ones clear and refill the same container; a page without them
     * hides and empties an existing container.
     */
    private void renderViewpoints(final ViewpointListResponse response) {
        if (response.topViewpoints != null && response.topViewpoints.length != 0) {
            if (topContainer == null) {
                final LinearLayout headerView = (LinearLayout) View.inflate(this, R.layout.header_top_viewpoints, null);
                topContainer = (LinearLayout) ViewInjector2.findView(headerView, R.id.top_container);
                addTopViewpoints(response.topViewpoints);
                listView.addHeaderView(headerView);
            } else {
                if (!topShown) {
                    topShown = true;
                    topContainer.setVisibility(View.VISIBLE);
                }
                topContainer.removeAllViews();
                addTopViewpoints(response.topViewpoints);
            }
        } else if (topContainer != null) {
            topShown = false;
            topContainer.setVisibility(View.GONE);
            topContainer.removeAllViews();
        }
        // Clearing in place keeps the adapter's reference to the list valid.
        if (viewpoints == null) {
            viewpoints = new LinkedList<Status>();
        } else {
            viewpoints.clear();
        }
        
        if (response.viewpointList != null && response.viewpointList.length != 0) {
            viewpoints.addAll(Arrays.asList(response.viewpointList));
        } 
        
        // The adapter is created only once; later renders just notify it of the changed list.
        if (adapter == null) {
            adapter = new ViewpointListAdapter(this, viewpoints);

            adapter.setLikeListener(this);
            adapter.setCommentListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            listView.scheduleLoadMore();
        }
    }

    /**
     * Each top item becomes its own row with only the title shown; tapping it opens that item
     * through ViewpointDetailClickListener.
     */
    private void addTopViewpoints(final Status[] topViewpoints) {
        for (final Status viewpoint : topViewpoints) {
            final View view = View.inflate(this, R.layout.item_viewpoint_hot, null);
            TextView titleTv = (TextView) ViewInjector2.findView(view, R.id.up_title_tv);
            titleTv.setText(viewpoint.title);
            topContainer.addView(view);
            view.setOnClickListener(new ViewpointDetailClickListener(this, viewpoint));
        }
    }

    private void cacheViewpoints(ViewpointListResponse response) {
        if (response != null) {
            if (response.topViewpoints != null) {
                for (final Status viewpoint : response.topViewpoints) {
                    ViewPointTextHelper.formatViewPoint(this, viewpoint);
                }
            }
            if (response.viewpointList != null) {
                for (final Status viewpoint : response.viewpointList) {
                    ViewPointTextHelper.formatViewPoint(this, viewpoint);
                }
            }
        }
    }

    @Override
    protected void handleBackgroundMessage(Message message) {
        switch (message.what) {
            case MSG_LIKE_TOGGLED:
                try {
                    // arg1 and obj are packed by onLikeChanged: the list position and the new like
                    // state.
                    int pos = (Integer) message.arg1;
                    boolean doLike = (Boolean) message.obj;
                    Status viewpoint = (Status) viewpoints.get(pos);
                    // Success and failure both lead to resetLikeBusy in handleUiMessage; only the
                    // message code differs.
                    if (api.likeViewpoint(viewpoint.timelineId, viewpoint.writer.uid, doLike).isOk()) {
                        sendUiMessage(MSG_UPDATE_LIKE, pos);

                    } else {
                        sendUiMessage(MSG_UPDATE_LIKE_FAIL, pos);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    // -1 is a UI-only code that shows a network error toast. The adapter's
                    // like-busy flag is reset as well.
                    sendEmptyUiMessage(-1);
                    sendEmptyUiMessage(MSG_UPDATE_LIKE_FAIL);

                } catch (Exception e) {
                    // Any other exception, such as a position no longer in the list, clears the
                    // busy flag without a toast.
                    e.printStackTrace();
                    sendEmptyUiMessage(MSG_UPDATE_LIKE_FAIL);
                }

                break;

            case MSG_ADD_FORWARD:
                Intent intent = (Intent) message.obj;
                // The returned post is formatted here off the UI thread, then the same intent goes
                // to handleEditResult via MSG_EDIT_RESULT.
                Status status = (Status) intent.getSerializableExtra("result_ok_timeline");
                ViewPointTextHelper.formatViewPoint(this, status);
                sendUiMessage(MSG_EDIT_RESULT, intent);
                break;
            default:
                super.handleBackgroundMessage(message);
        }
    }

    @Override
    protected void handleUiMessage(Message message) {
        switch (message.what) {
            case -1:
                ToastUtils.showNetworkError(this);
                break;
            case MSG_UPDATE_LIKE_FAIL:
            case MSG_UPDATE_LIKE:
                adapter.resetLikeBusy();
                break;
            case MSG_EDIT_RESULT:
                handleEditResult((Intent) message.obj);
                break;
            default:
                super.handleUiMessage(message);
        }
    }

    @Override
    public void onLikeChanged(int position, boolean isLike) {
        // Only queues the request; the API call happens in handleBackgroundMessage.
        Message message = new Message();
        message.what = MSG_LIKE_TOGGLED;
        message.obj = isLike;
        message.arg1 = position;
        sendBackgroundMessage(message);
    }

    /**
     * Results that arrive while a load is running, or before data exists, are dropped; the next
     * load will show the current state anyway. All types except 4 act on the item saved by
     * onCommentClick.
     */
    private void handleEditResult(Intent data) {
        if (loadingInProgress || !dataLoaded) {
            return;
        }
        if (data == null || !(data instanceof Intent)) {
            // A missing intent falls back to a full reload.
            refreshData();
            return;
        }
        // From the cases below: 1 removes, 2 bumps the comment count, 3 replaces and 4 adds a new
        // post; the default 0 matches no case.
        int editType = data.getIntExtra("edit_type", 0);
        Status resultViewpoint = (Status) data
                .getSerializableExtra("result_ok_timeline");
        Status destViewpoint = null;
        // edit type 4 is a new post, which has no selected item
        if(editType != 4){
            // selectedPosition is the last value from onCommentClick, 0 if none came yet.
            destViewpoint = (Status) viewpoints
                    .get(selectedPosition);
        }

        switch (editType) {
            case 2:
                destViewpoint.commentsCount++;
                adapter.updateCommentCount(selectedPosition, destViewpoint);
                break;
            case 1:
                // The item is removed only when its id matches the returned post, so a position
                // that now points at another post leaves the list alone.
                if (resultViewpoint.timelineId
                        .equals(destViewpoint.timelineId)) {
                    viewpointNumDelta--;
                    removeViewpointAt(selectedPosition);
                }
                break;
            case 3:
                if (resultViewpoint.timelineId
                        .equals(destViewpoint.timelineId)) {
                    adapter.updateViewpoint(selectedPosition, resultViewpoint);
                }
                break;
            case 4:
                viewpointNumDelta++;
                // A null adapter means no page with data was rendered yet, so the list is reloaded
                // rather than edited.
                if (adapter == null) {
                    showMainView();
                    refreshData();
                } else {
                    // New posts go to the top; emptyPending brings back the main view that
                    // removeViewpointAt replaced with the empty view.
                    viewpoints.addFirst(resultViewpoint);
                    adapter.notifyDataSetChanged();
                    if (emptyPending){
                        emptyPending = false;
                        showMainView();
                    }
                }
                break;
        }

    }

    protected void removeViewpointAt(int position) {
        viewpoints.remove(position);
        adapter.notifyDataSetChanged();
        // Deleting the last item shows the empty view and marks it for undoing by a later new
        // post.
        if (viewpoints.isEmpty()) {
            showNoData();
            emptyPending = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one WriteClickListener starts the write screen with.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                int editType = data.getIntExtra("edit_type", 0);
                // Mentions, followed writers and trade trace lists ignore new posts; every other
                // result is formatted in the background first.
                if ((listType == 7
                        || listType == 6 || listType == 5)
                        && editType == 4) {
                    // do nothing
                } else {
                    sendBackgroundMessage(MSG_ADD_FORWARD, data);
                }
            }
        }
    }

    /**
     * Written by onCommentClick and read by handleEditResult to find the item an edit result
     * refers to.
     */
    int selectedPosition;

    @Override
    public void onCommentClick(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void finish() {
        // Only stock lists return the delta, and only when it is non-zero; otherwise the result is
        // left as it was.
        if (listType == 3 && viewpointNumDelta != 0){
            Intent result = new Intent();
            result.putExtra("viewpoint_num_delta", viewpointNumDelta);
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
    }

    @Override
    protected void showNoData() {
        // Only the mentions list uses the base empty view; every other type shows the no_data
        // text.
        if (listType == 5){
            super.showNoData();
        } else {
            showEmptyView(R.string.no_data);
        }
    }

    /**
     * Holds a prepared write intent plus an analytics label; a null label skips the event, and the
     * request code 1 routes the result to onActivityResult.
     */
    private class WriteClickListener implements View.OnClickListener {
        Intent writeIntent;
        String eventName;

        WriteClickListener(Intent writeIntent, String eventName) {
            this.writeIntent = writeIntent;
            this.eventName = eventName;
        }

        @Override
        public void onClick(View v) {
            startActivityForResult(writeIntent, 1);
            if (eventName != null) {
                Analytics.onEventWithLabel(ViewpointListNewActivity.this, "view_point_write",
                        eventName);
            }
        }
    }

}

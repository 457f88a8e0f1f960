/*
 * Shows one social post with its comments and handles the user's actions on it: liking the post,
 * deleting or sharing it, replying, liking comments and reordering them. The base class's fetch
 * hooks route into fetchViewpoint or fetchMore. Both format the reply's comments before returning
 * it, and applyResult then merges it into hotComments and allComments, the two lists the inner
 * expandable adapter reads as its sections. Each user action posts a BACKGROUND_* message whose
 * handler makes one API call and answers with a UI_* message. Only that UI handler clears the
 * matching busy flag, so a second tap is ignored until the reply arrives. Comment likes are
 * remembered in likedCommentKeys, which is saved when the activity is destroyed.
 */
package com.cydavo.app.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.api.model.CommentListResponse;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.exception.ChainedException;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ScreenshotHelper;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewFinder;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.app.views.listview.PinnedHeaderLoadMoreListView;
import com.cydavo.app.views.text.LinkTextView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.NetworkUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 观点详情页面
 */
public class ViewpointDetailNewActivity extends LoadingActivity implements
		View.OnClickListener {

	/**
	 * View holder for the post card at the top of the list, filled by
	 * ViewpointListAdapter.bindHeader in bindViewpoint.
	 */
	ViewpointListAdapter.HeaderViewHolder viewpointHolder;

	private PinnedHeaderLoadMoreListView listView;
	private View titleBar;
	private View reviewBar;
	private TextView commentHintTv;
	private View forwardLayout;
	private View praiseLayout;
	private View loadingView;
	private View reloadView;
	private View emptyView;
	private TextView emptyText;
	private ViewpointCommentAdapter commentAdapter;
	private Intent resultIntent;
	private String viewpointId;
	private boolean jumpToComments;

	private TextView readCountTv;
	private TextView forwardCountTv;
	private TextView commentCountTv;
	private TextView praiseCountTv;
	private ProgressBar orderProgress;
	private ImageView moreButton;
	private ImageView orderIcon;
	private ViewStub commentsStub;
	private ViewStub reloadStub;
	private ViewStub emptyStub;
	private PopupWindow popupWindow;
	private ImageView praiseIconIv;
	private TextView praiseLabelTv;
	private Animation praiseAnim;
	private String screenshotPath;
	private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
	private boolean isOwner;
	private UserProfile2 currentUser;
	/**
	 * Either ORDER_BY_TIME_DESC or ORDER_BY_TIME. It is reset to ORDER_BY_TIME_DESC on every
	 * fetchViewpoint, so a pull-to-refresh drops a reversed order.
	 */
	private int orderType;
	/**
	 * Paging cursor, taken from the lastTime of the last reply that was applied. fetchMore sends
	 * it, and a reorder resets it from the first page of the new order.
	 */
	private String pageToken;
	/**
	 * Set when a reorder request is sent and cleared by UI_EVENT_END_ORDER or
	 * UI_EVENT_ORDER_FAILED, so taps in between are ignored.
	 */
	private boolean isOrdering;
	/**
	 * Blocks a second post-like tap until UI_EVENT_LIKE_COMPLETE or UI_EVENT_LIKE_FAILED arrives.
	 */
	private boolean isPraising;
	/**
	 * One flag for the whole activity, so only one comment-like request can be in flight across
	 * all rows.
	 */
	private boolean isCommentLiking;
	/**
	 * Keys built by buildCommentKey. getChildView takes each comment's liked state from this set,
	 * and the set only changes when the server accepts a comment like.
	 */
	private HashSet likedCommentKeys;
	private Status viewpoint;
	private ViewpointApi viewpointApi;
	/**
	 * Stays null until the first reply with a commentList arrives. The adapter treats null and
	 * empty the same way.
	 */
	private LinkedList allComments;
	private LinkedList hotComments;
	private View contentView;
	SwipeRefreshLayout swipeRefresh;

	/**
	 * The result of the first load goes through applyResult with clear set, replacing any comments
	 * already held.
	 */
	@Override
	protected void onDataLoaded(BaseResponse msg) {
		CommentListResponse respon = (CommentListResponse) msg;
		onRefreshLoaded(respon);
	}

	/**
	 * Pull-to-refresh result; onRefreshSuccess2 also stops the swipe spinner.
	 */
	@Override
	protected void onRefreshSuccess(BaseResponse result) {
		CommentListResponse respon = (CommentListResponse) result;
		onRefreshSuccess2(respon);
	}

	@Override
	protected void onLoadMoreSuccess(BaseResponse result) {
		CommentListResponse respon = (CommentListResponse) result;
		onLoadMoreLoaded(respon);
	}

	/**
	 * Also reports empty when the post itself is missing, even if a comment list came back.
	 */
	@Override
	protected boolean isEmptyData(BaseResponse result) {
		CommentListResponse respon = (CommentListResponse) result;
		return isInvalidResult(respon);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchFromNetwork();
	}

	/**
	 * Pull-to-refresh calls the same fetchViewpoint as the first load, so it re-reads the post and
	 * the first comment page from the API.
	 */
	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return fetchFromCache();
	}

	@Override
	protected BaseResponse fetchMoreData() throws RequestException {
		return fetchMore();
	}

	/**
	 * Because a root is passed, inflate attaches the layout to parent and returns parent, so
	 * titleBar holds that container. Its width places the popup menu, and it is the top part of
	 * shared screenshots.
	 */
	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
			Bundle state) {
		this.titleBar = inflater.inflate(R.layout.include_title_bar, parent);
		return this.titleBar;
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup parent,
			Bundle state) {
		return inflater.inflate(R.layout.activity_viewpoint_detail_new, null);
	}

	/**
	 * When the post arrives in the intent it is shown at once and refreshed in the background.
	 * Otherwise the base class is asked to reload and the page waits for fetchViewpoint.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleResId(R.string.viewpoint_detail);
		this.avatarOptions = ImageLoaderUtils.createAvatarOptions(
				R.drawable.user_avatar_default,
				getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
		this.viewpointApi = new ViewpointApi();

		Intent intent = getIntent();

		this.viewpoint = (Status) intent
				.getSerializableExtra("VIEW_POINT");
		this.viewpointId = intent.getStringExtra("VIEW_POINT_ID");

		this.jumpToComments = intent
				.getBooleanExtra("JUMP_TO_COMMENTS", false);
		// 登入用户
		this.currentUser = LoginUserManager.getInstance().getLoginUser();
		// Loads the stored set of liked comment keys that onDestroy writes back.
		this.likedCommentKeys = ViewpointLikeStore.getLikeSet(this);

		// initViews must run first, because initHeader inside it assigns commentsStub, which
		// initLoadingViews inflates.
		initViews();

		initLoadingViews();

		if (this.viewpoint != null) {
			// stripFormatting runs before formatViewPoint, on the post passed in through the
			// intent.
			ViewPointTextHelper.stripFormatting(this.viewpoint);
			showMainView();
			ViewPointTextHelper.formatViewPoint(this, this.viewpoint);
			bindViewpoint(this.viewpoint);
			// The post's own timelineId replaces any VIEW_POINT_ID extra, so later requests use
			// the id of the post being shown.
			this.viewpointId = this.viewpoint.timelineId;
			refreshData();
		} else {
			setNeedsReload(true);
		}
	}

	/**
	 * Inflates the loading area under the post card. A ViewStub can be inflated only once, so this
	 * runs once per activity. Its reload and empty stubs are inflated later, on first need, by
	 * onRefreshError and showEmptyState.
	 */
	private void initLoadingViews() {
		View scrollView = this.commentsStub.inflate();
		this.loadingView = ViewFinder.findView(scrollView, R.id.loading_view);
		this.reloadStub = (ViewStub) ViewFinder.findView(scrollView,
				R.id.reload_viewstub);
		this.emptyStub = (ViewStub) ViewFinder.findView(scrollView,
				R.id.empty_viewstub);
		this.contentView = scrollView;
	}

	/**
	 * Finds the fixed views and wires their clicks to onClick. swipeRefresh and listView must be
	 * found before initHeader, which adds the header to listView and sets the refresh listener.
	 */
	private void initViews() {
		this.moreButton = (ImageView) findView(R.id.title_bar_right_iv);
		this.moreButton.setVisibility(View.VISIBLE);
		this.moreButton.setOnClickListener(this);

		this.swipeRefresh = (SwipeRefreshLayout) findView(R.id.swr);
		this.listView = (PinnedHeaderLoadMoreListView) findView(R.id.loadmore_lv);

		this.reviewBar = findView(R.id.review_bar_ll);
		this.commentHintTv = (TextView) ViewFinder.findView(this.reviewBar,
				R.id.comment_hint_tv);
		this.commentHintTv.setText(R.string.write_comment);

		this.forwardLayout = findView(R.id.forward_ll);
		this.praiseLayout = findView(R.id.praise_ll);

		this.praiseIconIv = (ImageView) ViewFinder.findView(this.praiseLayout,
				R.id.praise_icon_iv);
		this.praiseLabelTv = (TextView) ViewFinder.findView(this.praiseLayout,
				R.id.praise_label_tv);
		this.praiseLabelTv.setText(R.string.like);
		this.praiseLayout.setOnClickListener(this);

		this.forwardLayout.setOnClickListener(this);
		this.reviewBar.setOnClickListener(this);

		this.praiseAnim = AnimationUtils.loadAnimation(this,
				R.anim.scale_praise);
		initHeader();

		UiHelper.setupDoubleTapToTop(this, this.titleBar, this.listView);
	}

	/**
	 * Builds the post card as a list header, then attaches the comment adapter and the refresh and
	 * load-more listeners.
	 */
	private void initHeader() {
		View header = View.inflate(this, R.layout.header_viewpoint_detail_new,
				null);
		this.commentsStub = (ViewStub) ViewFinder.findView(header,
				R.id.loading_comments_vs);

		this.viewpointHolder = ViewpointListAdapter.findHeaderViews(header);

		viewpointHolder.contentText
				.setBackgroundResource(R.drawable.bg_viewpoint_content);
		// Aligns the title's left edge with the avatar.
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) viewpointHolder.title
				.getLayoutParams();
		contentParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.user_avatar_iv);
		viewpointHolder.title.setLayoutParams(contentParams);

		this.readCountTv = (TextView) ViewFinder.findView(header,
				R.id.readed_count_tv);
		Drawable d = ViewpointListAdapter.getViewIcon(this);
		this.readCountTv.setCompoundDrawables(d, null, null, null);

		this.forwardCountTv = (TextView) ViewFinder.findView(header, R.id.forward_tv);
		this.commentCountTv = (TextView) ViewFinder.findView(header, R.id.comment_tv);
		this.praiseCountTv = (TextView) ViewFinder.findView(header, R.id.praise_tv);

		this.listView.addHeaderView(header);
		this.commentAdapter = new ViewpointCommentAdapter(this);
		this.listView.setAdapter(this.commentAdapter);

		this.swipeRefresh.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color,
				R.color.stock_high_red);
		this.swipeRefresh.setOnRefreshListener(new ViewpointDetailRefreshListener(this));
		this.listView
				.setOnLoadMoreListener(new ViewpointDetailLoadMoreListener(this));

		// The cast assumes the header layout uses a LinkTextView for the content. Its own touch
		// handling is switched off here, and a long-press listener is set instead.
		LinkTextView linkTextView = ((LinkTextView) viewpointHolder.contentText);
		linkTextView.setTouchable(false);
		viewpointHolder.contentText
				.setOnLongClickListener(new ViewpointDetailLongClickListener(
						this));
	}

	/**
	 * 网络请求
	 */
	protected CommentListResponse fetchFromNetwork() throws RequestException {
		return this.fetchViewpoint();
	}

	/**
	 * 请求数据检查
	 */
	protected boolean isInvalidResult(CommentListResponse commentListResponse) {
		return commentListResponse == null
				|| ViewpointDetailNewActivity.this.viewpoint == null;
	}

	/**
	 * 网络请求成功后
	 */
	protected void onRefreshLoaded(CommentListResponse commentListResponse) {
		applyResult(commentListResponse, true);
	}

	/**
	 * 下拉 首先要做的
	 */
	protected CommentListResponse fetchFromCache() throws RequestException {
		return this.fetchViewpoint();
	}

	/**
	 * Makes two calls in sequence: the post detail, then the first comment page in newest-first
	 * order with a null cursor. The comment fields are then copied onto the detail response, so
	 * one object carries both to applyResult.
	 */
	private CommentListResponse fetchViewpoint() throws RequestException {

		CommentListResponse viewpointApiResponse = this.viewpointApi
				.getViewpointDetail(this.viewpointId);
		// 成员变量viewpoint
		this.viewpoint = viewpointApiResponse.viewpoint;
		ViewPointTextHelper.formatViewPoint(this, this.viewpoint);

		// 切换主页面到当前页面
		sendEmptyUiMessage(UI_EVENT_QUERY_VIEWPOINT_COMPLETE);

		// 获取评论列表，orderType,表示顺序
		this.orderType = ORDER_BY_TIME_DESC;

		CommentListResponse commentListResponse = this.viewpointApi
				.getTimelineViewpoints(this.viewpointId, this.orderType, null);

		applyCommentsList(commentListResponse);

		// 整合，回到更新UI层
		viewpointApiResponse.hotComments = commentListResponse.hotComments;
		viewpointApiResponse.commentList = commentListResponse.commentList;
		viewpointApiResponse.lastTime = commentListResponse.lastTime;
		return viewpointApiResponse;

	}

	// 刷新数据以后
	protected void onRefreshSuccess2(CommentListResponse result) {
		swipeRefresh.setRefreshing(false);

		applyResult(result, true);

	}

	/**
	 * Always shows a toast. The full reload view replaces the loading area only when no comments
	 * are shown, so a failed refresh of an existing list keeps that list on screen.
	 */
	@Override
	protected void onRefreshError() {
		swipeRefresh.setRefreshing(false);
		ToastUtils.showToast(this, R.string.refresh_failed);
		// 网络失败
		if (allComments == null || allComments.isEmpty()) {
			// 重新刷新
			if (reloadView == null) {
				// Inflated on first failure and reused after that. Its click lands in onClick's
				// reload_view case.
				reloadView = this.reloadStub.inflate();
				reloadView.setOnClickListener(this);
			}
			contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			reloadView.setVisibility(View.VISIBLE);
			// 没有数据
			if (this.emptyView != null) {
				this.emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Continues from pageToken in the current orderType. applyResult then appends the page and
	 * moves the cursor.
	 */
	protected CommentListResponse fetchMore() throws RequestException {
		CommentListResponse commentListResponse = this.viewpointApi
				.getTimelineViewpoints(this.viewpointId, this.orderType,
						this.pageToken);
		applyCommentsList(commentListResponse);
		return commentListResponse;
	}

	// 加载更多回调
	protected void onLoadMoreLoaded(CommentListResponse result) {
		applyResult(result, false);
	}

	/**
	 * Puts the list back to idle, so scrolling to the end can try to load more again.
	 */
	@Override
	protected void onLoadMoreError() {
		this.listView.setLoadMoreIdle(true);
	}

	// 第一次加载时，为空和错误操作
	private void showEmptyState(CommentListResponse commentListResponse) {
		if (commentListResponse.commentList == null || commentListResponse.commentList.length==0) {
			if (this.emptyView == null) {
				this.emptyView = this.emptyStub.inflate();
			}
			contentView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			// The text view is looked up and given its text only once, after the empty stub is
			// first inflated.
			if (this.emptyText == null) {
				this.emptyText = (TextView) ViewFinder.findView(this.emptyView,
						R.id.empty_text);
				this.emptyText.setText("暂无评论");
			}

			this.loadingView.setVisibility(View.GONE);
			if (this.reloadView != null) {
				this.reloadView.setVisibility(View.GONE);
			}
		} 
		else{
			contentView.setVisibility(View.GONE);
		}
	}

	// 观点的绑定
	private void bindViewpoint(Status viewpoint2) {
		ViewpointListAdapter.bindHeader(this, this.viewpointHolder,
				viewpoint2);

		this.readCountTv.setText(ViewPointTextHelper
				.formatCount(viewpoint2.readCount));
		this.forwardCountTv.setText(String.format("转发 %s",
				ViewPointTextHelper.formatCount(viewpoint2.retweetedCount)));
		this.commentCountTv.setText(String.format("评论 %s",
				ViewPointTextHelper.formatCount(viewpoint2.commentsCount)));
		this.praiseCountTv.setText(String.format("点赞 %s",
				ViewPointTextHelper.formatCount(viewpoint2.likedCount)));

		if (viewpoint2.liked) {
			// 已经点赞
			this.praiseIconIv.setImageResource(R.drawable.ic_viewpoint_praised);
		} else {
			this.praiseIconIv.setImageResource(R.drawable.ic_viewpoint_praise);
		}

		if (viewpoint2.writer.uid == this.currentUser.uid) {
			this.isOwner = true;
			this.moreButton.setImageResource(R.drawable.iv_more_selector);
		} else {
			this.isOwner = false;
			this.moreButton.setImageResource(R.drawable.iv_share_selector);
		}
	}

	/**
	 * clear is true for first loads and refreshes, which replace both lists, and false for
	 * load-more, which appends. Invalid results are dropped entirely, leaving pageToken unchanged.
	 */
	private void applyResult(CommentListResponse commentListResponse,
			boolean clear) {
		if (!isInvalidResult(commentListResponse)) {

			if (clear) {
				if (allComments != null) {
					allComments.clear();
				}
				if (hotComments != null) {
					hotComments.clear();
				}
				showEmptyState(commentListResponse);
			} 

			// Paging stays on only while a page brings at least 5 comments. For example, a page of
			// 4 switches load-more off until the next refresh.
			if (commentListResponse.commentList != null
					&& commentListResponse.commentList.length>=5) {
				listView.setLoadMoreEnabled(true);
			} else{
				listView.setLoadMoreEnabled(false);
			}
			
				//优评
				if (commentListResponse.hotComments != null ){
					if(this.hotComments == null ){
						this.hotComments =new LinkedList();
					}
					this.hotComments.addAll(Arrays
							.asList(commentListResponse.hotComments));
					commentAdapter.notifyDataSetChanged();
					listView.setLoadMoreIdle(true);
				}
				
				if(commentListResponse.commentList != null){
					if( this.allComments == null){
						this.allComments  = new LinkedList();
					}

					this.allComments.addAll(Arrays
							.asList(commentListResponse.commentList));
					commentAdapter.notifyDataSetChanged();
					listView.setLoadMoreIdle(true);
				}

			// Taken even when null, so the next fetchMore sends whatever cursor this reply
			// carried.
			this.pageToken = commentListResponse.lastTime;

			// Used once: the jump to the comments runs 200 ms after the first valid result is
			// applied, and the flag is then cleared.
			if (this.jumpToComments) {
				this.jumpToComments = false;
				sendEmptyUiMessageDelayed(UI_EVENT_JUMP_COMMENTS, 200);
			}
		}
	}

	// 预先格式化评论内容
	private void applyCommentsList(CommentListResponse commentListResponse) {
		if (commentListResponse != null) {
			
			if (commentListResponse.hotComments != null) {
				Status.Comment[] hotComments2;
				int length = (hotComments2 = commentListResponse.hotComments).length;
				for (int i = 0; i < length; i++) {
					ViewPointTextHelper.formatReview(this, hotComments2[i]);
				}

			}
			if (commentListResponse.commentList != null) {
				Status.Comment[] allComments;
				int length = (allComments = commentListResponse.commentList).length;
				for (int j = 0; j < length; j++) {
					ViewPointTextHelper.formatReview(this, allComments[j]);
				}
				
			}
		}
	}

	/**
	 * BACKGROUND_* codes are handled in handleBackgroundMessage, and each one answers with one of
	 * the UI_* codes below through handleUiMessage.
	 */
	private static final int BACKGROUND_EVENT_DELETE = 121;
	private static final int BACKGROUND_EVENT_LIKE = 230;
	private static final int BACKGROUND_EVENT_LIKE_COMMENT = 233;
	private static final int BACKGROUND_EVENT_ORDER = 236;

	private static final int UI_EVENT_FAILED = -1;
	private static final int UI_EVENT_DELETE_COMPLETE = 122;
	private static final int UI_EVENT_DELETE_FAILED = 123;
	private static final int UI_EVENT_SHARE_SCREENSHOT = 146;
	private static final int UI_EVENT_COMMENT_ADDED = 229;
	private static final int UI_EVENT_LIKE_COMPLETE = 231;
	private static final int UI_EVENT_LIKE_FAILED = 232;
	private static final int UI_EVENT_LIKE_COMMENT_COMPLETE = 234;
	private static final int UI_EVENT_LIKE_COMMENT_FAILED = 235;
	private static final int UI_EVENT_END_ORDER = 237;
	private static final int UI_EVENT_ORDER_FAILED = 238;
	private static final int UI_EVENT_JUMP_COMMENTS = 239;
	private static final int UI_EVENT_QUERY_VIEWPOINT_COMPLETE = 240;

	/**
	 * Sent unchanged as the order argument of getTimelineViewpoints.
	 */
	private static final int ORDER_BY_TIME_DESC = 0;
	private static final int ORDER_BY_TIME = 1;

	/**
	 * Returned to the caller under edit_type by setResultCode.
	 */
	private static final int EDIT_TYPE_DELETE = 1;
	private static final int EDIT_TYPE_PRAISE = 3;

	/**
	 * Each case makes one API call and posts a UI event for its outcome. Codes it does not know go
	 * to the base class.
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case BACKGROUND_EVENT_DELETE:
			try {
				BaseResponse deleteResponse = this.viewpointApi
						.deleteViewpoint(this.viewpoint.timelineId);
				if (deleteResponse.isOk()) {
					sendEmptyUiMessage(UI_EVENT_DELETE_COMPLETE);
				} else {
					sendEmptyUiMessage(UI_EVENT_DELETE_FAILED);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(UI_EVENT_FAILED);
			}
			break;
		case BACKGROUND_EVENT_LIKE:
			try {
				// onClick has already flipped liked through togglePraise, so this is the new state
				// being requested. For example, a tap on an unliked post sends true.
				boolean like = this.viewpoint.liked;

				BaseResponse likeResponse = this.viewpointApi.likeViewpoint(
						this.viewpoint.timelineId, this.viewpoint.writer.uid, like);
				if (likeResponse.isOk()) {
					sendEmptyUiMessage(UI_EVENT_LIKE_COMPLETE);
				} else {
					sendEmptyUiMessage(UI_EVENT_LIKE_FAILED);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(UI_EVENT_LIKE_FAILED);
			}
			break;
		case BACKGROUND_EVENT_LIKE_COMMENT:
			// The click listener has already flipped this comment's like flag, so updateLike sends
			// the new state. On success the comment is passed back so the UI side can update the
			// key set.
			Status.Comment comment = (Status.Comment) msg.obj;
			try {
				BaseResponse updateResponse = this.viewpointApi.updateLike(
						comment.commentId, comment.isLike());
				if (updateResponse.isOk()) {
					sendUiMessage(UI_EVENT_LIKE_COMMENT_COMPLETE, comment);
				} else {
					sendEmptyUiMessage(UI_EVENT_LIKE_COMMENT_FAILED);
				}
			} catch (RequestException e) {
				sendEmptyUiMessage(UI_EVENT_LIKE_COMMENT_FAILED);
				e.printStackTrace();
			}
			break;
		// Reordering always restarts from the first page (null cursor). pageToken is set from the
		// reply when the UI applies it.
		case BACKGROUND_EVENT_ORDER:
			try {
				CommentListResponse commentList = this.viewpointApi
						.getTimelineViewpoints(this.viewpoint.timelineId, this.orderType,
								null);
				// The new page is formatted here, before it reaches the UI. It uses the loaded
				// post's timelineId, which matches viewpointId once a post is loaded.
				if (commentList != null && commentList.isOk()) {
					applyCommentsList(commentList);
					sendUiMessage(ViewpointDetailNewActivity.UI_EVENT_END_ORDER, commentList);
				} else {
					sendEmptyUiMessage(ViewpointDetailNewActivity.UI_EVENT_ORDER_FAILED);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(ViewpointDetailNewActivity.UI_EVENT_ORDER_FAILED);
			}
			break;
		default:
			super.handleBackgroundMessage(msg);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case UI_EVENT_FAILED:
			ToastUtils.showNetworkError(this);
			hideLoadingDlg();
			this.isOrdering = false;
			break;
		case UI_EVENT_DELETE_COMPLETE:
			hideLoadingDlg();
			ToastUtils.showToast(this, R.string.del_success);
			// The result is set before finish, so the caller receives edit_type EDIT_TYPE_DELETE
			// together with the post.
			setResultCode(EDIT_TYPE_DELETE);
			finish();
			break;
		case UI_EVENT_DELETE_FAILED:
			hideLoadingDlg();
			ToastUtils.showToast(this, R.string.del_fail);
			break;
		case UI_EVENT_SHARE_SCREENSHOT:
			ScreenshotHelper screenshotHelper = new ScreenshotHelper(this);
			try {
				// Captures the title bar and the list into a file; shareViewpoint reads the path
				// stored here. The loading dialog is hidden whether or not the capture succeeds.
				this.screenshotPath = screenshotHelper.takeScreenshot(this.titleBar,
						this.listView);
				shareViewpoint();
			} catch (ChainedException e) {
				e.printStackTrace();
				ToastUtils.showLongToast(this, R.string.do_fail);
			}
			hideLoadingDlg();
			break;
		case UI_EVENT_COMMENT_ADDED:
			this.commentAdapter.notifyDataSetChanged();
			break;
		case ViewpointDetailNewActivity.UI_EVENT_LIKE_COMPLETE:
			// Reports the post with its new liked state and count to the caller as an
			// EDIT_TYPE_PRAISE edit.
			setResultCode(EDIT_TYPE_PRAISE);
			this.isPraising = false;
			break;
		case ViewpointDetailNewActivity.UI_EVENT_LIKE_FAILED:
			this.isPraising = false;
			break;
		case ViewpointDetailNewActivity.UI_EVENT_LIKE_COMMENT_COMPLETE:
			Status.Comment comment = (Status.Comment) msg.obj;
			// The key set changes only on success. After a failure, the next getChildView resets
			// the comment's flag from the set.
			String key = buildCommentKey(comment);
			if (comment.isLike()) {
				this.likedCommentKeys.add(key);
			} else {
				this.likedCommentKeys.remove(key);
			}
			this.isCommentLiking = false;
			break;
		case ViewpointDetailNewActivity.UI_EVENT_LIKE_COMMENT_FAILED:
			this.isCommentLiking = false;
			break;
		// The order controls exist only in the all-comments header, and that header is built only
		// while allComments is non-empty. So allComments is set when this arrives. Only that list
		// is replaced; hot comments keep their place.
		case ViewpointDetailNewActivity.UI_EVENT_END_ORDER:
			this.orderProgress.setVisibility(View.GONE);
			this.orderIcon.setVisibility(View.VISIBLE);
			CommentListResponse temp = (CommentListResponse) msg.obj;
			if (temp.commentList != null) {
				this.allComments.clear();
				this.allComments.addAll(Arrays.asList(temp.commentList));
				this.commentAdapter.notifyDataSetChanged();
			}
			// Paging restarts from the new order's first page.
			this.pageToken = temp.lastTime;
			this.isOrdering = false;
			break;
		case ViewpointDetailNewActivity.UI_EVENT_ORDER_FAILED:
			ToastUtils.showToast(this, R.string.order_fail);
			this.orderProgress.setVisibility(View.GONE);
			this.orderIcon.setVisibility(View.VISIBLE);
			this.isOrdering = false;
			break;
		case ViewpointDetailNewActivity.UI_EVENT_JUMP_COMMENTS:
			// Selecting the position just past the header views scrolls to the first comment row.
			int count = this.listView.getHeaderViewsCount();
			this.listView.setSelection(count);
			break;
		case ViewpointDetailNewActivity.UI_EVENT_QUERY_VIEWPOINT_COMPLETE:
			// Rebinds the card after each fetchViewpoint, so counters that changed on the server
			// show up.
			if (this.viewpoint != null) {
				showMainView();
				bindViewpoint(this.viewpoint);
			}
			break;
		default:
			super.handleUiMessage(msg);
		}
	}

	/**
	 * Handles clicks for the fixed views, the popup items, and the order controls built by the
	 * adapter's all-comments header.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch(id){
		case R.id.reload_view:
			// Undoes onRefreshError's reload state and shows the loader again before refetching.
			contentView.setVisibility(View.VISIBLE);
			reloadView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			// 之前没有数据
			if (this.emptyView != null) {
				this.emptyView.setVisibility(View.GONE);
			}
			refreshData();
			return;
		case R.id.title_bar_right_iv:
			if (this.isOwner) {
				showMorePopup();
			} else {
				shareScreenshot();
			}
			return;
		case R.id.review_bar_ll:
			openReviewEditor(this.viewpoint, null);
			return;
		case R.id.praise_ll:
			// The like is applied on screen before the request is sent; isPraising blocks further
			// taps until the reply arrives.
			if (!this.isPraising) {
				this.isPraising = true;
				this.praiseIconIv.startAnimation(this.praiseAnim);
				togglePraise();
				sendEmptyBackgroundMessage(ViewpointDetailNewActivity.BACKGROUND_EVENT_LIKE);
			}
			return;
		case R.id.pop_item_1:
			shareScreenshot();
			this.popupWindow.dismiss();
			return;
		case R.id.pop_item_2:
			confirmDelete();
			this.popupWindow.dismiss();
			return;
		case R.id.forward_ll:
			Intent forwardIntent = new Intent(this,
					ViewpointWriteActivity.class);
			forwardIntent.putExtra("FORWARD_TIMELINE", this.viewpoint);
			startActivityForResult(forwardIntent, 1);
			return;
		case R.id.newest_label_tv:
		case R.id.order_by_time_iv:
			if (!this.isOrdering) {
				this.orderIcon.setVisibility(View.INVISIBLE);
				this.orderProgress.setVisibility(View.VISIBLE);
				this.isOrdering = true;
				// Flips between the two orders, for example 0 to 1. The progress bar stands in for
				// the icon until the reorder reply arrives.
				this.orderType = (this.orderType == ORDER_BY_TIME_DESC ? ORDER_BY_TIME
						: ORDER_BY_TIME_DESC);
				sendEmptyBackgroundMessage(ViewpointDetailNewActivity.BACKGROUND_EVENT_ORDER);
			}
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the key set, including changes made during this visit.
		CacheManager.saveObject(this, this.likedCommentKeys,
				"viewpoint_comments_like");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 17 is the request code used by openReviewEditor.
		if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				Status.Comment newComment = (Status.Comment) data
						.getSerializableExtra("new_comment");
				if (newComment != null) {
					ViewPointTextHelper.formatReview(this, newComment);

					if (this.allComments == null) {
						this.allComments = new LinkedList();
					}
					if (contentView != null) {
						// Hides the loading and empty area, since there is now at least one
						// comment.
						contentView.setVisibility(View.GONE);
					}
					// The new comment goes to the top whatever the current order. The adapter is
					// refreshed 100 ms later through UI_EVENT_COMMENT_ADDED.
					this.allComments.addFirst(newComment);

					// 延迟刷新评论列表
					this.sendEmptyUiMessageDelayed(
							ViewpointDetailNewActivity.UI_EVENT_COMMENT_ADDED,
							100);
				}
			}
		}
	}

	/**
	 * comment is null for a comment on the post itself, and set when replying to an existing
	 * comment from its card.
	 */
	private void openReviewEditor(Status item, Status.Comment comment) {
		Intent intent = new Intent(this, ReviewSocialActivity.class);
		intent.putExtra("time_line", item);
		intent.putExtra("at_comment", comment);
		startActivityForResult(intent, 17);
	}

	private void confirmDelete() {
		ToastUtils.showConfirmDialog(this,
				getString(R.string.confirm_delete),
				new ViewpointDetailDeleteListener(this));
	}

	private void shareViewpoint() {
		ShareHelper helper = new ShareHelper(this);
		helper.setImagePath(this.screenshotPath);
		helper.setText(getString(R.string.viewpoint_share_text));
		helper.setUrl(getString(R.string.share_http_address));
		helper.setTitle(getString(R.string.app_name));
		helper.share();
	}

	/**
	 * Needs a network connection. The capture runs 100 ms later in the UI handler, after the
	 * loading dialog is shown.
	 */
	private void shareScreenshot() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			this.showLoadingDlg(getString(R.string.creating_screenshot));
			this.sendEmptyUiMessageDelayed(
					ViewpointDetailNewActivity.UI_EVENT_SHARE_SCREENSHOT, 100);
		} else {
			ToastUtils.showNetworkError(this);
		}
	}

	/**
	 * The popup is built on first use and reused after that. offsetX right-aligns it under the
	 * title bar: a 1080 px bar and a 600 px item give an offset of 480.
	 */
	private void showMorePopup() {
		int itemWidth = AppUtils.dpToPx(this, 200);
		int offsetX = this.titleBar.getWidth() - itemWidth;

		if (this.popupWindow == null) {
			View container = View.inflate(this, R.layout.pop_up_2_items, null);
			View shareItem = container.findViewById(R.id.pop_item_1);
			ImageView shareIcon = (ImageView) shareItem
					.findViewById(R.id.icon_iv);
			shareIcon.setImageResource(R.drawable.ic_popup_share);
			TextView shareLabel = (TextView) shareItem
					.findViewById(R.id.text_tv);
			shareLabel.setText(R.string.share);
			shareItem.setOnClickListener(this);

			View deleteItem = container.findViewById(R.id.pop_item_2);
			ImageView deleteIcon = (ImageView) deleteItem
					.findViewById(R.id.icon_iv);
			deleteIcon.setImageResource(R.drawable.ic_popup_del);
			TextView deleteLabel = (TextView) deleteItem
					.findViewById(R.id.text_tv);
			deleteLabel.setText(R.string.delete);
			deleteItem.setOnClickListener(this);

			int width = itemWidth;
			int height = AppUtils.dpToPx(this, 97);
			PopupWindow popupWindow = new PopupWindow(container, width, height);
			popupWindow.setOutsideTouchable(true);
			// A non-null background is set alongside outside-touchable and focusable, so a touch
			// outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			this.popupWindow = popupWindow;
		}
		this.popupWindow.showAsDropDown(this.titleBar, offsetX, 0);
	}

	/**
	 * Updates the post's like state and count locally. For example, unliked with 9 likes becomes
	 * liked with 10, and the counter text is rebuilt.
	 */
	private void togglePraise() {
		this.viewpoint.liked = !this.viewpoint.liked;
		if (this.viewpoint.liked) {
			this.praiseIconIv.setImageResource(R.drawable.ic_viewpoint_praised);
			this.viewpoint.likedCount++;
		} else {
			this.praiseIconIv.setImageResource(R.drawable.ic_viewpoint_praise);
			this.viewpoint.likedCount--;
		}
		this.praiseCountTv.setText(String.format("点赞 %s",
				ViewPointTextHelper.formatCount(this.viewpoint.likedCount)));
	}

	/**
	 * One intent is reused, so a later call replaces the earlier edit_type. For example, a like
	 * followed by a delete returns EDIT_TYPE_DELETE.
	 */
	private void setResultCode(int editType) {
		if (this.resultIntent == null) {
			this.resultIntent = new Intent();
		}
		this.resultIntent.putExtra("result_ok_timeline", this.viewpoint);
		this.resultIntent.putExtra("edit_type", editType);
		this.setResult(Activity.RESULT_OK, this.resultIntent);
	}

	/**
	 * Includes the post's timelineId, so the same commentId under different posts gives different
	 * keys. For example, post 42 with comment 7 gives "42-7".
	 */
	private String buildCommentKey(Status.Comment comment) {
		return String.format("%s-%s", this.viewpoint.timelineId, comment.commentId);
	}

	/**
	 * Shows hot comments and all comments as two groups. sections maps each group index to its
	 * list and is filled in getGroupCount, which the other methods rely on having run first.
	 */
	private class ViewpointCommentAdapter extends BaseExpandableAdapter {

		ViewpointCommentAdapter(Activity activity) {
			this.activity = activity;
			this.sections = new SparseArray();
			this.padding = ViewpointDetailNewActivity.this.getResources()
					.getDimensionPixelSize(R.dimen.app_padding);
			this.paddingLarge = ViewpointDetailNewActivity.this.getResources()
					.getDimensionPixelSize(R.dimen.app_padding_2x);
			this.cardTopMargin = ViewpointDetailNewActivity.this.getResources()
					.getDimensionPixelSize(R.dimen.card_item_top_margin);
		}

		private Activity activity;
		private SparseArray sections;
		private int padding;
		private int paddingLarge;
		private int cardTopMargin;

		@Override
		public Object getChild(int section, int position) {
			LinkedList comments = (LinkedList) this.sections.get(section);
			return comments.get(position);
		}

		@Override
		public long getChildId(int section, int position) {
			return 0L;
		}

		@Override
		public int getGroupCount() {
			Logger.info("ViewpointCommentAdapter", "getGroupCount...");
			int count = 0;
			// Hot comments take index 0 only when non-empty, and all comments take the next index.
			// For example, no hot comments and 3 regular ones give a count of 1, with allComments
			// at 0.
			if (hotComments != null && !hotComments.isEmpty()) {
				count = 1;
				sections.put(0, hotComments);
			}
			if (allComments != null && !allComments.isEmpty()) {
				sections.put(count, allComments);
				count++;
			}
			return count;
		}

		@Override
		public int getChildrenCount(int section) {
			LinkedList comments = (LinkedList) this.sections.get(section);
			return comments == null ? 0 : comments.size();
		}

		@Override
		public View getChildView(int section, int position, View convertView,
				ViewGroup parent) {
			ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentViewHolder holder;
			if (convertView == null) {
				holder = new ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentViewHolder();
				convertView = View.inflate(this.activity,
						R.layout.listitem_viewpoint_comment, null);

				holder.cardContainer = ViewFinder.findView(convertView,
						R.id.card_container);
				holder.avatarIv = (ImageView) ViewFinder.findView(convertView,
						R.id.user_avatar_iv);
				holder.userNameTv = (TextView) ViewFinder.findView(convertView,
						R.id.user_name_tv);
				holder.authMarkIv = (ImageView) ViewFinder.findView(convertView,
						R.id.auth_mark_tv);
				holder.pubTimeTv = (TextView) ViewFinder.findView(convertView,
						R.id.pub_time_tv);
				holder.contentTv = (TextView) ViewFinder.findView(convertView,
						R.id.comment_content_tv);
				holder.likeCountTv = (TextView) ViewFinder.findView(convertView,
						R.id.like_count_tv);
				holder.likeIv = (ImageView) ViewFinder.findView(convertView,
						R.id.like_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentViewHolder) convertView
						.getTag();
			}

			// The last row of a group gets the bottom card background plus bottom padding, which
			// closes off the card.
			if (getChildrenCount(section) == position + 1) {
				convertView.setPadding(0, 0, 0, this.cardTopMargin);
				holder.cardContainer
						.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
			} else {
				convertView.setPadding(0, 0, 0, 0);
				holder.cardContainer
						.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
			}

			holder.cardContainer.setPadding(this.paddingLarge, this.padding,
					this.paddingLarge, this.padding);

			Status.Comment comment = (Status.Comment) getChild(section, position);

			ImageLoaderUtils.loadAvatar(holder.avatarIv,
					comment.writer.picture, avatarOptions);

			holder.userNameTv.setText(comment.writer.name);
			holder.pubTimeTv.setText(ViewPointTextHelper
					.formatRelativeTime(comment.time));
			holder.contentTv.setText(comment.content);
			if (comment.writer.verify == 1) {
				holder.authMarkIv.setVisibility(View.VISIBLE);
			} else {
				holder.authMarkIv.setVisibility(View.GONE);
			}

			// The comment's flag is reset from the stored key set on every bind, overriding any
			// local change that the server did not confirm.
			String key = ViewpointDetailNewActivity.this
					.buildCommentKey(comment);
			if (ViewpointDetailNewActivity.this.likedCommentKeys
					.contains(key)) {
				comment.setLike(true);
			} else {
				comment.setLike(false);
			}
			updateLikeState(holder, comment);

			bindClick(holder.avatarIv, holder, comment);
			bindClick(holder.likeCountTv, holder, comment);
			bindClick(holder.likeIv, holder, comment);
			bindClick(holder.cardContainer, holder, comment);

			return convertView;
		}

		private void updateLikeState(
				ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentViewHolder holder,
				Status.Comment comment) {
			if (comment.isLike()) {
				holder.likeIv.setImageResource(R.drawable.ic_small_praised);
			} else {
				holder.likeIv.setImageResource(R.drawable.ic_small_praise);
			}
			holder.likeCountTv.setText(ViewPointTextHelper
					.formatCount(comment.likedCount));
		}

		/**
		 * Groups are told apart by comparing list identity with the activity's lists. A new title
		 * view is inflated on every call instead of reusing convertView.
		 */
		@Override
		public View getGroupView(int section, View convertView,
				ViewGroup parent) {
			LinkedList comments = (LinkedList) this.sections.get(section);
			if ((comments != null) && (comments == hotComments)) {
				return buildGoodCommentsTitle();
			}
			if ((comments != null) && (comments == allComments)) {
				return buildAllCommentsTitle();
			}

			return null;
		}

		private View buildGoodCommentsTitle() {
			View title = View.inflate(this.activity,
					R.layout.item_viewpoint_review_title, null);
			TextView l = (TextView) ViewFinder.findView(title, R.id.title_label_tv);
			l.setText(R.string.good_comments);
			return title;
		}

		private View buildAllCommentsTitle() {
			View title = View.inflate(this.activity,
					R.layout.item_viewpoint_review_title, null);
			TextView textTitle = (TextView) ViewFinder.findView(title,
					R.id.title_label_tv);
			textTitle.setText(R.string.all_comments);
			TextView labelTv = (TextView) ViewFinder.findView(title,
					R.id.newest_label_tv);
			labelTv.setVisibility(View.VISIBLE);
			ImageView iconIv = (ImageView) ViewFinder.findView(title,
					R.id.order_by_time_iv);
			iconIv.setVisibility(View.VISIBLE);
			iconIv.setOnClickListener(ViewpointDetailNewActivity.this);
			labelTv.setOnClickListener(ViewpointDetailNewActivity.this);

			// Each build of this header repoints orderProgress and orderIcon at the newest title,
			// so the reorder handlers update the visible controls.
			ViewpointDetailNewActivity.this.orderProgress = (ProgressBar) ViewFinder
					.findView(title, R.id.order_progress);
			ViewpointDetailNewActivity.this.orderIcon = iconIv;
			// The label follows orderType: the_newest for ORDER_BY_TIME_DESC, the_latest for
			// ORDER_BY_TIME.
			if (ViewpointDetailNewActivity.this.orderType == ORDER_BY_TIME_DESC) {
				labelTv.setText(R.string.the_newest);
			} else {
				labelTv.setText(R.string.the_latest);
			}
			return title;
		}

		/**
		 * Attaches a CommentClickListener and points it at the current holder and comment, since
		 * recycled rows are rebound to other comments.
		 */
		private void bindClick(
				View view,
				ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentViewHolder holder,
				Status.Comment comment) {
			int code = view.getId();
			ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentClickListener l = (ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentClickListener) view
					.getTag();
			if (l == null) {
				l = new ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentClickListener();
				view.setOnClickListener(l);
				view.setTag(code, l);
			}
			l.bind(holder, comment);
		}

		private class CommentViewHolder {
			ImageView avatarIv;
			TextView userNameTv;
			ImageView authMarkIv;
			TextView pubTimeTv;
			TextView contentTv;
			TextView likeCountTv;
			ImageView likeIv;
			View cardContainer;
		}

		/**
		 * Handles the card, avatar and like taps for one row. Its holder and comment are replaced
		 * on each bind.
		 */
		private class CommentClickListener implements View.OnClickListener {
			ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentViewHolder holder;
			Status.Comment comment;

			void bind(
					ViewpointDetailNewActivity.ViewpointCommentAdapter.CommentViewHolder holder,
					Status.Comment comment) {
				this.holder = holder;
				this.comment = comment;
			}

			@Override
			public void onClick(View v) {
				int id = v.getId();

				switch(id)
				{
				case R.id.card_container:
					ViewpointDetailNewActivity.this.openReviewEditor(
							ViewpointDetailNewActivity.this.viewpoint, this.comment);

					return;
				case R.id.user_avatar_iv:
					Navigator.openUserProfile(
							ViewpointCommentAdapter.this.activity,
							this.comment.writer);
					return;
				case R.id.like_iv:
				case R.id.like_count_tv:
					// Flips the like and its count on screen before the request is sent. Analytics
					// is logged only when adding a like, and isCommentLiking stays set until the
					// reply arrives.
					if (!ViewpointDetailNewActivity.this.isCommentLiking) {
						ViewpointDetailNewActivity.this.isCommentLiking = true;
						this.comment.setLike(!this.comment.isLike());
						if (this.comment.isLike()) {
							this.comment.likedCount++;
							Analytics.onEvent(ViewpointCommentAdapter.this.activity,
									"comment_like");
						} else {
							this.comment.likedCount--;
						}
						this.holder.likeIv.startAnimation(ViewpointDetailNewActivity.this.praiseAnim);
						updateLikeState(this.holder, this.comment);
						sendBackgroundMessage(
								ViewpointDetailNewActivity.BACKGROUND_EVENT_LIKE_COMMENT,
								this.comment);
					}
					return;
				}
			}
		}
	}
}

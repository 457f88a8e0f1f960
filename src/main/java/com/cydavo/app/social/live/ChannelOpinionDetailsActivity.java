/*
 * Shows one viewpoint with its header stats and a sectioned list of comments, with praise, reply,
 * delete, re-sort and like actions. The base LoadingActivity drives loading: the load methods
 * fetch the viewpoint detail and the first comment page together, or later pages by cursor, and
 * the matching success callbacks merge each LoadResult into goodComments and allComments.
 * CommentAdapter reads those two lists directly. Each user action updates local state at once,
 * posts a background message that calls ViewpointLoader, and the UI message branch clears the busy
 * flag that blocks repeat taps. Liked-comment keys are loaded in onCreate, used to restore like
 * state whenever a row binds, and written out in onDestroy.
 */
package com.cydavo.app.social.live;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b.c_2;
import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.net.result.LoadResult;
import com.cydavo.app.stats.StatsTracker;
import com.cydavo.app.exception.AppException;
import com.cydavo.app.entry.UserInfo;
import com.cydavo.app.entry.ViewPoint;
import com.cydavo.app.social.ReviewSocialActivity;
import com.cydavo.app.social.ViewPointHelper;
import com.cydavo.app.social.ViewpointHeaderHelper;
import com.cydavo.app.social.CommentLikeStore;
import com.cydavo.app.user.UserManager;
import com.cydavo.app.utils.ScreenshotHelper;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ViewFinder;
import com.cydavo.app.utils.ClickGuard;
import com.cydavo.app.utils.LikeCacheUtils;
import com.cydavo.app.utils.DialogUtils;
import com.cydavo.app.utils.ProfileHelper;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.views.listview.SectionAdapter;
import com.cydavo.app.views.text.LinkTextView;
import com.cydavo.common.result.BaseResult;
import com.cydavo.common.base.NetworkException;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 观点详请
 * 
 */
public class ChannelOpinionDetailsActivity extends LoadingActivity implements View.OnClickListener {
	/**
	 * Message codes shared by handleBackgroundMessage and handleUiMessage; both switches dispatch
	 * on msg.what alone, so the values must stay distinct, and codes not listed fall through to
	 * the base class.
	 */
	private static final int FETCH_VIEWPOINT_COMEMTS = 236;
	private static final int SUBMIT_COMMENT_LIKE = 233;
	private static final int COMMENT_LIKE_SUCCESS = 234;
	private static final int COMMENT_LIKE_FAIL = 235;

	private static final int SUBMIT_LIKE_SUCCESS = 231;
	private static final int SUBMIT_LIKE_FAIL = 232;
	private static final int SUBMIT_LIKE = 230;
	private static final int REFRESH_COMMENTS = 229;

	/**
	 * Handled on the UI side, where it also clears orderLoading so the sort button accepts taps
	 * again.
	 */
	private static final int NETWORK_ERROR = -1;
	private static final int DELETE_VIEWPOINT = 121;
	private static final int DEL_OK = 122;
	private static final int DEL_FAIL = 123;
	private static final int SHARE_SCREENSHOT = 146;

	private static final int ORDER_OK = 237;
	private static final int ORDER_FAIL = 238;

	private static final int SCROLL_TO_COMMENTS = 239;
	private static final int HIDE_LOADING = 240;

	/**
	 * Request code for ReviewSocialActivity; onActivityResult inserts the returned comment only
	 * when this code comes back with RESULT_OK.
	 */
	private static final int REQUEST_REPLY_COMMENT = 17;

	/**
	 * Set either from the intent extra or by fetchViewpointDetail; stays null until a load
	 * succeeds, and the action handlers check it before use.
	 */
	private ViewPoint viewpoint;

	private UserInfo userInfo;
	private View titleBar;
	private View contentRoot;
	private ViewStub loadingStub, reloadStub, emptyStub;
	private View loadingView, reloadView, emptyView;
	private TextView titleRightText, emptyText;
	SwipeRefreshLayout refreshLayout;
	private NormalLoadMoreListView listView;

	ViewpointHeaderHelper.HeaderViewHolder headerHolder;

	private TextView readCountText, forwardCountText, commentCountText,
			praiseCountText;

	private View reviewBar;
	private TextView commentHintText;
	private View praiseLayout;
	private ImageView praiseIcon;
	private TextView praiseLabel;

	private Animation praiseAnimation;

	private CommentAdapter adapter;

	// 最热评论和全部评论列表
	private LinkedList<ViewPoint.ViewpointComment> goodComments, allComments;

	/**
	 * Created once and reused, so each setEditResult call overwrites the extras of the same result
	 * intent.
	 */
	private Intent resultIntent;

	// 是否在进入页面后滚动到评论列表
	private boolean jumpToComments;

	private String viewpointId;
	private ViewpointLoader viewpointLoader;
	/**
	 * Only replaced by a non-empty cursor, so a page without a cursor keeps the previous one for
	 * the next load-more.
	 */
	private String commentCursor;
	private int orderType;// 评论排序方式，点击排序按钮时在 0 和 1 之间切换
	/**
	 * Each flag is set when its request is posted and cleared by the UI message that reports
	 * success or failure; while a flag is set, further taps on that action are ignored.
	 */
	private boolean orderLoading, praiseLoading, commentLikeLoading;
	private String shareText;
	/**
	 * Holds keys built by commentKey, in the form viewpointId-commentId.
	 */
	private HashSet likedCommentKeys;

	/**
	 * Built once in onCreate and passed to every avatar load in the comment rows.
	 */
	private c_2 avatarOptions;
	/**
	 * These two are assigned only when the all-comments section header is built, so they are null
	 * before that header first appears.
	 */
	private ProgressBar orderProgress; // 排序按钮转圈动画
	private ImageView orderArrowView;

	/**
	 * Because a root is passed, the layout is attached to root and inflate returns root itself, so
	 * titleBar refers to that container; it is later used for click setup and screenshot capture.
	 */
	@Override
	protected View onCreateTitleBar(LayoutInflater inflater,
			ViewGroup root, Bundle savedInstanceState) {
		titleBar = inflater.inflate(
				R.layout.include_title_bar_3, root);
		return titleBar;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup root, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_live_opinion_details,
				null);
	}

	/**
	 * The overrides below only cast to LoadResult and delegate; the load methods make the network
	 * calls, and the success methods apply their results to the views.
	 */
	@Override
	protected void onInitialLoadSuccess(BaseResult result) {
		applyInitialResult((LoadResult) result);
	}

	@Override
	protected void onRefreshSuccess(BaseResult result) {
		applyRefreshResult((LoadResult) result);
	}

	@Override
	protected void onLoadMoreSuccess(BaseResult result) {
		applyMoreResult((LoadResult) result);
	}

	/**
	 * A result counts as empty when it is null or when no viewpoint has been loaded into the
	 * field.
	 */
	@Override
	protected boolean isEmptyResult(BaseResult result) {
		return isResultInvalid((LoadResult) result);
	}

	@Override
	protected BaseResult loadInitial() throws NetworkException {
		return loadInitialData();
	}

	@Override
	protected BaseResult loadRefresh() throws NetworkException {
		return loadRefreshData();
	}

	@Override
	protected BaseResult loadMore() throws NetworkException {
		return loadMoreData();
	}

	/**
	 * initViews must run before initLoadingViews, because loadingStub is found in the header that
	 * initViews inflates. A viewpoint passed in the intent is shown at once and then refreshed;
	 * otherwise only its id is known and a full initial load is started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.viewpoint_detail);
		avatarOptions = ImageLoaderUtils.createAvatarOptions(R.drawable.user_avatar_default, getResources()
				.getDimensionPixelSize(R.dimen.avatar_img_round));
		viewpointLoader = new ViewpointLoader();
		Intent intent = getIntent();
		viewpoint = ((ViewPoint) intent.getSerializableExtra("VIEW_POINT"));
		viewpointId = intent.getStringExtra("VIEW_POINT_ID");
		jumpToComments = intent.getBooleanExtra("JUMP_TO_COMMENTS", false);
		userInfo = UserManager.getInstance().getUser();
		likedCommentKeys = CommentLikeStore.load(this);
		initViews();

		initLoadingViews();
		if (this.viewpoint != null) {
			ViewPointHelper.preprocess(this.viewpoint);
			showMainView();
			ViewPointHelper.prepareDisplay(this, viewpoint);
			bindViewpoint(viewpoint);
			// Replaces the id from the intent with the passed viewpoint's own id, so later loads
			// use the id of the object being shown.
			this.viewpointId = viewpoint.id;
			startRefresh();
		} else {
			startInitialLoad(true);
		}

	}

	/**
	 * Inflates the stub that lives inside the list header; that layout holds the loading view and
	 * the reload and empty stubs, and contentRoot is toggled to show those states under the
	 * header.
	 */
	private void initLoadingViews() {
		View contentView = loadingStub.inflate();
		loadingView = ViewFinder.find(contentView, R.id.loading_view);
		reloadStub = (ViewStub) ViewFinder.find(contentView, R.id.reload_viewstub);
		emptyStub = (ViewStub) ViewFinder.find(contentView, R.id.empty_viewstub);
		
		contentRoot = contentView;
	}

	/**
	 * The praise animation loaded here is shared by the main praise icon and every comment like
	 * icon.
	 */
	private void initViews() {
		titleRightText = (TextView) findView(R.id.title_bar_right_tv);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.swr);
		listView = (NormalLoadMoreListView) findView(R.id.loadmore_lv);
		reviewBar = findView(R.id.review_bar_ll);
		commentHintText = (TextView) ViewFinder.find(reviewBar,
				R.id.comment_hint_tv);
		commentHintText.setText(R.string.write_comment);
		praiseLayout = findView(R.id.praise_ll);
		praiseIcon = (ImageView) ViewFinder.find(praiseLayout, R.id.praise_icon_iv);
		praiseLabel = (TextView) ViewFinder.find(praiseLayout, R.id.praise_label_tv);
		praiseLabel.setText(R.string.like);
		praiseLayout.setOnClickListener(this);
		reviewBar.setOnClickListener(this);

		praiseAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_praise);

		initHeaderView();
		ClickGuard.setupTitleBar(this, titleBar, listView);
	}

	/**
	 * The header is added before setAdapter, an order older ListView versions require. Its content
	 * block is aligned to the avatar's left edge, and the stub for the loading, empty and reload
	 * states comes from this header.
	 */
	private void initHeaderView() {
		View headerView = View.inflate(this, R.layout.header_viewpoint_detail_new, null);
		loadingStub = (ViewStub) ViewFinder.find(headerView,
				R.id.loading_comments_vs);
		headerHolder = ViewpointHeaderHelper.createHolder(headerView);
		headerHolder.contentText.setBackgroundResource(R.drawable.bg_viewpoint_content);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerHolder.contentLayout.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.user_avatar_iv);
		headerHolder.contentLayout.setLayoutParams(params);

		
		readCountText = (TextView) ViewFinder.find(headerView,
				R.id.readed_count_tv);
		Drawable icon = ViewpointHeaderHelper.getReadIcon(this);
		readCountText.setCompoundDrawables(icon, null, null, null);
		forwardCountText = (TextView) ViewFinder.find(headerView,
				R.id.forward_tv);
		commentCountText = (TextView) ViewFinder.find(headerView,
				R.id.comment_tv);
		praiseCountText = (TextView) ViewFinder.find(headerView,
				R.id.praise_tv);

		
		
		listView.addHeaderView(headerView);
		adapter = new CommentAdapter(this);
		listView.setAdapter(adapter);

		refreshLayout.setColorSchemeResources(R.color.bg_focus_color, R.color.stock_high_red);
		RefreshListener rl = new RefreshListener(this);
		refreshLayout.setOnRefreshListener(rl);

		LoadMoreListener lml = new LoadMoreListener(this);
		listView.setOnLoadMoreListener(lml);
		((LinkTextView) headerHolder.contentText).setConsumeUrlClick(false);
		headerHolder.contentText.setOnLongClickListener(new LongClickListener(this));
	}

	protected LoadResult loadInitialData() throws NetworkException {
		return fetchViewpointDetail();
	}

	/**
	 * Checks the viewpoint field rather than result.viewpoint; fetchViewpointDetail assigns the
	 * field before returning, and load-more keeps the field from an earlier load.
	 */
	protected boolean isResultInvalid(LoadResult result) {
		return result == null || this.viewpoint == null;
	}

	protected void applyInitialResult(LoadResult result) {
		applyResult(result, true);
	}

	protected LoadResult loadRefreshData() throws NetworkException {
		return fetchViewpointDetail();
	}

	/**
	 * Makes two requests in sequence: the detail, then the first comment page with no cursor. The
	 * comments are copied into the detail result, so the caller gets a single LoadResult.
	 */
	private LoadResult fetchViewpointDetail() throws NetworkException {
		LoadResult initialResult = viewpointLoader.loadDetail(this.viewpointId);
		viewpoint = initialResult.viewpoint;
		ViewPointHelper.prepareDisplay(this, viewpoint);
		// Posted between the two requests, so the header is shown and bound while the comments are
		// still loading.
		sendEmptyUiMessage(HIDE_LOADING);
		// 然后加载默认的评论
		orderType = 0;
		LoadResult commentResult = viewpointLoader.loadComments(viewpointId, orderType,
				null);
		prepareComments(commentResult);
		initialResult.allComments = commentResult.allComments;
		initialResult.goodComments = commentResult.goodComments;
		initialResult.cursor = commentResult.cursor;
		return initialResult;
	}

	protected void applyRefreshResult(LoadResult result) {
		refreshLayout.setRefreshing(false);
		applyResult(result, true);
	}

	/**
	 * The reload view is shown only when no comments are on screen; otherwise the current list
	 * stays and only the toast appears. The reload view's click listener is attached once, when it
	 * is first inflated.
	 */
	@Override
	protected void onRefreshFailed() {
		refreshLayout.setRefreshing(false);
		DialogUtils.showToast(this, R.string.refresh_failed);

		if (allComments == null || allComments.isEmpty()) {
			if (reloadView == null) {
				reloadView = reloadStub.inflate();
				reloadView.setOnClickListener(this);
			}
			contentRoot.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			reloadView.setVisibility(View.VISIBLE);
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Continues in the current sort order from the last stored cursor.
	 */
	protected LoadResult loadMoreData() throws NetworkException {
		LoadResult result = viewpointLoader.loadComments(viewpointId, orderType,
				commentCursor);
		prepareComments(result);
		return result;
	}

	protected void applyMoreResult(LoadResult result) {
		applyResult(result, false);
	}

	@Override
	protected void onLoadMoreFailed() {
		listView.setLoadMoreFailed(true);
	}

	/**
	 * When there are no comments, contentRoot shows the empty view and hides the loading and
	 * reload views. When comments exist, contentRoot is hidden so the list rows appear directly
	 * under the header. The empty text is set only the first time it is looked up.
	 */
	private void updateEmptyState(LoadResult result) {
		if (result.allComments == null || result.allComments.length == 0) {
			if (emptyView == null) {
				emptyView = emptyStub.inflate();
			}
			contentRoot.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			if (emptyText == null) {
				emptyText = (TextView) ViewFinder.find(emptyView, R.id.empty_text);
				emptyText.setText("\u6682\u65e0\u8bc4\u8bba");
			}
			loadingView.setVisibility(View.GONE);
			if (reloadView != null) {
				reloadView.setVisibility(View.GONE);
			}
		} else {
			contentRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the header counts and the praise icon state. The delete action in the title bar is
	 * shown only when the author id equals the current user's id.
	 */
	private void bindViewpoint(final ViewPoint viewpoint) {
		ViewpointHeaderHelper.bind(this, headerHolder,
				viewpoint);
		readCountText.setText(ViewPointHelper.formatCount(viewpoint.readCount));
		forwardCountText
				.setText(String.format("\u8f6c\u53d1 %s",
						ViewPointHelper.formatCount(viewpoint.forwardCount)));
		commentCountText.setText(String.format("\u8bc4\u8bba %s",
				ViewPointHelper.formatCount(viewpoint.commentCount)));

		praiseCountText.setText(String.format("\u70b9\u8d5e %s",
				ViewPointHelper.formatCount(viewpoint.praiseCount)));
		if (viewpoint.isPraised) {
			praiseIcon.setImageResource(R.drawable.ic_viewpoint_praised);
		} else {
			praiseIcon.setImageResource(R.drawable.ic_viewpoint_praise);
		}

		if (viewpoint.author.id == userInfo.id) {
			titleRightText.setVisibility(View.VISIBLE);
			titleRightText.setText("\u5220\u9664");
			titleRightText.setOnClickListener(this);

		} else {
			titleRightText.setVisibility(View.GONE);
			titleRightText.setText("");
			titleRightText.setEnabled(false);
		}
	}

	/**
	 * An initial or refresh result clears both lists first, so it replaces what was shown; a
	 * load-more result is appended.
	 */
	private void applyResult(LoadResult result, boolean isInitial) {
		if (!isResultInvalid(result)) {
			if (isInitial) {
				if (allComments != null) {
					allComments.clear();
				}
				if (goodComments != null) {
					goodComments.clear();
				}
				updateEmptyState(result);
			}

			// A page with at least 5 comments enables load-more; for example, a page of 5 keeps
			// paging on, while a page of 4 or a null page turns it off.
			if (result.allComments != null && result.allComments.length >= 5) {
				listView.setHasMore(true);

			} else {
				listView.setHasMore(false);
			}
			if (result.goodComments != null) {
				if (goodComments == null) {
					goodComments = new LinkedList<ViewPoint.ViewpointComment>();
				}
				goodComments.addAll(Arrays.asList(result.goodComments));
				adapter.notifyDataSetChanged();
				listView.onLoadMoreComplete();
			}

			if (result.allComments != null) {
				if (allComments == null) {
					allComments = new LinkedList<ViewPoint.ViewpointComment>();
				}
				allComments.addAll(Arrays.asList(result.allComments));
				adapter.notifyDataSetChanged();
				listView.onLoadMoreComplete();
			}

			if (!StringUtils.isEmpty(result.cursor)) {
				commentCursor = result.cursor;
			}

			// One-shot: the flag is cleared on first use, and the scroll is delayed 200 ms so the
			// new rows are laid out before it runs.
			if (jumpToComments) {
				jumpToComments = false;
				sendEmptyUiMessageDelayed(SCROLL_TO_COMMENTS, 200);
			}
		}
	}

	/**
	 * Prepares display data for every comment in both arrays during loading, before the adapter
	 * reads them.
	 */
	private void prepareComments(LoadResult result) {
		if (result != null) {
			if (result.goodComments != null) {
				for (ViewPoint.ViewpointComment comment : result.goodComments) {
					ViewPointHelper.prepareDisplay(this, comment);
				}
			}

			if (result.allComments != null) {
				for (ViewPoint.ViewpointComment comment : result.allComments) {
					ViewPointHelper.prepareDisplay(this, comment);
				}
			}
		}

	}

	/**
	 * Runs the network call for each action and reports the outcome by posting a UI message; codes
	 * not listed go to the base class.
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case DELETE_VIEWPOINT:
			try {
				viewpointLoader.delete(viewpoint.id);
				sendEmptyUiMessage(DEL_OK);
			} catch (NetworkException e) {
				e.printStackTrace();
				sendEmptyUiMessage(DEL_FAIL);
			}
			break;
		case SUBMIT_LIKE:
			try {
				// togglePraise already flipped isPraised in onClick, so this sends the new state,
				// not the old one.
				boolean isLike = viewpoint.isPraised;
				viewpointLoader.praise(viewpoint.id,
						viewpoint.author.id, isLike);
				sendEmptyUiMessage(SUBMIT_LIKE_SUCCESS);
			} catch (NetworkException e) {
				e.printStackTrace();
				sendEmptyUiMessage(SUBMIT_LIKE_FAIL);
			}
			break;
		case SUBMIT_COMMENT_LIKE:
			// The click listener already flipped this comment's like flag, so the request carries
			// the new state.
			ViewPoint.ViewpointComment comment = (ViewPoint.ViewpointComment) msg.obj;
			try {
				viewpointLoader.likeComment(comment.id, comment.isLike());
				sendUiMessage(COMMENT_LIKE_SUCCESS, comment);
			} catch (NetworkException e1) {
				sendEmptyUiMessage(COMMENT_LIKE_FAIL);
				e1.printStackTrace();
			}
			break;
		// orderType was toggled in onClick before this message was posted. A null or unsuccessful
		// result is reported as ORDER_FAIL, and the return leaves the switch without sending
		// ORDER_OK.
		case FETCH_VIEWPOINT_COMEMTS:
			try {
				LoadResult result = viewpointLoader.loadComments(viewpoint.id,
						orderType, null);
				if (result == null || !result.isSuccess()) {
					sendEmptyUiMessage(ORDER_FAIL);
					return;
				}
				prepareComments(result);
				sendUiMessage(ORDER_OK, result);
			} catch (NetworkException e) {
				e.printStackTrace();
				sendEmptyUiMessage(ORDER_FAIL);
			}
			break;
		default:
			super.handleBackgroundMessage(msg);
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case NETWORK_ERROR:
			DialogUtils.showNetworkError(this);
			hideLoadingDlg();
			orderLoading = false;
			break;
		case DEL_OK:
			hideLoadingDlg();
			DialogUtils.showToast(this, R.string.del_success);
			// The result is set before finish so the caller receives edit type 1 for a delete; a
			// praise reports type 3 below.
			setEditResult(1);
			finish();
			break;
		case DEL_FAIL:
			hideLoadingDlg();
			DialogUtils.showToast(this, R.string.del_fail);
			break;
		case SUBMIT_LIKE_SUCCESS:
			setEditResult(3);
			praiseLoading = false;
			break;
		case SUBMIT_LIKE_FAIL:
			praiseLoading = false;
			break;
		case SHARE_SCREENSHOT:
			ScreenshotHelper helper = new ScreenshotHelper(this);
			try {
				// The capture returns the path that shareViewpoint then passes to the share helper
				// as the image path.
				shareText = helper.capture(titleBar, listView);
				shareViewpoint();
			} catch (AppException e) {
				e.printStackTrace();
				DialogUtils.showErrorToast(this, R.string.do_fail);
			}
			hideLoadingDlg();
			break;
		case REFRESH_COMMENTS:
			adapter.notifyDataSetChanged();
			break;
		// The key set changes only after the server accepts the like. On failure the set is left
		// as it was, so the next time the row binds, its like state follows the stored keys again.
		case COMMENT_LIKE_SUCCESS:
			ViewPoint.ViewpointComment comment = (ViewPoint.ViewpointComment) msg.obj;
			String key = commentKey(comment);
			if (comment.isLike()) {
				likedCommentKeys.add(key);
			} else {
				likedCommentKeys.remove(key);
			}
			commentLikeLoading = false;
			break;
		case COMMENT_LIKE_FAIL:
			commentLikeLoading = false;
			break;
		// Replaces only the all-comments list with the re-sorted first page; the hot comments stay
		// as they are, and load-more is turned back on.
		case ORDER_OK:
			orderProgress.setVisibility(View.GONE);
			orderArrowView.setVisibility(View.VISIBLE);
			LoadResult result = (LoadResult) msg.obj;
			if (result.allComments != null) {
				allComments.clear();
				allComments.addAll(Arrays.asList(result.allComments));
				adapter.notifyDataSetChanged();
				listView.setHasMore(true);
			}

			if (!StringUtils.isEmpty(result.cursor)) {
				commentCursor = result.cursor;
			}
			orderLoading = false;
			break;
		case ORDER_FAIL:
			DialogUtils.showToast(this, R.string.order_fail);
			orderProgress.setVisibility(View.GONE);
			orderArrowView.setVisibility(View.VISIBLE);
			orderLoading = false;
			break;
		// The first position after the header views is the start of the comment sections.
		case SCROLL_TO_COMMENTS:
			int position = listView.getHeaderViewsCount();
			listView.setSelection(position);
			break;
		// Shows the main view and binds the header once the detail request has filled the
		// viewpoint field.
		case HIDE_LOADING:
			if (this.viewpoint != null) {
				showMainView();
				bindViewpoint(this.viewpoint);
			}
			break;
		default:
			super.handleUiMessage(msg);
			break;
		}
	}

	/**
	 * Rapid taps are dropped first. Praise and re-sort update the screen right away, then post
	 * their background message; each is ignored while its previous request is still running.
	 */
	@Override
	public void onClick(View v) {
		if (ClickGuard.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.praise_ll:
			if (viewpoint == null) {
				DialogUtils.showToast(this, R.string.tips_empty_viewpoints);
				return;
			}
			if (!praiseLoading) {
				praiseLoading = true;
				praiseIcon.startAnimation(praiseAnimation);
				togglePraise();
				sendEmptyBackgroundMessage(SUBMIT_LIKE);
			}
			break;
		case R.id.review_bar_ll:
			openReviewPage(viewpoint, null);
			break;
		case R.id.title_bar_right_tv:
			confirmDelete();
			break;
		case R.id.newest_label_tv:
			//fall down
		case R.id.order_by_time_iv:
			if (viewpoint == null) {
				DialogUtils.showToast(this, R.string.tips_empty_viewpoints);
				return;
			}
			
			if (!orderLoading) {
				orderArrowView.setVisibility(View.INVISIBLE);
				orderProgress.setVisibility(View.VISIBLE);
				orderLoading = true;
				// Toggles between the two orders; for example, 0 becomes 1, and the label picks up
				// the new value the next time the header is built.
				orderType = orderType == 0 ? 1 : 0;
				sendEmptyBackgroundMessage(FETCH_VIEWPOINT_COMEMTS);
			}
			break;
		// Puts the list header back into its loading state and retries the whole refresh.
		case R.id.reload_view:
			contentRoot.setVisibility(View.VISIBLE);
			reloadView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			startRefresh();
			break;
		}
	}

	/**
	 * Writes the liked-comment keys under the viewpoint_comments_like name, so like state survives
	 * after this screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LikeCacheUtils.save(this, likedCommentKeys,
				"viewpoint_comments_like");
	}

	/**
	 * A newly posted comment goes to the front of allComments, and contentRoot is hidden because
	 * the list is no longer empty. The redraw is delayed by 100 ms through REFRESH_COMMENTS.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REPLY_COMMENT
				&& resultCode == RESULT_OK) {
			ViewPoint.ViewpointComment newComment = (ViewPoint.ViewpointComment) data.getSerializableExtra("new_comment");
			if(newComment != null){
				ViewPointHelper.prepareDisplay(this, newComment);
				if (allComments == null) {
					allComments = new LinkedList<ViewPoint.ViewpointComment>();
				}
				if (contentRoot != null) {
					contentRoot.setVisibility(View.GONE);
				}
				allComments.addFirst(newComment);
				sendEmptyUiMessageDelayed(REFRESH_COMMENTS, 100);
			}
		}
	}

	/**
	 * atComment is null when commenting on the viewpoint itself and is set when replying to a
	 * tapped comment; the new comment comes back through onActivityResult.
	 */
	private void openReviewPage(ViewPoint viewpoint, ViewPoint.ViewpointComment atComment) {
		if (viewpoint == null) {
			DialogUtils.showToast(this, R.string.tips_empty_viewpoints);
			return;
		}

		Intent intent = new Intent(this, ReviewSocialActivity.class);
		intent.putExtra("time_line", viewpoint);
		intent.putExtra("at_comment", atComment);
		intent.putExtra("type", 1);
		startActivityForResult(intent, REQUEST_REPLY_COMMENT);

	}

	private void confirmDelete() {
		DialogUtils.showConfirm(this, getString(R.string.confirm_delete),
				new ConfirmDeleteListener(this));
	}

	/**
	 * Uses the screenshot path stored in shareText, so it has to run after a capture.
	 */
	private void shareViewpoint() {
		ShareHelper helper = new ShareHelper(this);
		helper.setImagePath(shareText);
		helper.setText(getString(R.string.viewpoint_share_text));
		helper.setUrl(getString(R.string.share_http_address));
		helper.setTitle(getString(R.string.app_name));
		helper.show();
	}

	/**
	 * Flips the praise state and updates the count locally before the server call; for example, an
	 * unpraised viewpoint with 10 praises becomes praised with 11.
	 */
	private void togglePraise() {
		viewpoint.isPraised = !viewpoint.isPraised;
		if (viewpoint.isPraised) {
			praiseIcon.setImageResource(R.drawable.ic_viewpoint_praised);
			viewpoint.praiseCount++;
		} else {
			praiseIcon.setImageResource(R.drawable.ic_viewpoint_praise);
			viewpoint.praiseCount--;
		}
		praiseCountText.setText(String.format("\u70b9\u8d5e %s",
				ViewPointHelper.formatCount(viewpoint.praiseCount)));
	}

	/**
	 * Each call sets RESULT_OK with the current viewpoint; a later call overwrites edit_type, so a
	 * praise followed by a delete ends with type 1.
	 */
	private void setEditResult(int editType) {
		if (resultIntent == null) {
			resultIntent = new Intent();
		}
		resultIntent.putExtra("result_ok_timeline", viewpoint);
		resultIntent.putExtra("edit_type", editType);
		setResult(RESULT_OK, resultIntent);
	}

	/**
	 * For example, viewpoint id a and comment id b give the key a-b, which ties a liked comment to
	 * its viewpoint.
	 */
	private String commentKey(ViewPoint.ViewpointComment comment) {
		return String.format("%s-%s", this.viewpoint.id, comment.id);
	}

	/**
	 * Reads goodComments and allComments from the activity directly, so any change to those lists
	 * needs notifyDataSetChanged to reach the list.
	 */
	private class CommentAdapter extends SectionAdapter {
		private Activity context;
		private SparseArray<LinkedList<ViewPoint.ViewpointComment>> sectionMap;

		CommentAdapter(Activity context) {
			this.context = context;
			this.sectionMap = new SparseArray<LinkedList<ViewPoint.ViewpointComment>>();
		}

		/**
		 * Requires getSectionCount to have already placed a list in sectionMap for this section.
		 */
		@Override
		public Object getItem(int section, int position) {
			return sectionMap.get(section).get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		/**
		 * Rebuilds the section mapping on each call. Hot comments take section 0 when non-empty,
		 * and all comments take the next index. For example, with both lists non-empty the count
		 * is 2; with only all comments, those are section 0.
		 */
		@Override
		public int getSectionCount() {
			Logger.debug("ViewpointCommentAdapter", "getSectionCount...");
			int sectionCount = 0;
			if (goodComments != null && !goodComments.isEmpty()) {
				sectionCount++;
				sectionMap.put(0, goodComments);
			}
			if (allComments != null && !allComments.isEmpty()) {
				sectionMap.put(sectionCount, allComments);
				sectionCount++;
			}
			return sectionCount;
		}

		@Override
		public int getCountForSection(int section) {
			LinkedList<ViewPoint.ViewpointComment> comments = sectionMap.get(section);
			return comments == null ? 0 : comments.size();
		}

		/**
		 * Reuses the row's holder through the view tag. The like flag is reset from the stored key
		 * set on every bind, so the stored keys decide what the row shows.
		 */
		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			CommentViewHolder holder;
			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = View.inflate(context,
						R.layout.listitem_viewpoint_comment, null);
				holder.cardContainer = ViewFinder.find(convertView,
						R.id.card_container);
				holder.avatarImage = (ImageView) ViewFinder.find(convertView,
						R.id.user_avatar_iv);
				holder.nameText = (TextView) ViewFinder.find(convertView,
						R.id.user_name_tv);
				holder.authMark = (ImageView) ViewFinder.find(convertView,
						R.id.auth_mark_tv);
				holder.timeText = (TextView) ViewFinder.find(convertView,
						R.id.pub_time_tv);
				holder.contentText = (TextView) ViewFinder.find(convertView,
						R.id.comment_content_tv);
				holder.likeCountText = (TextView) ViewFinder.find(convertView,
						R.id.like_count_tv);
				holder.likeIcon = (ImageView) ViewFinder.find(convertView,
						R.id.like_iv);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}

			ViewPoint.ViewpointComment comment = (ViewPoint.ViewpointComment) getItem(
					section, position);
			ImageLoaderUtils.displayImage(holder.avatarImage, comment.user.avatarUrl, avatarOptions);
			holder.nameText.setText(comment.user.name);
			holder.timeText.setText(ViewPointHelper.formatTime(comment.pubTime));
			holder.contentText.setText(comment.content);
			if (comment.user.authType == 1) {
				holder.authMark.setVisibility(View.VISIBLE);
			} else {
				holder.authMark.setVisibility(View.GONE);
			}

			// 取得本地评论的点赞数据,修改状态
			String key = commentKey(comment);
			if (likedCommentKeys.contains(key)) {
				comment.setLike(true);
			} else {
				comment.setLike(false);
			}

			bindPraise(holder, comment);
			bindClickListener(holder.avatarImage, holder, comment);
			bindClickListener(holder.likeCountText, holder, comment);
			bindClickListener(holder.likeIcon, holder, comment);
			bindClickListener(holder.cardContainer, holder, comment);

			return convertView;
		}

		private void bindPraise(CommentViewHolder tag,
				ViewPoint.ViewpointComment comment) {
			if (comment.isLike()) {
				tag.likeIcon
						.setImageResource(R.drawable.ic_small_praised);
			} else {
				tag.likeIcon
						.setImageResource(R.drawable.ic_small_praise);
			}
			tag.likeCountText.setText(ViewPointHelper.formatCount(comment.likeCount));
		}

		/**
		 * Tells the sections apart by list identity, not by index, and builds a fresh view on each
		 * call.
		 */
		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			LinkedList<ViewPoint.ViewpointComment> comments = sectionMap
					.get(section);
			if (comments != null) {
				if (comments == goodComments) {
					return buildGoodCommentsTitle();
				} else if (comments == allComments) {
					return buildAllCommentsTitle();
				}
			}
			return null;
		}

		private View buildGoodCommentsTitle() {
			View view = View.inflate(context,
					R.layout.item_viewpoint_review_title, null);
			TextView labelText = (TextView) ViewFinder.find(view,
					R.id.title_label_tv);
			labelText.setText(R.string.good_comments);
			return view;
		}

		/**
		 * Each build re-points orderProgress and orderArrowView at this header, so the sort
		 * handlers always update the latest header view. The label text follows the current
		 * orderType.
		 */
		private View buildAllCommentsTitle() {
			View view = View.inflate(context,
					R.layout.item_viewpoint_review_title, null);
			TextView labelText = (TextView) ViewFinder.find(view,
					R.id.title_label_tv);
			labelText.setText(R.string.all_comments);

			TextView orderLabel = (TextView) ViewFinder.find(view,
					R.id.newest_label_tv);
			orderLabel.setVisibility(View.VISIBLE);
			ImageView orderImage = (ImageView) ViewFinder
					.find(view, R.id.order_by_time_iv);
			orderImage.setVisibility(View.VISIBLE);

			orderImage.setOnClickListener(ChannelOpinionDetailsActivity.this);
			orderLabel.setOnClickListener(ChannelOpinionDetailsActivity.this);

			orderProgress = (ProgressBar) ViewFinder.find(view, R.id.order_progress);
			orderArrowView = orderImage;

			if (orderType == 0) {
				orderLabel.setText(R.string.the_newest);
			} else {
				orderLabel.setText(R.string.the_latest);
			}
			return view;
		}

		private class CommentViewHolder {
			View cardContainer;
			ImageView avatarImage; // 头像
			TextView nameText; // 用户名
			ImageView authMark; // 认证标志
			TextView timeText;// 发布时间
			TextView contentText;// 评论内容
			TextView likeCountText;// 点赞数目
			ImageView likeIcon;// 点赞按钮
		}

		/**
		 * Holds the row's holder and comment, so a click acts on whatever comment was last bound
		 * to the view.
		 */
		private class CommentClickListener implements View.OnClickListener {
			CommentViewHolder tag;
			ViewPoint.ViewpointComment comment;

			void bind(CommentViewHolder tag,
					ViewPoint.ViewpointComment comment) {
				this.tag = tag;
				this.comment = comment;
			}

			@Override
			public void onClick(View v) {
				if (ClickGuard.isFastClick()) {
					return;
				}
				switch (v.getId()) {
				case R.id.user_avatar_iv:
					ProfileHelper.openProfile(context, comment.user);
					break;
				case R.id.card_container:
					openReviewPage(viewpoint, comment);
					break;
				case R.id.like_iv:
				case R.id.like_count_tv:
					if (viewpoint == null) {
						DialogUtils.showToast(ChannelOpinionDetailsActivity.this,
								R.string.tips_empty_viewpoints);
						return;
					}
					
					// Optimistic update: the like flag and count change before the request is
					// sent; for example, liking a comment with 3 likes shows 4 at once.
					if (!commentLikeLoading) {
						commentLikeLoading = true;
						comment.setLike(!comment.isLike());
						if (comment.isLike()) {
							comment.likeCount++;
							StatsTracker.onEvent(context, "comment_like");
						} else {
							comment.likeCount--;
						}
						tag.likeIcon
								.startAnimation(praiseAnimation);
						bindPraise(tag, comment);
						sendBackgroundMessage(SUBMIT_COMMENT_LIKE, comment);
					}
					break;
				}

			}
		}

		/**
		 * Ends by binding the listener to this row's current holder and comment, so clicks on a
		 * recycled row act on the comment now shown.
		 */
		private void bindClickListener(View view, CommentViewHolder tag,
				ViewPoint.ViewpointComment comment) {
			int viewId = view.getId();
			CommentClickListener clickListener = (CommentClickListener) view
					.getTag();
			if (clickListener == null) {
				clickListener = new CommentClickListener();
				view.setOnClickListener(clickListener);
				view.setTag(viewId, clickListener);
			}
			clickListener.bind(tag, comment);
		}

	}

}

/*
 * Screen for a voting game: it loads the current contest and its vote options, shows the player's
 * coins, the bonus pool and a countdown in a list header, and lets the user cast a vote after
 * confirming. Loading runs through the base class hooks fetchData, isEmptyData and onDataLoaded.
 * Refreshes come from pull-to-refresh, the countdown finishing, a successful vote and a 10 second
 * timer that runs between onGameResume and onGamePause. Vote and paged betting record requests go
 * through handleBackgroundMessage, which reports outcomes to handleUiMessage by message code. A
 * first-run guide overlay and a dialog for a cached drew record are sequenced so the dialog waits
 * until the guide is dismissed.
 */
package com.cydavo.app.game.index;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.chartdata.BetRecord;
import com.cydavo.app.entry.chartdata.ContestSummary;
import com.cydavo.app.entry.chartdata.PlayerSummary;
import com.cydavo.app.entry.chartdata.VoteItem;
import com.cydavo.app.game.base.BaseGameActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.GameRecordResponse;
import com.cydavo.app.api.model.GameVoteResponse;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.app.views.CountDownTimerView;
import com.cydavo.app.views.GuideView;
import com.cydavo.app.views.NormalLoadMoreListDialog;
import com.cydavo.app.views.data.ViewData;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndexGameActivity extends BaseGameActivity implements View.OnClickListener, TimeoutListener {
	/**
	 * Package-visible so ItemClickListener can subtract its header count from tap positions.
	 */
	NormalLoadMoreListView voteListView;

	private SwipeRefreshLayout refreshLayout;

	private long userId;

	private CountDownTimerView.OnCountDownFinishListener countDownLis;

	/**
	 * Created on the first data update and reused afterwards; ItemClickListener asks it whether an
	 * option is already selected.
	 */
	IndexGameAdapter voteAdapter;

	/**
	 * Page of the betting record list to request next, starting at 1; reset to 1 when the record
	 * icon is tapped and advanced only after a non-empty page.
	 */
	private int pageIndex;

	/**
	 * True only while the contest status is 1; ItemClickListener refuses votes otherwise.
	 */
	boolean canVote;

	/**
	 * Calls onTimeout every 10 seconds while started.
	 */
	private RepeatingTimer voteTimer;

	/**
	 * Read from and written to AppPrefs, so the guide is shown only once across launches.
	 */
	private boolean guideShown;// 引导是否展示过

	/**
	 * Set only when the launch intent requests the drew dialog before the guide was seen,
	 * deferring the dialog until the guide ends.
	 */
	boolean hasDrewRecord;// 是否有开奖的游戏记录

	HeaderViews headerViews;

	/**
	 * 0 until the first tap on the guide overlay; GuideClickListener uses it to choose between
	 * moving the highlight and closing.
	 */
	int guideStep;// 引导步骤

	boolean drewDialogShown;// 开奖对话框是否展示过

	boolean guideShowing;// 是否正处在新用户引导界面

	/**
	 * Created on the first record result and reused for later pages, reloads and reopenings.
	 */
	NormalLoadMoreListDialog bettingRecordDialog;

	/**
	 * Accumulates every record page shown in the dialog; cleared when page 1 arrives.
	 */
	private List records;

	/**
	 * Passed to the adapter once, then cleared and refilled in place instead of being replaced.
	 */
	private List votes = new CopyOnWriteArrayList();

	/**
	 * The base class hooks below cast the generic response to GameVoteResponse, the type both
	 * fetch methods return here.
	 */
	@Override
	protected void onDataLoaded(BaseResponse response) {
		applyIndexData((GameVoteResponse) response);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse response) {
		onRefreshSuccess((GameVoteResponse) response);
	}

	@Override
	protected boolean isEmptyData(BaseResponse response) {
		return isIndexInvalid((GameVoteResponse) response);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchIndexData();
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return fetchIndexAgain();
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container, false);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vw = inflater.inflate(R.layout.activity_index_game, container, false);
		// Binds the list, header and refresh views right after inflation, which also sets userId
		// through bindUserInfo.
		bindTitleBar(vw);
		return vw;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.index_game);
		setNeedsReload(true);
		// Period of 10000 ms; the timer is started in onGameResume, not here.
		voteTimer = new RepeatingTimer(10000L, this);
		guideShown = AppPrefs.getPrefs().getIndexGameGuideShow();
		// Depends on guideShown, read on the line above.
		checkDrewRecord();
	}

	/**
	 * Handles the flag_ig_drew intent extra: the drew dialog is shown now if the guide was already
	 * seen, otherwise hasDrewRecord defers it until the guide ends.
	 */
	private void checkDrewRecord() {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("flag_ig_drew", false)) {
			if (guideShown) {// 用户新手引导已展现
				showDrewDialog();
			} else {// 用户新手引导还未展现
				hasDrewRecord = true;
			}
		}
	}

	private void bindTitleBar(View contentView) {
		voteListView = (NormalLoadMoreListView) ViewInjector2.findView(contentView, R.id.normal_list);
		refreshLayout = (SwipeRefreshLayout) ViewInjector2.findView(contentView, R.id.swr);
		setupListView();
		setupRefresh();
	}

	private void setupRefresh() {
		refreshLayout.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
	}

	private void setupListView() {
		voteListView.setLoadMoreEnabled(false);
		setupHeader();
		voteListView.setOnItemClickListener(new ItemClickListener(this));
	}

	void showVoteConfirm(final VoteItem vote) {
		// The dialog title is filled in with the vote's title; confirming runs VoteClickListener.
		ToastUtils.showConfirmDialog(this, String.format(UiHelper.getString3(R.string.vote_dialog_title), vote.title), new VoteClickListener(this, vote));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guess_rules_iv:// 游戏规则
			showRuleDialog();
			Analytics.onEventWithLabel(this, "shanghai_gamble", "帮助");
			break;
		case R.id.betting_record_iv:// 投注记录
			// Opening the record dialog restarts at page 1, which also makes the result replace
			// the accumulated records.
			pageIndex = 1;
			showLoadingDlg(R.string.record_obtaining);
			sendEmptyBackgroundMessage(RECORD_INDEX);
			Analytics.onEventWithLabel(this, "shanghai_gamble", "查看记录");
			break;
		}
	}

	private void showRuleDialog() {
		Dialog dlg = new Dialog(this, R.style.BaseDialog);
		View vw = View.inflate(this, R.layout.dialog_index_game_rule, null);
		ViewInjector2.findView(vw, R.id.close_iv).setOnClickListener(new CloseDialogListener(this, dlg));
		showCenteredDialog(dlg, vw);
	}

	/**
	 * Sets the content, places the window at zero offsets and sizes it to 80% of screen width, for
	 * example 864 px on a 1080 px wide screen, before showing it.
	 */
	private void showCenteredDialog(Dialog dlg, View vw) {
		dlg.setContentView(vw);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		int[] screenDimens = ScreenUtils.getScreenPixels(this);
		lp.width = (int) (screenDimens[0] * 0.8);
		dlg.getWindow().setAttributes(lp);
		dlg.show();
	}

	/**
	 * Message codes used by both handlers; 108 and 111 are also posted directly by
	 * VoteClickListener, LoadMoreListener and RuleDialogClickListener.
	 */
	private static final int BUTTON_CLICK = 108;

	private static final int RECORD_INDEX = 111;

	private static final int RECORD_SUCCESS = 112;

	private static final int RECORD_FAILED = 113;

	private static final int SHOW_GUIDE = 114;

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// Submits the vote with the user id and vote id. 109 on success makes handleUiMessage
		// reload, 110 on a rejected result only hides the loading dialog, and -1 on a request
		// error shows a network toast.
		case BUTTON_CLICK:
			String voteId = ((String) msg.obj);
			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			params.put("uid", userId);
			params.put("vote_id", voteId);
			try {
				ArticleStatus result = ResultParser.getForObject(ApiUrls.quizOrdersUrl(), params, ArticleStatus.class);
				if (result == null || !result.isOk()) {
					sendEmptyUiMessage(110);
				} else {
					sendEmptyUiMessage(109);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;

		// Requests 20 records of pageIndex. A failure on page 1 opens the dialog in its error
		// state, while a failure on a later page only shows a toast, leaving the loaded records as
		// they are.
		case RECORD_INDEX:
			params = new LinkedHashMap<>();
			params.put("uid", userId);
			params.put("page", pageIndex);
			params.put("pagesize", 20);
			try {
				GameRecordResponse result;
				result = ResultParser.postForResult(ApiUrls.quizOrdersListUrl(), params, GameRecordResponse.class, false);
				if (result == null || !result.isOk()) {
					sendEmptyUiMessage(pageIndex == 1 ? RECORD_FAILED : -1);
				} else
					sendUiMessage(RECORD_SUCCESS, result);
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(pageIndex == 1 ? RECORD_FAILED : -1);
			}
			break;
		}
	}

	/**
	 * Builds the result dialog from the BetRecord cached under index_game_my_latest_drew_record.
	 * If no such record is cached, nothing is shown and drewDialogShown stays false, so a later
	 * call can try again.
	 */
	final void showDrewDialog() {
		Object obj = CacheManager.loadObject(this, "index_game_my_latest_drew_record");
		if (obj instanceof BetRecord) {
			BetRecord record = (BetRecord) obj;
			Dialog dlg = new Dialog(this, R.style.BaseDialog);
			View vw = View.inflate(this, R.layout.dialog_index_game_drew, null);
			ViewInjector2.findView(vw, R.id.confirm).setOnClickListener(new ConfirmDialogListener(this, dlg));
			TextView titleTv = (TextView) ViewInjector2.findView(vw, R.id.title_tv);
			TextView contentTv = (TextView) ViewInjector2.findView(vw, R.id.content_tv);
			int turn = DateUtils.getDayNumber(DateUtils.DATE_FORMAT, record.time);
			// The open value is rounded to two decimals through its string form before it is shown
			// and compared with the voted range.
			String closeNumStr = TextFormatUtils.format2Decimals(record.openValue);
			float closeNum = Float.parseFloat(closeNumStr);
			if (record.win) {// 中奖
				titleTv.setText(R.string.index_drew_win_title);
				contentTv.setText(String.format(UiHelper.getString3(R.string.index_drew_win_content), turn, closeNum, record.coin));
			} else {
				// For a loss the text says whether the close was under or over the vote. A value
				// like "3000-3050" is split into two bounds, otherwise the first four-digit run is
				// used as both bounds, and an empty or unmatched value falls back to exceed.
				String voteValue = record.voteValue;
				int spanResId;
				if (TextFormatUtils.isEmptyOrNull(voteValue)) {
					spanResId = R.string.exceed;
				} else {
					String[] spans = voteValue.split("-");
					if (spans == null || spans.length != 2) {
						Pattern pattern = Pattern.compile("\\d{4}");
						Matcher matcher = pattern.matcher(voteValue);
						if (matcher.find()) {
							String str = matcher.group();
							spanResId = resolveResultRes(closeNum, str, str);
						} else
							spanResId = R.string.exceed;
					} else {
						spanResId = resolveResultRes(closeNum, spans[0], spans[1]);
					}
				}
				titleTv.setText(R.string.index_drew_lost_title);
				contentTv.setText(String.format(UiHelper.getString3(R.string.index_drew_lost_content), turn, closeNum, UiHelper.getString3(spanResId)));
			}
			showCenteredDialog(dlg, vw);
			drewDialogShown = true;
		}
	}

	/**
	 * Gives under when closeNum is below left and exceed otherwise; the check against right can
	 * only set exceed again. With bounds 3000 and 3050, 2990.5 gives under and 3049.0 gives
	 * exceed, so values between the bounds also give exceed.
	 */
	private int resolveResultRes(float closeNum, String left, String right) {
		int spanResId;
		if (closeNum < Integer.parseInt(left)) {
			spanResId = R.string.under;
		} else {
			spanResId = R.string.exceed;
		}
		if (closeNum > Integer.parseInt(right)) {
			spanResId = R.string.exceed;
		}
		return spanResId;
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Successful vote: show the pull spinner and reload the list and header.
		case 109:
			refreshLayout.setRefreshing(true);// 设置浮动下拉框可见
			refreshData();
			break;
		case 110:
			hideLoadingDlg();
			break;

		case RECORD_FAILED:
			hideLoadingDlg();
			showRecordDialog(null, true);
			break;
		case -1:
			hideLoadingDlg();
			ToastUtils.showNetworkError(this);
			break;
		// The page counter moves on only when the page had records, so after an empty page the
		// next load more asks for the same page again.
		case RECORD_SUCCESS:
			GameRecordResponse result = (GameRecordResponse) msg.obj;
			if (result.getRecord() != null) {
				showRecordDialog(result, false);
				if (result.getRecord().length > 0)
					pageIndex++;
			}
			hideLoadingDlg();
			break;
		// Posted 500 ms after each vote list update.
		case SHOW_GUIDE:
			showGuideIfNeeded();
			break;
		}
	}

	/**
	 * Runs after every vote list update. The guide is shown only if it was never shown and the
	 * content root is a FrameLayout, and it is marked as shown in prefs at once. On later runs it
	 * shows a deferred drew dialog unless the guide is still on screen.
	 */
	private void showGuideIfNeeded() {
		View activityView = ViewInjector2.findView(this, android.R.id.content);
		if (!isFinishing() && activityView instanceof FrameLayout && !guideShown) {
			FrameLayout container = (FrameLayout) activityView;
			final GuideView guideView = new GuideView(this);
			// Targets the visible child at header count plus one, for example child 2 with one
			// header. If no such child exists, the overlay is still added without a target.
			View voteView = voteListView.getChildAt(voteListView.getHeaderViewsCount() + 1);
			if (voteView != null) {
				showGuideOverlay(guideView, voteView, false, R.string.instruction_index_game_vote, 1);
			}
			guideView.setOnClickListener(new GuideClickListener(this, guideView, container));
			container.addView(guideView);
			guideShowing = true;
			guideShown = true;
			AppPrefs.getPrefs().setIndexGameGuideShow(true);
		} else {
			if (!guideShowing && hasDrewRecord && !drewDialogShown) {
				showDrewDialog();
			}
		}
	}

	/**
	 * Computes the highlight rectangle from the target's screen position, shifted up by the status
	 * bar height. Direction 0 widens the box by app_margin on each side and direction 1 narrows
	 * it; any other direction leaves an empty rectangle at the origin. Example: a 600 px wide
	 * target at x 40 with 16 px padding spans 24 to 656 for direction 0 and 56 to 624 for
	 * direction 1.
	 */
	final void showGuideOverlay(GuideView guideView, View target, boolean btnEnabled, int resId, int direction) {
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		int padding = UiHelper.getDimensionPixelSize2(R.dimen.app_margin);
		int width, height, x0 = 0, x1 = 0, y0 = 0, y1 = 0;
		if (direction == 0) {
			width = target.getWidth() + 2 * padding;
			height = target.getHeight();
			x0 = location[0] - padding;
			y0 = location[1] - AppUtils.getStatusBarHeight(this);
			x1 = x0 + width;
			y1 = y0 + height;
		} else if (direction == 1) {
			width = target.getWidth() - 2 * padding;
			height = target.getHeight();
			x0 = location[0] + padding;
			y0 = location[1] - AppUtils.getStatusBarHeight(this);
			x1 = x0 + width;
			y1 = y0 + height;
		}
		ViewData data = new ViewData();
		data.enabled = btnEnabled;
		data.bounds = new Rect(x0, y0, x1, y1);
		data.x = AppUtils.dpToPx(this, 16);
		data.y = AppUtils.dpToPx(this, 16);
		data.text = UiHelper.getString3(resId);
		guideView.setTarget(data);
	}

	/**
	 * When invalid is set, state 2 is used and records are left as they were. Otherwise page 1
	 * replaces the list, an empty first page selects state 1, and later pages are appended. Load
	 * more stays enabled only while the last page returned records.
	 */
	private void showRecordDialog(GameRecordResponse record, boolean invalid) {
		int state = 0;// 正常状态
		if (invalid) {// 不正常
			state = 2;
		} else {// 正常返回
			BetRecord[] result = record.getRecord();
			if (records == null)
				records = new CopyOnWriteArrayList();
			if (pageIndex == 1) {
				records.clear();
				if (result.length == 0) {
					state = 1;
				}
			}
			records.addAll(Arrays.asList(result));

			if (result != null && bettingRecordDialog != null) {
				bettingRecordDialog.setLoadMoreEnabled(result.length > 0);
			}
		}
		// Built once; RuleDialogClickListener handles its reload and close views, and
		// LoadMoreListener requests further pages.
		if (bettingRecordDialog == null) {
			bettingRecordDialog = new NormalLoadMoreListDialog(this, new RuleDialogClickListener(this));
			bettingRecordDialog.setLoadMoreListener(new LoadMoreListener(this));
		}
		bettingRecordDialog.showState(records, state);
		bettingRecordDialog.show();
	}

	private void setupHeader() {
		View headerView = View.inflate(this, R.layout.header_index_game, null);
		voteListView.addHeaderView(headerView);
		setupHeaderViews(headerView);
	}

	/**
	 * Header widgets are cached in HeaderViews for updateHeaderInfo and the guide; the record and
	 * rules icons go to this activity's onClick.
	 */
	private void setupHeaderViews(View headerView) {
		headerViews = new HeaderViews();

		ViewInjector2.findView(headerView, R.id.betting_record_iv).setOnClickListener(this);
		ViewInjector2.findView(headerView, R.id.guess_rules_iv).setOnClickListener(this);

		headerViews.avatarView = (ImageView) ViewInjector2.findView(headerView, R.id.avatar_iv);
		headerViews.nicknameView = (TextView) ViewInjector2.findView(headerView, R.id.nickname_tv);
		headerViews.coinCountView = (TextView) ViewInjector2.findView(headerView, R.id.my_tongbi_tv);
		headerViews.totalWinView = (TextView) ViewInjector2.findView(headerView, R.id.total_win_tv);
		headerViews.infoView = (TextView) ViewInjector2.findView(headerView, R.id.index_game_info_tv);
		headerViews.bonusAmountView = (TextView) ViewInjector2.findView(headerView, R.id.bonus_pool_Amount_tv);
		headerViews.countDownLabelView = (TextView) ViewInjector2.findView(headerView, R.id.count_down_name_tv);
		headerViews.countDownView = (CountDownTimerView) ViewInjector2.findView(headerView, R.id.count_down_time_tv);
		headerViews.bonusContainerView = ViewInjector2.findView(headerView, R.id.bonus_container);

		View userRankLayout = ViewInjector2.findView(headerView, R.id.ig_personal_info);
		CardPaddingUtils.applyCard2xBackground(userRankLayout);
		bindUserInfo();
	}

	/**
	 * Reads the logged-in user for the nickname and avatar; the userId set here is sent with every
	 * request on this screen.
	 */
	private void bindUserInfo() {
		final int resId = R.drawable.user_avatar_default;
		int rounded_radius = UiHelper.getDimensionPixelSize2(R.dimen.avatar_img_round);
		com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageLoaderUtils.buildAvatarOptions(resId, rounded_radius);
		LoginUserManager manager = LoginUserManager.getInstance();
		UserProfile2 user = manager.getLoginUser();
		userId = user.uid;
		headerViews.nicknameView.setText(user.nickname);
		ImageLoaderUtils.displayImage(headerViews.avatarView, user.picture, options, null);
	}

	/**
	 * Serves both the first load and refreshes through fetchIndexAgain.
	 */
	protected GameVoteResponse fetchIndexData() throws RequestException {
		return ResultParser.postForResult(ApiUrls.quizPlayUrl(userId), GameVoteResponse.class);
	}

	/**
	 * 数据有效时刷新界面
	 */
	protected void applyIndexData(GameVoteResponse response) {
		if (!isIndexInvalid(response)) {
			updateIndexViews(response);
		}
	}

	private void updateIndexViews(GameVoteResponse response) {
		updateHeaderInfo(response);
		updateVoteList(response);
	}

	/**
	 * A missing or empty vote array keeps the previous list. The adapter is created once; later
	 * updates turn off its animation and notify it of the change. Each update schedules SHOW_GUIDE
	 * 500 ms later, which gives the list time to lay out the rows that showGuideOverlay measures.
	 */
	private void updateVoteList(GameVoteResponse response) {
		VoteItem[] voteData = response.getVotes();
		if (voteData != null && voteData.length > 0) {
			votes.clear();
			votes.addAll(Arrays.asList(voteData));
		}
		if (voteAdapter == null) {
			voteAdapter = new IndexGameAdapter(this, votes);
			voteListView.setAdapter(voteAdapter);
			voteListView.hideFooter();
		} else {
			voteAdapter.disableAnimation();
			voteAdapter.notifyDataSetChanged();
		}
		sendEmptyUiMessageDelayed(SHOW_GUIDE, 500);
	}

	private void updateHeaderInfo(GameVoteResponse response) {
		PlayerSummary user = response.getUser();
		if (user != null) {
			headerViews.coinCountView.setText(String.valueOf(user.coin));
			headerViews.totalWinView.setText(String.valueOf(user.winCoin));
		}

		ContestSummary game = response.getGame();
		if (game != null) {
			// Statuses other than 1, including unknown ones, block voting.
			canVote = game.status == 1 ? true : false;
			headerViews.infoView.setText(game.title);
			headerViews.bonusAmountView.setText(String.valueOf(game.coinAll));
			// 显示倒计时
			switch (game.status) {
			case 0:// 该时段用户不能投票
				headerViews.countDownLabelView.setText(R.string.vote_waiting_drawing_time);
				break;
			case 1:// 该时段用户可以投票
				headerViews.countDownLabelView.setText(R.string.vote_ending_time);
				break;
			}
			String time = DateUtils.formatCountDown(game.timer);
			// A timer of 0 triggers an immediate reload instead of a countdown. Otherwise the
			// formatted time is split on colons into parts for the countdown view, and the finish
			// listener is attached only once.
			if (game.timer == 0) {
				refreshData();
			} else {
				String[] timeSpans = time.split(":");
				headerViews.countDownView.setTimeParts(timeSpans);
				if (countDownLis == null) {
					countDownLis = new CountDownFinishListener(this);
					headerViews.countDownView.setOnCountDownFinishListener(countDownLis);
				}
			}

		}
	}

	protected GameVoteResponse fetchIndexAgain() throws RequestException {
		return fetchIndexData();
	}

	/**
	 * Stops the pull spinner and closes a loading dialog left open by a vote, then applies the
	 * data.
	 */
	protected void onRefreshSuccess(GameVoteResponse response) {
		super.onRefreshSuccess(response);
		refreshLayout.setRefreshing(false);
		applyIndexData(response);
		hideLoadingDlg();
	}

	@Override
	protected void onRefreshError() {
		super.onRefreshError();
		refreshLayout.setRefreshing(false);
		hideLoadingDlg();
	}

	/**
	 * 检测index数据是否无效
	 */
	protected boolean isIndexInvalid(GameVoteResponse response) {
		// A response counts as empty unless it is ok and has at least one vote, so header data
		// alone never updates the screen.
		return response == null || !response.isOk() || response.getVotes() == null || response.getVotes().length == 0;
	}

	@Override
	public void onGamePause() {
		cancelCountDown();
	}

	private void cancelCountDown() {
		if (voteTimer != null) {
			voteTimer.cancel();
		}
	}

	@Override
	public void onGameResume() {
		if (voteTimer != null) {
			voteTimer.start();
		}
	}

	@Override
	public void onTimeout() {
		// Skips the periodic refresh while a load is still running, so requests do not overlap.
		if (!loadingInProgress) {
			refreshData();
		}
	}

	@Override
	protected void onDestroy() {
		cancelCountDown();
		headerViews.countDownView.release();
		super.onDestroy();
	}

	/**
	 * Holds the header widgets looked up once in setupHeaderViews.
	 */
	static class HeaderViews {
		ImageView avatarView;

		TextView nicknameView;

		TextView coinCountView;

		TextView totalWinView;

		TextView infoView;

		TextView bonusAmountView;

		TextView countDownLabelView;

		CountDownTimerView countDownView;

		View bonusContainerView;
	}
}

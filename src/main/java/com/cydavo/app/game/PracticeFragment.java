/*
 * Shows the practice screen: a scrolling header with the logged-in user's avatar, nickname, coin
 * count and practice and PK win counts, above three tabs whose child fragment is swapped into one
 * container. Setup is lazy: the first time the fragment becomes visible after onActivityCreated,
 * tab 0 is selected. While visible, a repeating timer refreshes the current child page every ten
 * seconds. User figures are fetched through worker message 127 and shown through UI message 128.
 * Returning from either game activity triggers a full refresh.
 */
package com.cydavo.app.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ScrollHeaderFragment;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.game.kline.KlineGamePlayActivity;
import com.cydavo.app.game.kline.KlineGameSinglerActivity;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.reward.RewardTaskActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.app.views.RectTabGroup;
import com.cydavo.app.views.listener.UrlPageChangeListener;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 父容器界面
 * 
 */
public class PracticeFragment extends ScrollHeaderFragment implements View.OnClickListener, TimeoutListener {

	/**
	 * The tab index decides the child: 0 shows HeroListFragment, while 1 and 2 show
	 * HeroRankFragment with second argument 0 and 1. The same array labels the tab-click
	 * analytics, so its order must stay in step with onIndexSelected.
	 */
	private static final String[] TAB_TITLES = new String[] { "豪杰榜", "练习周榜", "PK周榜" };
	/** 自动刷新时间 */
	private static final int DEFAULT_REFRESH_TIME = 10 * 1000;
	private RectTabGroup tabGroup;
	private PracticeHeaderHolder headerHolder;
	/** 当前选中的标签索引 */
	private int currentTab = -1;
	/** fragment界面是否被可见过(初始化过) */
	private boolean dataLoaded2;
	/**
	 * Child fragment manager, fetched lazily on first use in getCurrentPage2 and reused after
	 * that.
	 */
	private FragmentManager fragmentManager;
	/**
	 * 记录选项卡切换的点击事件
	 */
	private UrlPageChangeListener tabClickTracker;
	/** 自动刷新定时器 */
	private RepeatingTimer refreshTimer;
	/**
	 * Set in onActivityCreated. Until then onFragmentVisible returns early, so no tab is selected
	 * before the main view is shown.
	 */
	private boolean created;
	/**
	 * True from requestUserInfo until the finally block in handleWorkerMessage, so only one
	 * user-info request runs at a time; triggers in between are dropped.
	 */
	private boolean isRequestingUser;

	public static PracticeFragment newInstance() {
		return new PracticeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 让fragment避免多余的初始化动作，只有真正显示的时候才进行初始化
		setLazyInit(true);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practice, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		created = true;

		// 显示主视图
		showMainView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a user-visible fragment restarts polling, so a hidden page does not keep requesting
		// data.
		if (userVisible) {
			startRefreshTimer();
			requestUserInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Polling stops here and resumes in onStart, and only when the fragment is user-visible.
		stopRefreshTimer();
		// 通知当前正在显示的子fragment不可见
		BaseFragment currentPage2 = getCurrentPage2();
		if (currentPage2 != null) {
			currentPage2.onFragmentInvisible();
		}
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// Visibility may be reported before onActivityCreated. Such calls are ignored, and the
		// first later call does the setup.
		if (!created) {
			return;
		}

		// Runs on the first visible call only: selecting tab 0 creates and attaches the first
		// child page.
		if (!dataLoaded2) {
			dataLoaded2 = true;
			// 切换到指定tab
			selectFirstTab();
		}

		// Runs on every visible call, including the first, so the timer starts and both user info
		// and the current page reload.
		if (dataLoaded2) {
			startRefreshTimer();
			refreshAll();
		}
	}

	@Override
	public void onFragmentInvisible() {
		super.onFragmentInvisible();
		stopRefreshTimer();
		// 通知当前正在显示的子fragment不可见
		BaseFragment currentPage2 = getCurrentPage2();
		if (currentPage2 != null) {
			currentPage2.onFragmentInvisible();
		}
	}

	/**
	 * Finds the shown child by rebuilding the tag that onIndexSelected gave it: position 0 uses
	 * the HeroListFragment name, and any other position uses the HeroRankFragment name. Returns
	 * null when there is no activity or no fragment has that tag, and callers then skip the call.
	 */
	private BaseFragment getCurrentPage2() {
		if (activity == null) {
			return null;
		}

		if (fragmentManager == null) {
			fragmentManager = getChildFragmentManager();
		}

		if (fragmentManager != null) {
			String tag;
			if (getCurrentPage() == 0) {
				tag = TitlePagerAdapter.describePosition(getCurrentPage(), HeroListFragment.class.getName());
			} else {
				tag = TitlePagerAdapter.describePosition(getCurrentPage(), HeroRankFragment.class.getName());
			}
			return (BaseFragment) fragmentManager.findFragmentByTag(tag);
		}

		return null;
	}

	/**
	 * 初始化界面
	 */
	private void initViews(View view) {
		// 滚动头部
		View headerLayout = ViewInjector2.findView(view, R.id.header_practise);
		// 我的资产
		View userLayout = ViewInjector2.findView(headerLayout, R.id.practice_user_v);
		// k线训练入口
		View entryLayout = ViewInjector2.findView(headerLayout, R.id.practice_kline_entry_v);
		CardPaddingUtils.applyCard2xBackground(userLayout);
		CardPaddingUtils.applyCard2xBackground(entryLayout);
		// 滚动头部
		headerHolder = new PracticeHeaderHolder();
		ViewInjector2.injectViews(headerHolder, headerLayout);
		// 显示用户基本信息
		UserProfile2 user = LoginUserManager.getInstance().getLoginUser();
		// The nickname and avatar are filled only when a user is logged in with a non-empty
		// nickname; otherwise the layout's own defaults remain.
		if (user != null && !TextFormatUtils.isEmptyOrNull(user.nickname)) {
			headerHolder.nickname.setText(user.nickname);
			ImageLoaderUtils.displayImage(headerHolder.avatar, user.picture, ImageLoaderUtils.getAvatarOptions(view.getContext()));
		}
		// tab切换
		tabGroup = (RectTabGroup) ViewInjector2.findView(headerLayout, R.id.practice_prts);
		tabGroup.setBackgroundResource(R.drawable.shape_card_top);
		tabGroup.setPadding(CardPaddingUtils.verticalPadding2x, CardPaddingUtils.verticalPadding, CardPaddingUtils.verticalPadding2x, CardPaddingUtils.verticalPadding);
		tabGroup.setTabTitles(TAB_TITLES);
		tabGroup.onItemSelected(this);
		tabClickTracker = new UrlPageChangeListener(view.getContext(), "train_tab_click", TAB_TITLES);
		// 标题栏
		((TextView) ViewInjector2.findView(view, R.id.title_bar_title_tv)).setText(R.string.practice);
		ViewInjector2.findView(view, R.id.title_bar_right_iv).setVisibility(View.GONE);
		ImageView gameRuleButton = (ImageView) ViewInjector2.findView(view, R.id.title_bar_right_iv_2);
		gameRuleButton.setImageResource(R.drawable.ic_help_selector);
		gameRuleButton.setOnClickListener(this);
		// 赚金币
		ViewInjector2.findView(view, R.id.earn_coin_btn).setOnClickListener(this);
		ViewInjector2.findView(view, R.id.exercise_iv).setOnClickListener(this);
		ViewInjector2.findView(view, R.id.pk_iv).setOnClickListener(this);

		// 设置滚动
		bindScrollViews(null, tabGroup, headerLayout);
	}

	@Override
	public void onIndexSelected(int index) {
		// Reselecting the shown tab does nothing, so its child is not rebuilt. Because currentTab
		// starts at -1, the first call with 0 always passes.
		if (currentTab != index) {
			currentTab = index;
			HeroListFragment listFragment;
			HeroRankFragment rankFragment;
			switch (currentTab) {
			case 0:
				// 豪杰榜
				listFragment = HeroListFragment.newInstance(index);
				// The tag given here is the one getCurrentPage2 looks up later, so the two must be
				// built the same way.
				replaceFragment(R.id.practice_container, listFragment, TitlePagerAdapter.describePosition(index, HeroListFragment.class.getName()));
				addPageFragment(index, listFragment);
				break;
			case 1:
				// 练习周榜
				rankFragment = HeroRankFragment.newInstance(index, 0);
				replaceFragment(R.id.practice_container, rankFragment, TitlePagerAdapter.describePosition(index, HeroRankFragment.class.getName()));
				addPageFragment(index, rankFragment);
				break;
			case 2:
				// PK周榜
				rankFragment = HeroRankFragment.newInstance(index, 1);
				replaceFragment(R.id.practice_container, rankFragment, TitlePagerAdapter.describePosition(index, HeroRankFragment.class.getName()));
				addPageFragment(index, rankFragment);
				break;
			default:
				break;
			}
			tabClickTracker.onPageSelected(currentTab);

			super.onIndexSelected(index);
		}
	}

	// 选择第一个tab
	private void selectFirstTab() {
		onIndexSelected(0);
	}

	/**
	 * For message 127 it posts to the game-info URL. When the reply is OK and carries a user, that
	 * user is handed on as UI message 128. Request errors are only printed, and the finally block
	 * clears isRequestingUser in every case, so later requests are not blocked.
	 */
	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {
		case 127:
			try {
				GameInfo gameInfo = ResultParser.postForResult(ApiUrls.gameInfoUrl(), GameInfo.class);
				if (gameInfo != null && gameInfo.isOk()) {
					if (gameInfo.getUser() != null) {//通知界面更新金币数以及比赛成绩
						sendUiMessageWithData(128, gameInfo.getUser());
					}
				}
			} catch (RequestException e) {
				e.printStackTrace();
			} finally {
				isRequestingUser = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case 128:
			// The type check also drops a null or unexpected payload. Coin and both win counts are
			// shown as plain decimal text.
			if (msg.obj instanceof RankedPlayer) {
				RankedPlayer user = (RankedPlayer) msg.obj;
				headerHolder.coinAsset.setText(String.valueOf(user.coin));// 显示x币
				headerHolder.execValue.setText(String.valueOf(user.pWinCount));// 显示练习赛成绩
				headerHolder.pkValue.setText(String.valueOf(user.pkWinCount));// 显示pk赛成绩
			}
			break;
		default:
			break;
		}
	}

	public void startRefreshTimer() {
		// One timer is created lazily and reused. Each visible period calls start on it again, and
		// stopRefreshTimer only cancels it.
		if (refreshTimer == null) {
			refreshTimer = new RepeatingTimer(DEFAULT_REFRESH_TIME, this);
		}
		refreshTimer.start();
	}

	public void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	/**
	 * Each tick refreshes only the current child page. User info is reloaded on visibility, in
	 * onStart and on return from a game, not by the timer.
	 */
	@Override
	public void onTimeout() {
		refreshCurrentPage();
	}

	/**
	 * 刷新当前子容器和用户信息
	 */
	private void refreshAll() {
		requestUserInfo();
		refreshCurrentPage();
	}

	/**
	 * 获取用户实时信息
	 */
	private void requestUserInfo() {
		if (isRequestingUser) {
			return;
		}

		isRequestingUser = true;
		sendEmptyWorkerMessage(127);
	}

	/**
	 * 刷新当前子容器
	 */
	private void refreshCurrentPage() {
		// A refresh works by calling the child's onFragmentVisible again; nothing happens when no
		// child is attached yet.
		BaseFragment currentPage2 = getCurrentPage2();
		if (currentPage2 != null) {
			currentPage2.onFragmentVisible();
		}
	}

	@Override
	protected Object loadData() throws RequestException {
		return null;
	}

	@Override
	protected boolean isEmptyData(Object result) {
		return false;
	}

	@Override
	protected void onLoadSuccess(Object result) {
	}

	@Override
	public void onDestroyView() {
		// The timer is cancelled before the view goes, so a later tick does not reach a child of a
		// destroyed view.
		stopRefreshTimer();
		super.onDestroyView();
	}

	/**
	 * Header views, bound by ViewInjector2.injectViews from the id in each InjectView annotation.
	 */
	static class PracticeHeaderHolder implements ViewInjector {
		@InjectView(R.id.avatar_iv)
		ImageView avatar;
		@InjectView(R.id.nickname_tv)
		TextView nickname;
		@InjectView(R.id.coin_asset_tv)
		TextView coinAsset;
		@InjectView(R.id.exec_value_tv)
		TextView execValue;
		@InjectView(R.id.pk_value_tv)
		TextView pkValue;
	}

	@Override
	public void onClick(View v) {
		// Taps that UiHelper treats as repeated are ignored, so one screen is not opened twice.
		if (UiHelper.isRepeatedClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.exercise_iv:
			// Both game screens use request code 130. onActivityResult therefore refreshes coins
			// and win counts when either returns, whatever its result code, including a cancel.
			startActivityForResult(new Intent(getActivity(), KlineGameSinglerActivity.class), 130);
			Analytics.onEventWithLabel(activity, "train_tab_click", "练习场");
			break;
		case R.id.pk_iv:
			startActivityForResult(new Intent(getActivity(), KlineGamePlayActivity.class), 130);
			Analytics.onEventWithLabel(activity, "train_tab_click", "PK场");
			break;
		case R.id.earn_coin_btn:
			openActivity(RewardTaskActivity.class);
			Analytics.onEventWithLabel(activity, "train_tab_click", "赚金币");
			break;
		case R.id.title_bar_right_iv_2:
			Navigator.openWebViewUrl(activity, ApiUrls.gameRuleUrl());
			Analytics.onEventWithLabel(activity, "train_tab_click", "帮助规则页");
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 130) {
			refreshAll();
		}
	}

	@Override
	protected int getTopHeight() {
		return getResources().getDimensionPixelSize(R.dimen.practise_header_height);
	}
}

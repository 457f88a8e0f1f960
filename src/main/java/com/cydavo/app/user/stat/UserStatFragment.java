/*
 * Shows a user's stats page: the loadData and loadRefreshData hooks both fetch UserDetail for
 * userInfo.uid, and their results reach bindData, which stores the three ROI series, feeds
 * UserStat to RoiStyleStatView, draws the chosen series in RoiLineView and swaps in a fresh child
 * UserTradeRecordsFragment. Scrolling goes both ways: StatScrollListener reports the scroll view's
 * moves to pageListener with pageIndex, and setScrollPosition moves it on request, saving
 * scrollOffset for ScrollOffsetRunnable to reapply after the first bind. The fragment must be made
 * by newInstance, whose arguments onCreate reads.
 */
package com.cydavo.app.user.stat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.android.scroll.PageScrollListener;
import com.cydavo.android.scroll.PageScrollable;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.user.UserDetail;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.RoiLineView;
import com.cydavo.app.views.RoiStyleStatView;
import com.cydavo.app.views.SlidingTabStrip;
import com.cydavo.app.views.WVScrollView;
import com.cydavo.app.views.listener.IndexCallback;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.ScreenUtils;

public class UserStatFragment extends BaseFragmentNonRetained implements
		PageScrollable, IndexCallback {
	private View mainView2;

	// 外部赋值
	private UserProfile3 userInfo;
	private UserStat userStat;
	private RoiItem[] user1MonthRois;
	private RoiItem[] user6MonthRois;
	private RoiItem[] user1YearRois;

	WVScrollView scrollView;
	private RoiLineView roiLineView;
	private RoiStyleStatView roiStyleStatView;
	private SlidingTabStrip tabStrip;
	private View lineTitleLayout;

	/**
	 * Set by setScrollListener and read by StatScrollListener; while null, scroll events are
	 * dropped.
	 */
	PageScrollListener pageListener;
	private FragmentCallback refreshCallback;

	private int headerHeight;
	private int tabHeight;

	int pageIndex;

	private int screenHeight;
	private int titleBarHeight;

	@Override
	protected Object loadData() throws RequestException {
		return fetchUser();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchData();
	}

	@Override
	protected boolean isEmptyData(Object result) {
		return isEmptyData((UserDetail) result);
	}

	@Override
	protected void onLoadSuccess(Object result) {
		bindData((UserDetail) result);
	}

	@Override
	protected void onRefreshSuccess(Object result) {
		onDataReady((UserDetail) result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments is null unless the fragment was made by newInstance, and this line would
		// then throw.
		pageIndex = args.getInt("page_index");
		userInfo = (UserProfile3) args.getSerializable("user");
	}

	public static UserStatFragment newInstance(int pageIndex,
			UserProfile3 userInfo) {
		UserStatFragment fragment = new UserStatFragment();
		Bundle args = new Bundle();
		args.putInt("page_index", pageIndex);
		args.putSerializable("user", userInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Requests new data at once only while visible; otherwise the new uid is used by the next
	 * load.
	 */
	public void setUserInfo(UserProfile3 userInfo) {
		this.userInfo = userInfo;
		if (userVisible) {
			requestData();
		}
	}

	public void setScrollListener(PageScrollListener listener) {
		this.pageListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createMainView(inflater, container, savedInstanceState);
	}

	@Override
	protected View createMainView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_user_stat,
				container, false);
		bindViews(contentView);
		return contentView;
	}

	/**
	 * Sizes are read here because initSizes needs mainView2, which bindViews set during
	 * onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerHeight = getResources().getDimensionPixelSize(
				R.dimen.user_header_height);
		tabHeight = getResources().getDimensionPixelSize(
				R.dimen.index_tab_height);
		initSizes();
	}

	private void initSizes() {
		int[] screenSize = ScreenUtils.getScreenSize(activity);
		screenHeight = screenSize[1];
		titleBarHeight = getResources().getDimensionPixelSize(
				R.dimen.title_bar_height);

		// Example: screen 1920, title bar 144, tab 120 gives 1656 px, used as both the loading
		// height and the minimum height.
		int contentHeight = screenHeight - titleBarHeight - tabHeight;

		setLoadingHeight(contentHeight);
		mainView2.setMinimumHeight(contentHeight);
	}

	/**
	 * Only roiStyleStatView takes the requested visibility directly; chart, title and tab strip
	 * stay INVISIBLE while the one-month series is null or empty. Before views are bound nothing
	 * happens.
	 */
	@Override
	protected void setMainViewVisibility(int visibility) {
		if (roiStyleStatView != null) {
			roiStyleStatView.setVisibility(visibility);
			if (user1MonthRois == null || user1MonthRois.length == 0) {
				setTabVisibility(View.INVISIBLE);
			} else {
				setTabVisibility(visibility);
			}
		}
	}

	/**
	 * Always stops the refresh indicator, but shows the reload prompt only when no data has
	 * loaded, so a failed refresh keeps the old content.
	 */
	@Override
	protected void showReload() {
		setRefreshing(false);
		if (!dataLoaded) {
			super.showReload();
		}
	}

	/**
	 * Shows url as empty text and turns off autoLoad, so onFragmentVisible stops loading from then
	 * on.
	 */
	public void setUrlAndLoad(String url) {
		showEmptyText(url);
		autoLoad = false;
	}

	private boolean autoLoad = true;

	private void bindViews(View contentView) {
		mainView2 = ViewInjector2.findView(contentView, R.id.stat_main);
		scrollView = (WVScrollView) ViewInjector2.findView(contentView, R.id.user_stat_sv);
		roiLineView = (RoiLineView) ViewInjector2.findView(contentView, R.id.user_stat_roiview);
		roiStyleStatView = (RoiStyleStatView) ViewInjector2.findView(contentView,
				R.id.user_stat_roi_style);
		tabStrip = (SlidingTabStrip) ViewInjector2.findView(contentView,
				R.id.user_stat_tab_rgroup);
		lineTitleLayout = ViewInjector2.findView(contentView,
				R.id.user_stat_line_title_layout);
		tabStrip.setIndexCallback(this);
		scrollView
				.setOnScrollChangedListener(new StatScrollListener(this));
		
	}

	protected UserDetail fetchUser() throws RequestException {

		return UserApi.getUserDetail(userInfo.uid);
	}

	/**
	 * An ok reply without UserStat counts as empty; a null or failed reply is not empty here.
	 */
	protected boolean isEmptyData(UserDetail result) {
		return result != null && result.isOk() && (result.getUserStat() == null);
	}

	protected UserDetail fetchData() throws RequestException {
		return fetchUser();
	}

	protected void onDataReady(UserDetail result) {
		bindData(result);
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		setRefreshing(false);
	}

	/**
	 * Any reply ends refreshing; only a non-null ok reply updates the data.
	 */
	protected void bindData(UserDetail stat) {

		if (stat != null && stat.isOk())
		{
			user1MonthRois = stat.getUser1MonthRois(); // 获取月roi
			user6MonthRois = stat.getUser6MonthRois();// 获取6月roi
			user1YearRois = stat.getUser1YearRois();// 获取年roi
			userStat = stat.getUserStat();
			bindStat(userStat);
			// Reapplies the current tab so the chart shows the new series without a tab click.
			onIndexSelected(selectedTab);

			// On the first bind only, ScrollOffsetRunnable reapplies scrollOffset 100 ms later.
			if (firstLoad) {
				scrollView
						.postDelayed(new ScrollOffsetRunnable(this), 100);
				firstLoad = false;
			}
			// A new records fragment replaces the previous one on every successful bind.
			tradeRecordsFragment = UserTradeRecordsFragment.newInstance(userInfo);
			((UserTradeRecordsFragment) tradeRecordsFragment).onVisibleChanged(true);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.user_trade_records_layout, tradeRecordsFragment);
			ft.commit();

		}
		setRefreshing(false);
	}

	private void bindStat(UserStat stat) {
		roiStyleStatView.setData(stat);
	}

	// 0: one month, 1: six months, 2: one year
	private int selectedTab = 0;

	/**
	 * Any index is stored and reused by the next bind; only tab 0 changes visibility, 1 and 2 only
	 * swap data, and other values change nothing.
	 */
	@Override
	public void onIndexSelected(int index) {
		selectedTab = index;
		switch (index) {
		case 0:
			roiLineView.setData(user1MonthRois);
			if (user1MonthRois == null || user1MonthRois.length == 0) {
				setTabVisibility(View.INVISIBLE);
			} else {
				setTabVisibility(View.VISIBLE);
			}
			break;
		case 1:
			roiLineView.setData(user6MonthRois);
			break;
		case 2:
			roiLineView.setData(user1YearRois);
			break;
		default:
			break;
		}
	}

	private void setTabVisibility(int visibility) {
		// Does nothing until all three views are bound.
		if (roiLineView == null || lineTitleLayout == null || tabStrip == null) {
			return;
		}
		roiLineView.setVisibility(visibility);
		lineTitleLayout.setVisibility(visibility);
		tabStrip.setVisibility(visibility);
	}

	/**
	 * Last y from setScrollPosition, reapplied by ScrollOffsetRunnable.
	 */
	int scrollOffset;
	private boolean firstLoad = true;

	/**
	 * With autoLoad off even the base visibility handling is skipped; otherwise data already
	 * loaded and idle is refreshed.
	 */
	@Override
	public void onFragmentVisible() {
		if (autoLoad) {
			super.onFragmentVisible();
			if (!loading && dataLoaded) {
				requestRefresh();
			}
		}
	}

	/**
	 * Offset 0 is ignored once scrolled past the header, so the user's own position holds. Example
	 * with headerHeight 300: offset 100 gives y 200; offset 0 at scrollY 250 gives y 300; offset 0
	 * at scrollY 500 changes nothing.
	 */
	@Override
	public void setScrollPosition(int offset) {
		if (offset != 0 || scrollView.getScrollY() <= headerHeight) {
			int y = -offset + headerHeight;
			scrollView.scrollTo(scrollView.getScrollX(), y);
			scrollOffset = y;
		}
	}

	private void setRefreshing(boolean isVisible) {
		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity)
					.onFragmentVisibilityChanged(isVisible);
		}
		if (refreshCallback != null) {
			refreshCallback.onFragmentVisibilityChanged(isVisible);
		}
	}

	private Fragment tradeRecordsFragment;

	@Override
	public void notifyFragments(int which, Object params) {
		super.notifyFragments(which, params);
		switch (which) {
		// Case 7 refreshes only when visible, idle and already loaded, and then reports visible
		// true to both callbacks.
		case 7:
			if (userVisible) {
				if (!loading && dataLoaded) {
					requestRefresh();

					if (activity instanceof FragmentCallback) {
						((FragmentCallback) activity)
								.onFragmentVisibilityChanged(true);
					}
					if (refreshCallback != null) {
						refreshCallback.onFragmentVisibilityChanged(true);
					}
				}
			}
			break;
		}
	}
}

/*
 * Shows a user's trading statistics: a return-style summary, a return line chart that a tab strip
 * switches between three periods, and a child fragment listing the user's trade records. Both load
 * and refresh post worker message 33 and then fetch the user detail. A successful bind stores the
 * three return series, fills the summary, redraws the chart for the remembered period and swaps in
 * a new records fragment. Loading is reported to the host activity before each request and after
 * each bind or failed refresh.
 */
package com.cydavo.app.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshFragment2;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.user.UserDetail;
import com.cydavo.app.user.stat.RoiItem;
import com.cydavo.app.user.stat.UserStat;
import com.cydavo.app.user.stat.UserTradeRecordsFragment;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.RoiLineView;
import com.cydavo.app.views.RoiStyleStatView;
import com.cydavo.app.views.SlidingTabStrip;
import com.cydavo.app.views.listener.IndexCallback;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.base.RequestException;

public class UserStatFragment extends SwipeRefreshFragment2 implements IndexCallback {

	private UserProfile3 user;
	private SlidingTabStrip tabStrip;
	private RoiLineView roiLineView;
	private RoiStyleStatView roiStyleStatView;
	private RoiItem[] user1MonthRois;
	private RoiItem[] user6MonthRois;
	private RoiItem[] user1YearRois;
	private View lineTitleLayout;
	private boolean needsLoad = true;
	private UserStat userStat;
	private Fragment tradeRecordsFragment;
	/**
	 * Index of the last tab chosen, from 0 to 2. It is applied again after each bind, so a refresh
	 * keeps the same period.
	 */
	private int roiPeriod = 0;

	@Override
	protected Object loadData() throws RequestException {
		return initSwipeRefresh();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchUserStatAsync();
	}

	@Override
	protected boolean isEmptyData(Object data) {
		return isUserStatMissing((UserDetail) data);
	}

	@Override
	protected void onLoadSuccess(Object data) {
		bindUserStat((UserDetail) data);
	}

	@Override
	protected void onRefreshSuccess(Object data) {
		onUserStatLoaded((UserDetail) data);
	}


	public static UserStatFragment newInstance(UserProfile3 user) {
		UserStatFragment statFragment = new UserStatFragment();
		Bundle args = new Bundle();
		// The user travels in the arguments bundle under "user", which is read back in onCreate().
		args.putSerializable("user", user);
		statFragment.setArguments(args);
		return statFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		this.user = (UserProfile3) args.getSerializable("user");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadingHeight(-1);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_simulate_stat, container,
				false);
		this.bindViews(root);
		return root;
	}

	@Override
	public void requestData() {
		setLoading(true);
		super.requestData();
	}

	@Override
	public void requestMore() {
		setLoading(true);
		super.requestMore();
	}

	/**
	 * Finds the chart, summary, tab strip and title views, and registers this fragment so tab
	 * changes call onIndexSelected.
	 */
	private void bindViews(View root) {
		roiLineView = (RoiLineView) ViewInjector2.findView(root, R.id.user_stat_roiview);
		roiStyleStatView = (RoiStyleStatView) ViewInjector2.findView(root, R.id.user_stat_roi_style);
		tabStrip = (SlidingTabStrip) ViewInjector2.findView(root, R.id.user_stat_tab_rgroup);
		lineTitleLayout = ViewInjector2.findView(root, R.id.user_stat_line_title_layout);
		tabStrip.setIndexCallback(this);
	}

	/**
	 * Removing any pending message 33 before sending keeps at most one queued, so quick repeated
	 * loads do not stack worker messages.
	 */
	private void refreshStatData() {
		removeWorkerMessages(33);
		sendEmptyWorkerMessage(33);
	}

	/**
	 * Used by both load and refresh: it posts the worker message, then fetches the user detail for
	 * this user.
	 */
	protected UserDetail initSwipeRefresh() throws RequestException {
		refreshStatData();
		return UserApi.getUserDetail(user.uid);
	}

	/**
	 * Counts a response as empty only when it is present and ok but has no user stat; by this
	 * test, a null or failed response is not empty.
	 */
	protected boolean isUserStatMissing(UserDetail detail) {
		return (detail != null) && detail.isOk() && (detail.getUserStat() == null);
	}

	protected UserDetail fetchUserStatAsync() throws RequestException {
		return initSwipeRefresh();
	}

	protected void onUserStatLoaded(UserDetail detail) {
		super.onRefreshSuccess(detail);
		bindUserStat(detail);
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		setLoading(false);
	}

	/**
	 * Calling onIndexSelected with the saved period redraws the chart from the new series without
	 * changing the tab. Loading is reported as finished whatever the outcome.
	 */
	protected void bindUserStat(UserDetail data) {
		if ((data != null) && data.isOk()) {
			user1MonthRois = data.getUser1MonthRois();
			user6MonthRois = data.getUser6MonthRois();
			user1YearRois = data.getUser1YearRois();
			userStat = data.getUserStat();
			bindStat(userStat);
			onIndexSelected(roiPeriod);
			// A new records fragment replaces the previous one on every successful bind, including
			// each refresh.
			tradeRecordsFragment = UserTradeRecordsFragment.newInstance(user);
			((UserTradeRecordsFragment) tradeRecordsFragment).onVisibleChanged(true);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.user_trade_records_layout, tradeRecordsFragment);
			ft.commit();
		}
		setLoading(false);
	}

	private void bindStat(UserStat userStat) {
		roiStyleStatView.setData(userStat);
	}

	/**
	 * Only index 0 changes visibility: a null or empty one-month series hides the chart, its title
	 * and the tab strip, and otherwise they are shown. Indexes 1 and 2 only swap the chart data,
	 * and any other index just records roiPeriod.
	 */
	@Override
	public void onIndexSelected(int index) {
		roiPeriod = index;
		switch (index) {
		case 0:
			roiLineView.setData(user1MonthRois);
			if ((user1MonthRois == null) || (user1MonthRois.length == 0)) {
				setContentVisibility(View.INVISIBLE);
			} else {
				setContentVisibility(View.VISIBLE);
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
	
	private void setContentVisibility(int visibility) {
		roiLineView.setVisibility(visibility);
		lineTitleLayout.setVisibility(visibility);
		tabStrip.setVisibility(visibility);
	}

	/**
	 * When needsLoad is set, becoming visible runs the base behaviour and asks for more data if a
	 * load has finished and none is running. It also logs the stat event.
	 */
	@Override
	public void onFragmentVisible() {
		if (needsLoad) {
			super.onFragmentVisible();
			if (!loading && dataLoaded) {
				requestMore();
			}
			reportStatEvent();
		}
	}

	/**
	 * Logs the shared my_trade_stat event with a fixed label.
	 */
	private void reportStatEvent() {
		if (activity != null) {
			Analytics
					.onEventWithLabel(activity, "my_trade_stat", "统计");
		}
	}
	
	private void setLoading(boolean loading) {
		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity)
					.onFragmentVisibilityChanged(loading);
		}
	}
	
	/**
	 * When the activity sends the tab-selection message, a visible fragment with no request
	 * running asks for more data.
	 */
	@Override
	public void notifyFragments(int msgId, Object object) {
		super.notifyFragments(msgId, object);
		if ((msgId == SimulateTradeHoldActivity.TradeHoldState.selectedTab)
				&& userVisible && !loading) {
			requestMore();
		}
	}
}

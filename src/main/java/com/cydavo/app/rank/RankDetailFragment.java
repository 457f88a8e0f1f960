/*
 * Lists page 1 of one ranking for one period under a header showing the login user's avatar, rank
 * and yield, inside a pull-to-refresh fragment. SwipeRefreshFragment drives loading. loadData and
 * loadRefreshData both fetch through RankApi, isEmptyData judges the result, and the success hooks
 * pass it to showRankResult, which updates the header and the list. The newInstance arguments are
 * read in onActivityCreated, so fetching relies on that having run. Tapping a row opens that
 * ranked user; tapping the header opens the login user.
 */
package com.cydavo.app.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshFragment;
import com.cydavo.app.entry.RankInfo;
import com.cydavo.app.entry.RoiStatistics;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RankDetailFragment extends SwipeRefreshFragment {

	/**
	 * Holds the header's views so updateHeader can fill them without looking them up again.
	 */
	class RankDetailHeaderHolder {
		ImageView avatarView;
		TextView profitView;
		TextView rankView;
	}

	class RankDetailItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// ListView positions include the header row, so with one header, position 1 becomes
			// list index 0. The header itself and any position past the last user are ignored.
			int clickItemPosition = position - ((ListView) parent).getHeaderViewsCount();
			int count = rankUsers.size() - 1;
			if (clickItemPosition < 0 || clickItemPosition > count) {
				return;
			}
			RoiStatistics rankUser = (RoiStatistics) rankUsers.get(clickItemPosition);
			Navigator.openRankItem(activity, rankUser);
			Analytics.onEventWithLabel(activity, "user_page_access", "排行榜列表");
		}
	}

	private String rankType;
	private DisplayImageOptions avatarOptions;
	private RankDetailHeaderHolder headerHolder;
	UserProfile2 currentUser;
	private RankApi rankApi;
	private NormalLoadMoreListView listView;

	private String requestType;
	/**
	 * Raw list shared with RankCardAdapter. updateList replaces its contents in place, so the
	 * adapter keeps the same reference.
	 */
	private final ArrayList rankUsers = new ArrayList();
	private RankCardAdapter adapter;
	/**
	 * The tab's period as passed by RankDetailActivity: week, month or year. It is sent to RankApi
	 * as type2 and handed to the adapter.
	 */
	private String tabIndex;
	/**
	 * Format string from R.string.yield_value, filled with the two-decimal yield in updateHeader.
	 */
	private String valueFormat;

	@Override
	protected Object loadData() throws RequestException {
		return fetchRankPage();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchRankPageForRefresh();
	}

	@Override
	protected boolean isEmptyData(Object obj) {
		// A missing page or a page without a user list counts as empty; the ok flag is not
		// consulted.
		RankPageData pageData = (RankPageData) obj;
		return hasNoRankData(pageData);
	}

	@Override
	protected void onLoadSuccess(Object obj) {
		RankPageData pageData = (RankPageData) obj;
		this.handleRankResult(pageData);
	}

	@Override
	protected void onRefreshSuccess(Object result) {
		RankPageData pagedata = (RankPageData) result;
		// displayRankResult calls the base onRefreshSuccess itself before it shows the data.
		this.displayRankResult(pagedata);
	}

	public final static RankDetailFragment newInstance(String type, String tabIndex) {
		RankDetailFragment detailFragment = new RankDetailFragment();
		Bundle props = new Bundle();
		props.putString("rankType", type);
		props.putString("tabIndex", tabIndex);
		detailFragment.setArguments(props);
		return detailFragment;
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// listView must exist first, because initListView and initHeader both configure it.
		this.listView = new NormalLoadMoreListView(getActivity());
		this.initListView();
		this.initHeader();
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// These arguments come from newInstance. requestType starts equal to rankType and is what
		// fetchRankPage sends as type1.
		String oldRankType = bundle.getString("rankType");
		String oldTabIndex = bundle.getString("tabIndex");
		this.rankType = oldRankType;
		this.requestType = rankType;
		this.tabIndex = oldTabIndex;

		this.currentUser = LoginUserManager.getInstance().getLoginUser();
		rankApi = new RankApi();
		avatarOptions = ImageLoaderUtils.createAvatarOptions(R.drawable.user_avatar_default, getResources()
				.getDimensionPixelSize(R.dimen.avatar_img_round));
		// Only the week tab, the first page in RankDetailActivity, starts a request here; the
		// month and year tabs do not call requestData from this method.
		if ("week".equals(tabIndex)) {
			requestData();
		}
	}

	private void initListView() {
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(new RankDetailItemClickListener());
		// The false and true arguments keep images loading during a normal scroll but pause them
		// during a fling.
		PauseOnScrollListener onScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		listView.setOnScrollListener(onScrollListener);
		// valueFormat is loaded here in createMainView, before any data can reach updateHeader.
		valueFormat = getResources().getString(R.string.yield_value);
	}

	private void initHeader() {
		headerHolder = new RankDetailHeaderHolder();
		View header = View.inflate(getActivity(), R.layout.header_rank_list, null);
		headerHolder.avatarView = ViewInjector2.findView(header, R.id.user_photo_iv);
		headerHolder.profitView = ViewInjector2.findView(header, R.id.my_profit_tv);
		headerHolder.rankView = ViewInjector2.findView(header, R.id.my_rank_tv);
		// Tapping the header opens the login user's own page.
		header.setOnClickListener(new RankDetailHeaderClickListener(this));
		listView.addHeaderView(header);
	}

	private void updateHeader(RankInfo header) {
		if (header != null) {
			// The avatar address is the login user's uid with the application's avatar parameters
			// appended.
			String avatarUrl = currentUser.uid + ShApplication.getAvatarUrlParams();
			ImageLoaderUtils.displayAvatar(headerHolder.avatarView, avatarUrl, avatarOptions);
			// A rank of 0 is shown as a plain 0; any other rank goes through formatAmountShort.
			if (header.rank == 0) {
				headerHolder.rankView.setText("0");
			} else {
				headerHolder.rankView.setText(NumberFormatter.formatAmountShort((double) header.rank));
			}
			String selfRateStr = String.format(valueFormat, TextFormatUtils.format2Decimals(header.selfRankPoint));
			headerHolder.profitView.setText(selfRateStr);
			// The yield text's color is chosen from the same selfRankPoint value.
			StockViews.setChangeTextColor(headerHolder.profitView, header.selfRankPoint);
		}
	}

	private void updateList(List list) {
		// A null list keeps the current rows, but the adapter is still notified below.
		if (list != null) {
			rankUsers.clear();
			rankUsers.addAll(list);
		}
		// The adapter is created once with the shared list. Later calls only reapply the period
		// and notify it.
		if (adapter == null) {
			adapter = new RankCardAdapter(getActivity(), rankUsers, rankType, tabIndex);
			listView.setAdapter(adapter);
			// Load-more is off, so the footer is hidden once the first page is shown.
			listView.hideFooter();
		} else {
			adapter.setRankPeriod(tabIndex);
			adapter.notifyDataSetChanged();
		}
	}

	protected RankPageData fetchRankPage() throws RequestException {
		Logger.debug("RankDetailFragment", "On Request");
		// Always asks for page 1. fetchRank takes type2 first, so tabIndex is the period and
		// requestType is the ranking type.
		return rankApi.fetchRank(tabIndex, requestType, 1);
	}

	protected boolean hasNoRankData(RankPageData pageData) {
		return pageData == null || pageData.getRankUserInfos() == null;
	}

	protected void handleRankResult(RankPageData pageData) {
		showRankResult(pageData);
	}

	private void showRankResult(RankPageData pageData) {
		if (pageData != null) {
			updateHeader(pageData.getUserRankHeader());
			updateList(pageData.getRankUserInfos());
		}
	}

	protected RankPageData fetchRankPageForRefresh() throws RequestException {
		return fetchRankPage();
	}

	protected void displayRankResult(RankPageData pageData) {
		// The base refresh handling runs before the header and list are updated.
		super.onRefreshSuccess(pageData);
		showRankResult(pageData);
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		// A refresh-failed toast is added after the base handling.
		ToastUtils.showToast(getActivity(), R.string.refresh_failed);
	}

}

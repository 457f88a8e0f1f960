/*
 * Shows one ranking list, chosen by the type and time extras set through newIntent, under a header
 * with the login user's avatar, rank and own score. SwipeRefreshListActivity drives loading.
 * fetchData and fetchRefreshData both call loadRankPage, and the result hooks check the page's ok
 * flag before showing the header and list. The header's label and number format change with the
 * ranking type. Row taps and header taps log an analytics event chosen by type and period.
 * onCreate sets up the header before it calls loadData.
 */
package com.cydavo.app.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshListActivity;
import com.cydavo.app.entry.RoiStatistics;
import com.cydavo.app.entry.RankInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RankIndependentListActivity extends SwipeRefreshListActivity {
	/**
	 * Caches the header's views. itemLabelView and itemNameView are filled or hidden depending on
	 * the ranking type.
	 */
	class RankIndependentHeaderHolder {
		ImageView avatarView;
		TextView rankView;
		TextView profitView;
		TextView itemLabelView;
		TextView itemNameView;
	}

	private RankIndependentHeaderHolder headerHolder;
	UserProfile2 currentUser;

	/**
	 * Raw list shared with the adapter; updateList refills it in place.
	 */
	private final ArrayList rankUsers = new ArrayList();
	private DisplayImageOptions avatarOptions;

	/**
	 * rankType selects the request, the header format and the analytics label. timeType is the
	 * period, sent as type2 for some types.
	 */
	private String rankType;
	private String timeType;
	private String valueFormat;

	/**
	 * Created on the first list update and reused after that.
	 */
	private RankCardAdapter adapter3;

	@Override
	protected void onDataLoaded(BaseResponse response) {
		RankPageData pagedata = (RankPageData) response;
		this.handleRankResult(pagedata);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse dataObj) {
		RankPageData pagedata = (RankPageData) dataObj;
		this.displayRankResult(pagedata);
	}

	@Override
	protected boolean isEmptyData(BaseResponse response) {
		RankPageData pagedata = (RankPageData) response;
		return hasNoRankData(pagedata);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return loadRankPage();

	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return loadRankPageForRefresh();
	}

	/**
	 * Builds the launch intent; onCreate reads back the same three extra keys.
	 */
	public static Intent newIntent(Context context, String title, String type, String time) {
		Intent intent = new Intent(context, RankIndependentListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("time", time);
		return intent;
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container for its layout params, but not attached to it.
		return inflater.inflate(R.layout.include_title_bar, container, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		rankType = intent.getStringExtra("type");
		timeType = intent.getStringExtra("time");
		setTitleText(title);
		// updateHeader reads currentUser.uid, so a header is shown only once a login user is
		// set here.
		this.currentUser = LoginUserManager.getInstance().getLoginUser();
		avatarOptions = ImageLoaderUtils.createAvatarOptions(R.drawable.user_avatar_default,
				this.getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
		valueFormat = getResources().getString(R.string.yield_value);
		// initHeader adds the header to the list before updateList sets the first adapter.
		this.initHeader();
		this.loadData();
	}

	private void initHeader() {
		headerHolder = new RankIndependentHeaderHolder();
		View header = View.inflate(this, R.layout.header_rank_list, null);
		headerHolder.avatarView = ViewInjector2.findView(header, R.id.user_photo_iv);
		headerHolder.profitView = ViewInjector2.findView(header, R.id.my_profit_tv);
		headerHolder.rankView = ViewInjector2.findView(header, R.id.my_rank_tv);
		headerHolder.itemLabelView = ViewInjector2.findView(header, R.id.my_item_tv);
		headerHolder.itemNameView = ViewInjector2.findView(header, R.id.my_rank_item_name);
		this.getListView().addHeaderView(header);
		header.setOnClickListener(new RankIndependentHeaderClickListener(this));
	}

	private void updateHeader(RankInfo header) {
		String avatarUrl = currentUser.uid + ShApplication.getAvatarUrlParams();
		ImageLoaderUtils.displayAvatar(headerHolder.avatarView, avatarUrl, avatarOptions);
		// The item name is made visible on each update, since the competition case below may have
		// hidden it on an earlier one.
		headerHolder.itemNameView.setVisibility(View.VISIBLE);
		// For rank 0, competition shows a text message in place of the number and hides the item
		// name; every other type shows 0.
		if (header.rank == 0) {
			if ("competition".equals(rankType)) {
				headerHolder.rankView.setText("未符合排名资格");
				headerHolder.itemNameView.setVisibility(View.GONE);
			} else {
				headerHolder.rankView.setText("0");
			}
		} else {
			headerHolder.rankView.setText(NumberFormatter.formatAmountShort((double) header.rank));
		}
		float selfPoint = header.selfRankPoint;
		// competition shows a colored two-decimal rate and money a short amount, each with its own
		// label. fans shows a whole number with its label, and cn, hk and us show a colored
		// two-decimal yield with no label change. Any other type leaves the score text as it was.
		if ("competition".equals(rankType)) {
			headerHolder.itemLabelView.setText(R.string.my_profit_rate);
			String selfRateStr = String.format(valueFormat, NumberFormatter.formatNumber(selfPoint, 2));
			headerHolder.profitView.setText(selfRateStr);
			StockViews.setChangeTextColor(headerHolder.profitView, selfPoint);
		} else if ("money".equals(rankType)) {
			headerHolder.itemLabelView.setText(R.string.my_total_wealth);
			headerHolder.profitView.setText(NumberFormatter.formatAmountShort(selfPoint));
		} else if ("fans".equals(rankType)) {
			headerHolder.itemLabelView.setText(R.string.my_total_fans);
			headerHolder.profitView.setText(NumberFormatter.formatNumber(selfPoint, 0));
		} else if ("cn".equals(rankType) || "hk".equals(rankType)
				|| "us".equals(rankType)) {
			String profitStr = String.format(valueFormat, TextFormatUtils.format2Decimals(selfPoint));
			headerHolder.profitView.setText(profitStr);
			StockViews.setChangeTextColor(headerHolder.profitView, selfPoint);
		}
	}

	private void updateList(List list) {
		// Called only with a non-null list, from showRankResult.
		rankUsers.clear();
		rankUsers.addAll(list);
		if (adapter3 == null) {
			adapter3 = new RankCardAdapter(this, rankUsers, rankType, timeType);
			setAdapter(adapter3);
		} else {
			adapter3.notifyDataSetChanged();
		}
	}

	protected RankPageData loadRankPage() throws RequestException {
		RankPageData pagedata = null;
		// cn, competition, month and year send timeType as type2, and every other type sends null
		// for it. All branches ask for page 1.
		if ("cn".equals(rankType)) {
			pagedata = RankApi.fetchRank(timeType, rankType, 1);
		} else if ("competition".equals(rankType)) {
			pagedata = RankApi.fetchRank(timeType, rankType, 1);
		} else if ("month".equals(rankType) || "year".equals(rankType)) {
			pagedata = RankApi.fetchRank(timeType, rankType, 1);
		} else {
			pagedata = RankApi.fetchRank(null, rankType, 1);
		}
		return pagedata;
	}

	protected boolean hasNoRankData(RankPageData pageData) {
		// Unlike RankDetailFragment, this checks the ok flag, which RankApi sets whenever the
		// reply had a result object, even with no top_list.
		return pageData == null || !pageData.isOk();
	}

	protected void handleRankResult(RankPageData pageData) {
		// A not-ok page leaves the screen unchanged.
		if (hasNoRankData(pageData)) {
			return;
		}
		showRankResult(pageData);
	}

	private void showRankResult(RankPageData pageData) {
		// Header and list are updated separately, so a reply with a header but no top_list still
		// refreshes the header.
		if (pageData.getUserRankHeader() != null) {
			updateHeader(pageData.getUserRankHeader());
		}
		if (pageData.getRankUserInfos() != null) {
			updateList(pageData.getRankUserInfos());
		}
	}

	protected RankPageData loadRankPageForRefresh() throws RequestException {
		return loadRankPage();
	}

	protected void displayRankResult(RankPageData pageData) {
		// The base refresh handling runs even when the page turns out empty.
		super.onRefreshSuccess(pageData);
		if (hasNoRankData(pageData)) {
			return;
		}
		showRankResult(pageData);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions include the header row, so with one header, position 1 is index 0. The header
		// itself and positions past the last user are ignored.
		int clickItemPosition = position - l.getHeaderViewsCount();
		int count = rankUsers.size() - 1;
		if (clickItemPosition < 0 || clickItemPosition > count) {
			return;
		}
		RoiStatistics rankUser = (RoiStatistics) rankUsers.get(clickItemPosition);
		Navigator.openRankItem(this, rankUser);
		this.trackRankPageAccess();
	}

	/**
	 * Package-private so RankIndependentHeaderClickListener can call it. Only cn with a week,
	 * month or year period, and money, have labels; any other combination logs nothing.
	 */
	final void trackRankPageAccess() {
		String trackString = null;
		if ("cn".equals(rankType)) {
			if ("week".equals(timeType)) {
				trackString = "沪深周榜列表";
			} else if ("month".equals(timeType)) {
				trackString = "沪深月榜列表";
			} else if ("year".equals(timeType)) {
				trackString = "沪深总榜列表";
			}
		} else if ("money".equals(rankType)) {
			trackString = "财富排行榜列表";
		} 
		if (trackString != null) {
			Analytics.onEventWithLabel(this, "user_page_access", trackString);
		}
	}
}

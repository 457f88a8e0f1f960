/*
 * Shows one competition's page: a header with sponsor banner, the user's own yield and rank, a
 * join or holdings button and a viewpoint count, above a ranked list of players. LoadingActivity
 * drives loading through the overridden hooks, and the first load and pull-to-refresh post the
 * same request; results arrive in onInfoLoaded or onInfoRefreshed, which store competitionInfo,
 * fill the shared rankData list and redraw the header and adapter. Joining runs off the UI thread:
 * background message 132 calls the signup endpoint, which replies with UI message 133 on success
 * or 134 with the server error. Most click handlers read competitionInfo, so they depend on a
 * finished load.
 */
package com.cydavo.app.rank.independent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.CompetitionDetailResponse;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.RankedUser;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.SlideVisibilityHelper;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.listview.BaseScrollListener;
import com.cydavo.app.views.listview.MultiScrollListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class IndependentCompetitionActivity extends LoadingActivity
		implements View.OnClickListener {

	/**
	 * The casts in these hooks rely on fetchData and fetchRefreshData both returning a
	 * CompetitionDetailResponse.
	 */
	@Override
	protected void onDataLoaded(BaseResponse info) {
		onInfoLoaded((CompetitionDetailResponse)info);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse info) {
		onInfoRefreshed((CompetitionDetailResponse)info);
	}

	@Override
	protected boolean isEmptyData(BaseResponse info) {
		return isEmptyResponse((CompetitionDetailResponse)info);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchInfo();
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return fetchInfoRefresh();
	}

	/**
	 * Caches the header's views so the update methods need no repeated lookups; matchButton and
	 * viewpointView come from the activity layout, the others from the inflated list header.
	 */
	static class HeaderViews {
		ImageView advertiseView;
		TextView sponsorView;
		ImageView userPhotoView;
		TextView profitView;
		TextView rankView;
		TextView matchButton;
		TextView viewpointView;
	}

	private HeaderViews headerViews;
	private MultiScrollListView listView;
	/**
	 * Package-private so RefreshListener can turn the spinner on.
	 */
	SwipeRefreshLayout refreshLayout;
	private View myMatchDataView;
	private RankAdapter adapter;
	private SlideVisibilityHelper bottomHelper;

	/**
	 * Set once in onCreate from the launching intent; package-private so RankItemClickListener can
	 * pass it when opening another player's holdings.
	 */
	String competitionId;
	private CompetitionDetailResponse competitionInfo;
	/**
	 * Each load adds the ranked-user list as one element, which RankAdapter shows as a group. The
	 * adapter keeps this same list object, so it is changed in place and never reassigned.
	 */
	ArrayList rankData = new ArrayList();
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	/**
	 * Format string for a yield, filled with a two-decimal value both here and in RankAdapter.
	 */
	private String yieldFormat;
	
	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_independent_competition, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: competitionId and yieldFormat must be set and headerViews built before
		// loadData starts a request whose callbacks use them.
		super.onCreate(savedInstanceState);
		competitionId = Navigator.getCompetition(getIntent()).competitionId;
		imageOptions = ImageLoaderUtils
				.buildOptions(R.drawable.image_slider_default, 0);
		initTexts();
		initViews();
		loadData();
	}
	
	private void initTexts(){
		yieldFormat = getResources().getString(R.string.yield_value);
	}

	private void initViews() {
		headerViews = new HeaderViews();
		// The title bar's right icon becomes the share button, handled in onClick.
		ImageView shareBtn = (ImageView) findView(R.id.title_bar_right_iv);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setImageResource(R.drawable.iv_share_selector);
		shareBtn.setOnClickListener(this);
		headerViews.matchButton = (TextView) findView(R.id.match);
		headerViews.viewpointView = (TextView) findView(R.id.viewpoint);
		
		refreshLayout = (SwipeRefreshLayout) findView(R.id.swr);
		refreshLayout.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));

		listView = (MultiScrollListView) findView(R.id.rank_pin_list);
		listView.setDivider(null);
		// Item taps go to RankItemClickListener, which maps the position to a user in rankData.
		listView.setOnItemClickListener(new RankItemClickListener(this));
		listView.setOnScrollListener(new BaseScrollListener());
		// The bottom bar is attached to the list's scrolling so it can slide in and out.
		bottomHelper = new SlideVisibilityHelper(findViewById(R.id.bottom));
		bottomHelper.attachToListView(listView);

		initHeader();
	}

	private void initHeader() {
		View headerView = View.inflate(this,
				R.layout.header_independent_competition_rank, null);
		// Added here in onCreate, before updateAdapter sets an adapter on the list.
		listView.addHeaderView(headerView);

		headerViews.advertiseView = (ImageView) ViewInjector2.findView(
				headerView, R.id.advertise_iv);
		headerViews.sponsorView = (TextView) ViewInjector2.findView(headerView,
				R.id.sponsor_value_tv);
		headerViews.userPhotoView = (ImageView) ViewInjector2.findView(
				headerView, R.id.user_photo_iv);
		headerViews.profitView = (TextView) ViewInjector2.findView(headerView,
				R.id.my_profit_tv);
		headerViews.rankView = (TextView) ViewInjector2.findView(headerView,
				R.id.my_rank_tv);

		ViewInjector2.findView(headerView, R.id.detailed_rule_tv).setOnClickListener(this);
		
		myMatchDataView = ViewInjector2.findView(headerView, R.id.my_match_data);
		myMatchDataView.setOnClickListener(this);
		headerViews.sponsorView.setOnClickListener(this);
		headerViews.matchButton.setOnClickListener(this);
		headerViews.viewpointView.setOnClickListener(this);
		
		UiHelper.setAspectHeight(this, headerViews.advertiseView);
	}

	protected CompetitionDetailResponse fetchInfo() throws RequestException {
		return requestCompetitionInfo();
	}

	/**
	 * Both the first load and a refresh use this request; the body carries the competition id and
	 * a fixed type of 2, and a RequestException goes back to the base class.
	 */
	private CompetitionDetailResponse requestCompetitionInfo() throws RequestException {
		String url = ApiUrls.competitionDetailsUrl();		
		LinkedHashMap<String, Object> postParameters = new LinkedHashMap<String, Object>();
		postParameters.put("cmpId", competitionId);
		postParameters.put("type", 2);
		CompetitionDetailResponse result = ResultParser.postForResult(url,
				postParameters, CompetitionDetailResponse.class);
		return result;
	}

	protected CompetitionDetailResponse fetchInfoRefresh() throws RequestException {
		return requestCompetitionInfo();
	}

	/**
	 * A null response and one the server marks unsuccessful both count as empty.
	 */
	protected boolean isEmptyResponse(CompetitionDetailResponse info) {
		return info == null || !info.isSuccess();
	}

	protected void onInfoLoaded(CompetitionDetailResponse info) {
		// A successful response with no rank list is ignored entirely, leaving competitionInfo
		// unset and every view unchanged.
		if (!isEmptyResponse(info) && info.getRankUsers() != null) {
			competitionInfo = info;
			rankData.add(Arrays.asList(info.getRankUsers()));
			// This must follow the add above, because the first updateAdapter call builds
			// RankAdapter, whose constructor reads rankData.get(0).
			refreshViews();
			updateAdapter();
		}
	}

	/**
	 * Unlike onInfoLoaded this skips updateHeader, so sponsor name, title and banner keep their
	 * first-load values.
	 */
	protected void onInfoRefreshed(CompetitionDetailResponse info) {
		if (info.getRankUsers() != null) {
			competitionInfo = info;
			// Cleared in place because the adapter holds the same list; updateAdapter then
			// notifies it, which rebuilds its rank index.
			rankData.clear();
			rankData.add(Arrays.asList(info.getRankUsers()));
			updateMeView();
			updateStatusView();
			updateAdapter();
		}
		// The spinner stops whether or not the response carried a rank list.
		refreshLayout.setRefreshing(false);
	}

	@Override
	protected void onRefreshError() {
		ToastUtils.showToast(this, R.string.refresh_failed);
		refreshLayout.setRefreshing(false);
	}

	private void refreshViews() {
		updateHeader();
		updateMeView();
		updateStatusView();
	}

	private void updateHeader() {
		headerViews.sponsorView.setText(competitionInfo.getSponsorName());
		setTitleText(competitionInfo.getCompetitionName());
		// Status 0 without a sign-up disables the match button; updateStatusView, called right
		// after, then applies the full style for the status.
		if(competitionInfo.getStatus() == 0 && !competitionInfo.getIsJoined()){
			headerViews.matchButton.setEnabled(false);
		}
		ImageLoaderUtils.displayImage(headerViews.advertiseView,
				competitionInfo.getSponsorBannerUrl(), imageOptions);
	}

	private void updateMeView() {
		RankedUser me = competitionInfo.getMe();
		// A null entry for the user hides the personal block and with it the my_match_data click
		// target.
		if (me == null) {
			myMatchDataView.setVisibility(View.GONE);
		} else {
			myMatchDataView.setVisibility(View.VISIBLE);
			headerViews.profitView.setText(String.format(yieldFormat,
					TextFormatUtils.format2Decimals(me.earnRoi)));
			StockViews.setChangeTextColor(headerViews.profitView, me.earnRoi);
			// A rank below 1 counts as unranked: rank 0 shows the no_rank text, while rank 1234 is
			// passed to formatAmountShort.
			if (me.rank < 1) {
				headerViews.rankView.setText(R.string.no_rank);
			} else {
				headerViews.rankView.setText(NumberFormatter.formatAmountShort(me.rank));
			}
			// The avatar is the logged-in user's picture, not a field of me.
			ImageLoaderUtils.displayAvatar(headerViews.userPhotoView,
					LoginUserManager.getInstance().getLoginUser().picture, imageOptions);
		}
	}

	private void updateStatusView() {
		// Only statuses 0 and 1 restyle the button; any other value leaves its current style.
		switch (competitionInfo.getStatus()) {
		case 0:
			setMatchOverStyle();
			break;
		case 1:
			setMatchHoldingStyle();
			break;
		}
		long viewPoint = competitionInfo.getViewPointCount();
		// Counts above 999 show a fixed string: 1000 shows match_viewpoint_limit, while 999 is
		// formatted into match_viewpoint.
		if(viewPoint > 999){
			headerViews.viewpointView.setText(getString(R.string.match_viewpoint_limit));
		}else{
			headerViews.viewpointView.setText(String.format(getString(R.string.match_viewpoint), viewPoint));
		}
	}

	private void updateAdapter() {
		// The adapter is created once; later calls only notify it, which works because rankData is
		// changed in place.
		if (adapter == null) {
			adapter = new RankAdapter(this, rankData);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the rule link case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.match:
			// Does nothing until a load has brought the competition data.
			if (competitionInfo == null) {
				break;
			}
			if (!competitionInfo.getIsJoined()) {
				showJoinDialog();
			} else {
				openMyRank();
				Analytics.onEventWithLabel(IndependentCompetitionActivity.this,
						"competition_page", "比赛持仓");
			}
			break;
		case R.id.viewpoint:
			openViewpoint();
			break;
		case R.id.my_match_data:
			if (competitionInfo.getStatus() == 0
					&& !competitionInfo.getIsJoined()) {
				// 比赛已结束，且没报名
				return;
			}
			// Same join-or-open flow as the match button, logged under a different analytics
			// label.
			if (!competitionInfo.getIsJoined()) {
				showJoinDialog();
			} else {
				openMyRank();
				Analytics.onEventWithLabel(IndependentCompetitionActivity.this,
						"competition_page", "我的收益率");
			}
			break;
		case R.id.sponsor_value_tv:
			if (competitionInfo != null) {
				UserProfile3 profile = new UserProfile3();
				profile.uid = competitionInfo.getSponsorId();
				profile.nickname = competitionInfo.getSponsorName();				
				Navigator.openUserProfile(this, profile);
				Analytics.onEventWithLabel(IndependentCompetitionActivity.this,
						"competition_page", "主办方");
			}
			break;
		case R.id.detailed_rule_tv:
			if (competitionInfo != null) {
				intent.setClass(IndependentCompetitionActivity.this, WebViewActivity.class);
				// The url extra carries the rule page for WebViewActivity.
				intent.putExtra("url", competitionInfo.getRuleUrl());
				intent.putExtra("type", 4);
				startActivity(intent, "competition_page", "详细规则");
			}
			break;

		case R.id.title_bar_right_iv:
			if (competitionInfo != null) {
				shareCompetition();
				Analytics.onEventWithLabel(IndependentCompetitionActivity.this,
						"competition_page", "比赛页分享");
			}
			break;
		}
	}

	/**
	 * The join requirement and introduction each become an empty string when null or empty and are
	 * inserted, in that order, into the competiton_info format; the dialog's confirm button runs
	 * JoinClickListener.
	 */
	private void showJoinDialog(){
		String rule = competitionInfo.getJoinNeed();
		String introduction = competitionInfo.getJoinIntro();
		String ruleTitle = "";
		String introductionTitle = "";
		if (!TextFormatUtils.isEmptyOrNull(rule)) {
			ruleTitle = rule;
		}
		if (!TextFormatUtils.isEmptyOrNull(introduction)) {
			introductionTitle = introduction;
		}
		ToastUtils.showDialog(
				this,
				competitionInfo.getCompetitionName(),
				String.format(UiHelper.getString3(R.string.competiton_info),ruleTitle, introductionTitle),
				UiHelper.getString3(R.string.join_the_competiton),
				new JoinClickListener(this)
						);
	}
	
	/**
	 * Runs on the UI thread from the dialog's confirm button; it only shows the loading dialog and
	 * hands the competition id and current user id to the background handler under code 132, so no
	 * network call happens here.
	 */
	final void joinCompetition(){
		LinkedHashMap<String, Object> postValues = new LinkedHashMap<String, Object>();
		postValues.put("competition_id", competitionInfo.getCompetitionId());
		postValues.put("uid", AppPrefs.getPrefs().getCurrentUserIdLong());
		showLoadingDlg(UiHelper.getString3(R.string.join_loading));
		sendBackgroundMessage(132, postValues);
	}
	
	@Override
	protected void handleBackgroundMessage(Message msg){
		super.handleBackgroundMessage(msg);
		switch(msg.what){
		case 132:
			handleJoinResult(msg.obj);
			break;
		}
	}
	
	@Override
	protected void handleUiMessage(Message msg){
		super.handleUiMessage(msg);
		// Every UI message hides the loading dialog first, including code -1, sent when the signup
		// request throws, which nothing below handles further.
		hideLoadingDlg();
		switch(msg.what){
		// Sent after a successful signup, by which time isJoined has already been set to true.
		case 133:
			openMyRank();
			break;
		case 134:
			String error = (String)msg.obj;
			if(!TextFormatUtils.isEmptyOrNull(error)){
				// An error that mentions lack_of_coin offers reward tasks or the coin shop; any
				// other non-empty error is shown as it is, and an empty or null one falls back to
				// join_failed.
				if(error.contains(UiHelper.getString3(R.string.lack_of_coin))){
					ToastUtils.showChoiceDialog(this,
							error, 
							null,
							UiHelper.getString3(R.string.finish_task_to_get_reward),
							UiHelper.getString3(R.string.buy_coin), 
							new RewardTaskClickListener(this), new ShoppingMallClickListener(this));
				}else{
					ToastUtils.showMessage(this, error);
				}
			}else{
				ToastUtils.showMessageRes(this, R.string.join_failed);
			}
			break;
		}
	}
	
	private void handleJoinResult(Object obj){
		// The cast matches the map joinCompetition sent with code 132.
		LinkedHashMap<String, Object> postValues = (LinkedHashMap<String,Object>)obj;
		try {
			ArticleStatus status = ResultParser.getForObject(ApiUrls.competitionSignupUrl(), postValues, ArticleStatus.class);
			if(status != null && status.isSuccess()){
				// Set locally so later taps on the match button or my data go to openMyRank
				// without a reload.
				competitionInfo.setIsJoined(true);
				sendEmptyUiMessage(133);
			}else{
				sendUiMessage(134, status != null ? status.getError() : null);
			}
		} catch (RequestException e) {
			e.printStackTrace();
			sendEmptyUiMessage(-1);
		}
	}
	
	/**
	 * Grey, disabled button for a finished competition, status 0.
	 */
	private void setMatchOverStyle() {
		headerViews.matchButton
				.setBackgroundResource(R.drawable.shape_btn_disable_match);
		headerViews.matchButton.setTextColor(getResources().getColor(
				R.color.font1_color));
		headerViews.matchButton.setText(R.string.match_over);
		headerViews.matchButton.setEnabled(false);
	}

	/**
	 * Enabled button for a running competition, status 1.
	 */
	private void setMatchHoldingStyle() {
		headerViews.matchButton
				.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
		headerViews.matchButton.setTextColor(getResources().getColor(
				R.drawable.text_color_white1));
		headerViews.matchButton.setText(R.string.match_holding);
		headerViews.matchButton.setEnabled(true);
	}

	private void openViewpoint() {
		// The viewpoint list opens only when data is loaded and a topic key exists; otherwise the
		// tap does nothing.
		String topicKey = competitionInfo != null ? competitionInfo.getCompetitionTopicKey() : null;
		if (competitionInfo != null
				&& !TextFormatUtils.isEmptyOrNull(topicKey)) {
			Navigator.openViewpointList(this, topicKey);
			Analytics.onEventWithLabel(IndependentCompetitionActivity.this,
					"competition_page", "比赛观点");
		}
	}

	private void openMyRank() {
		// With no personal data yet, this shows a toast and reloads instead of navigating.
		if (competitionInfo.getMe() == null) {
			ToastUtils.showMessage(this, "暂无数据，请稍后再试");
			refreshData();
		}else{
			// The logged-in uid is stamped onto me before it is handed to the holdings page.
			competitionInfo.getMe().uid = LoginUserManager.getInstance().getLoginUser().uid;
			Navigator.openCompetitionHold(IndependentCompetitionActivity.this,
					competitionInfo.getCompetitionId(), competitionInfo.getMe());
		}
	}

	private void shareCompetition() {
		ShareHelper shareHelper = new ShareHelper(this);
		RankedUser me = competitionInfo.getMe();
		// The personal text with yield and rank is set only when me exists; title, url and share
		// type are always set.
		if (me != null) {
			shareHelper.setContent(String.format("我在%s中收益%s,排名%s,我就晒晒,我不说话。",
					competitionInfo.getCompetitionName(),
					String.format(yieldFormat, TextFormatUtils.format2Decimals(me.earnRoi)),
					NumberFormatter.formatAmountShort(me.rank)));
		}
		shareHelper.setTitle(competitionInfo.getCompetitionName());
		shareHelper.setUrl(competitionInfo.getUrl());
		shareHelper.setType(2);
		shareHelper.share();
	}

}

/*
 * Shows one user's simulated trading account for a single market region: a header with total,
 * holding and today's profit, and a list built from the hold, order and close stock lists. The
 * first load and every refresh fetch page 1 and rebuild everything, while load-more appends
 * further close-stock pages. A tap on any profit switcher, or UI message 32 sent once after the
 * first load, flips all three switchers between amounts and percentages. Trade broadcasts and
 * tab-selection notifications make the fragment call requestMore.
 */
package com.cydavo.app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.user.UserDetail;
import com.cydavo.app.user.hold.TradeEarnInfo;
import com.cydavo.app.utils.FloatMath;
import com.cydavo.app.utils.NumberUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class UserSimulateTradeFragment extends TradeHoldBaseFragment implements View.OnClickListener{

	/**
	 * Formatted header strings that bindHoldSummary rebuilds on each bind; the switchers show
	 * either the amount set or the percentage set.
	 */
	private String totalProfitAmountText;
	private String totalProfitPctText;
	private String holdProfitAmountText;
	private String holdProfitPctText;
	private String todayProfitAmountText;
	private String todayProfitPctText;
	private TextView pointAllText;
	private TextSwitcher earnAllSwitcher;
	private TextView holdText;
	private TextSwitcher holdEarnSwitcher;
	private TextView pointRemainderText;
	private TextSwitcher todayEarnSwitcher;
	/**
	 * Number of close-stock pages merged into lastHoldings. It is reset to 1 when a first page
	 * replaces them and incremented after each appended page, and fetchMoreData asks for pageIndex
	 * + 1.
	 */
	private int pageIndex = 0;
	/**
	 * Values that decide each switcher's text color. holdValue and holdProfit are summed from the
	 * holding list, and the other two come from the account detail.
	 */
	private float totalProfit2;
	private float holdProfit;
	private float holdValue;
	private float todayProfit;
	private View headerView;
	private TradeActionReceiver tradeActionReceiver;
	/**
	 * True while the switchers show percentages. toggleExpanded flips it only after the new text
	 * is set, so updateSwitcherAnimations sees the old value.
	 */
	private boolean expanded = false;
	private int region;
	/**
	 * Cleared by the first bindHoldSummary, so only that bind shows amounts and schedules the
	 * automatic flip.
	 */
	private boolean firstLoad = true;
	private NormalLoadMoreListView tradeListView;

	/**
	 * The base fragment's load hooks hand off to the helpers below, and every result is cast to
	 * UserDetail, so each fetch must return that type.
	 */
	@Override
	protected Object loadData() throws RequestException {
		return initSwipeRefresh();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchRefreshData();
	}

	@Override
	protected Object loadMoreData() throws RequestException {
		return fetchMoreData();
	}

	@Override
	protected boolean isEmptyData(Object data) {
		return isInvalidResponse((UserDetail) data);
	}

	@Override
	protected void onLoadSuccess(Object data) {
		onFirstPageLoaded((UserDetail) data);
	}

	@Override
	protected void onRefreshSuccess(Object data) {
		onRefreshLoaded((UserDetail) data);
	}

	@Override
	protected void onMoreSuccess(Object data) {
		onNextPageLoaded((UserDetail) data);
	}

	/**
	 * Stores the user under "user" and the region under "region" in the arguments, which onCreate
	 * reads back.
	 */
	public static UserSimulateTradeFragment newInstance(UserProfile3 user,
			int region) {
		UserSimulateTradeFragment tradeFragment = new UserSimulateTradeFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		args.putInt("region", region);
		tradeFragment.setArguments(args);
		return tradeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		this.currentUser = (UserProfile3) args.getSerializable("user");
		this.region = args.getInt("region");
		// True only when the viewed user equals the logged-in user; the value is passed to
		// HoldAdapter when that adapter is first built.
		registerOnResume = LoginUserManager.getInstance().getLoginUser()
				.equals(currentUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadingHeight(-1);
		reportTradeStatEvent();
	}

	private void reportTradeStatEvent() {
		if (activity != null) {
			Analytics.onEventWithLabel(activity, "my_trade_stat",
					StockViews.getMarketName(region));
		}
	}

	/**
	 * Once data has loaded and no request is running, becoming visible asks for more data and logs
	 * the stat event again. Before the first load, only the base behaviour runs.
	 */
	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		if (dataLoaded && !loading) {
			requestMore();
			reportTradeStatEvent();
		}
	}

	/**
	 * Registers at most one local receiver for the cancel, sell and buy actions. It runs after
	 * every successful first-page load, including refreshes, and the null check keeps it from
	 * registering duplicates.
	 */
	private void registerTradeReceiver() {
		if (tradeActionReceiver == null) {
			tradeActionReceiver = new TradeActionReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.cydavo.action.cancel_order");
			intentFilter.addAction("com.cydavo.action.sell_stock");
			intentFilter.addAction("com.cydavo.action.buy_stock");
			LocalBroadcastManager.getInstance(activity).registerReceiver(
					tradeActionReceiver, intentFilter);
		}
	}
	
	/**
	 * Runs from onDestroy. If no first page ever loaded, no receiver exists and nothing happens.
	 */
	private void unregisterTradeReceiver2() {
		if (tradeActionReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(
					tradeActionReceiver);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterTradeReceiver2();
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.createHeaderView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tradeListView = new NormalLoadMoreListView(
				activity);
		tradeListView
				.setLoadMoreListener(new com.cydavo.app.mine.TradeLoadMoreListener(this));
		tradeListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true));
		// initHeader adds the header to tradeListView, so the list must exist first; the adapter
		// is set only later, in bindTradeList.
		initHeader();
		UiHelper.setupListView(tradeListView);
		tradeListView
				.setOnScrollListener(new com.cydavo.app.mine.TradeScrollListener(this));
		return tradeListView;
	}
	/**
	 * Inflates the summary header, finds its three plain values and three switchers, and attaches
	 * it to the list. It then gives each switcher its view factory and this fragment as its click
	 * listener.
	 */
	private void initHeader(){
		headerView = activity.getLayoutInflater()
				.inflate(R.layout.header_user_simulate_trade, null);
		pointAllText = (TextView) ViewInjector2.findView(headerView,
				R.id.user_simulate_point_all_tv);
		earnAllSwitcher = (TextSwitcher) ViewInjector2.findView(
				headerView, R.id.user_simulate_earn_all_ts);
		holdText = (TextView) ViewInjector2.findView(headerView, R.id.user_simulate_hold_tv);
		holdEarnSwitcher = (TextSwitcher) ViewInjector2.findView(
				headerView, R.id.user_simulate_hold_earn_ts);
		pointRemainderText = (TextView) ViewInjector2.findView(headerView,
				R.id.user_simulate_point_remainder_tv);
		todayEarnSwitcher = (TextSwitcher) ViewInjector2.findView(
				headerView, R.id.user_simulate_today_earn_ts);
		tradeListView.addHeaderView(headerView);

		bindSwitcherFactories();

		earnAllSwitcher.setOnClickListener(this);
		holdEarnSwitcher.setOnClickListener(this);
		todayEarnSwitcher.setOnClickListener(this);
	}
	
	private ViewSwitcher.ViewFactory smallTextFactory = new SmallTextViewFactory(this);
	private ViewSwitcher.ViewFactory largeTextFactory = new LargeTextViewFactory(this);
	
	/**
	 * ViewSwitcher.setFactory asks the factory for its two child views at once, so this runs after
	 * the switchers are found and while activity is set. The total-profit switcher gets the larger
	 * font.
	 */
	private void bindSwitcherFactories() {
		earnAllSwitcher.setFactory(largeTextFactory);
		holdEarnSwitcher.setFactory(smallTextFactory);
		todayEarnSwitcher.setFactory(smallTextFactory);
	}
	
	/**
	 * The order of steps matters. Colors are applied to both children, animations are chosen from
	 * the old flag, and setText animates to the opposite set; only then is the flag flipped.
	 * Example: with expanded false, the text slides in from the bottom, percentages appear, and
	 * expanded ends true.
	 */
	private void toggleExpanded() {
		applyTextColors();
		updateSwitcherAnimations();
		setSwitcherText(!expanded);
		expanded = !expanded;
	}

	/**
	 * Colors both the current and the next child of each switcher from its value, so whichever
	 * view setText or setCurrentText fills already has the right color.
	 */
	private void applyTextColors() {
		StockViews.setChangeTextColor(
				(TextView) earnAllSwitcher.getNextView(), totalProfit2);
		StockViews.setChangeTextColor(
				(TextView) holdEarnSwitcher.getNextView(), holdProfit);
		StockViews.setChangeTextColor(
				(TextView) todayEarnSwitcher.getNextView(), todayProfit);
		StockViews.setChangeTextColor(
				(TextView) earnAllSwitcher.getCurrentView(), totalProfit2);
		StockViews
				.setChangeTextColor(
						(TextView) holdEarnSwitcher.getCurrentView(),
						holdProfit);
		StockViews
				.setChangeTextColor(
						(TextView) todayEarnSwitcher.getCurrentView(),
						todayProfit);
	}

	/**
	 * Changes the shown text without animating, unlike setSwitcherText, which animates to the next
	 * child. bindHoldSummary uses it to refresh values without a flip.
	 */
	private void setSwitcherCurrentText(boolean isPct) {
		if (isPct) {
			earnAllSwitcher.setCurrentText(totalProfitPctText);
			holdEarnSwitcher.setCurrentText(holdProfitPctText);
			todayEarnSwitcher.setCurrentText(todayProfitPctText);
		} else {
			earnAllSwitcher.setCurrentText(totalProfitAmountText);
			holdEarnSwitcher.setCurrentText(holdProfitAmountText);
			todayEarnSwitcher.setCurrentText(todayProfitAmountText);
		}
	}

	private void setSwitcherText(boolean isPct) {
		if (isPct) {
			earnAllSwitcher.setText(totalProfitPctText);
			holdEarnSwitcher.setText(holdProfitPctText);
			todayEarnSwitcher.setText(todayProfitPctText);
		} else {
			earnAllSwitcher.setText(totalProfitAmountText);
			holdEarnSwitcher.setText(holdProfitAmountText);
			todayEarnSwitcher.setText(todayProfitAmountText);
		}
	}

	/**
	 * Reads expanded before toggleExpanded flips it. Leaving percentages (expanded true) slides
	 * text in from the top and out to the bottom, and entering them slides it in from the bottom
	 * and out to the top. All three switchers share one pair of Animation objects.
	 */
	private void updateSwitcherAnimations() {
		Animation inAnim;
		Animation outAnim;
		if (expanded) {
			inAnim = AnimationUtils.loadAnimation(activity,
					R.anim.slide_in_from_top_fast);
			outAnim = AnimationUtils.loadAnimation(activity,
					R.anim.slide_out_to_bottom_fast);
		} else {
			inAnim = AnimationUtils.loadAnimation(activity,
					R.anim.slide_in_from_bottom_fast);
			outAnim = AnimationUtils.loadAnimation(activity,
					R.anim.slide_out_to_top_fast);
		}
		earnAllSwitcher.setInAnimation(inAnim);
		earnAllSwitcher.setOutAnimation(outAnim);
		holdEarnSwitcher.setInAnimation(inAnim);
		holdEarnSwitcher.setOutAnimation(outAnim);
		todayEarnSwitcher.setInAnimation(inAnim);
		todayEarnSwitcher.setOutAnimation(outAnim);
	}

	/**
	 * holdProfit and holdValue must be set before this call, as onFirstPageLoaded does, because
	 * the hold percentage is derived from them here.
	 */
	private void bindHoldSummary(TradeEarnInfo tradeEarnInfo) {

		todayProfit = tradeEarnInfo.tdEarn;
		totalProfit2 = tradeEarnInfo.earnAll;

		// The hold percentage is computed locally from the summed profit and market value, while
		// the total and today percentages use the roi fields sent by the server.
		float holdEarnPer = FloatMath.divideByDiff(holdProfit, holdValue);

		totalProfitAmountText = NumberFormatter.formatSignedCurrency(
				tradeEarnInfo.earnAll, region, 0);
		totalProfitPctText = TextFormatUtils
				.formatSignedPercentRaw(tradeEarnInfo.roiAll);

		holdProfitAmountText = NumberFormatter.formatSignedCurrency(
				holdProfit, region, 0);
		holdProfitPctText = TextFormatUtils
				.formatSignedPercent(holdEarnPer);

		todayProfitAmountText = NumberFormatter.formatSignedCurrency(
				tradeEarnInfo.tdEarn, region, 0);
		todayProfitPctText = TextFormatUtils
				.formatSignedPercentRaw(tradeEarnInfo.tdEarnPer);

		// The account total, the holding value and the remainder are each rounded to a whole
		// number before currency formatting.
		pointAllText
				.setText(NumberFormatter.formatCurrency(
						String.valueOf(NumberUtils.roundToLong(tradeEarnInfo.pointAll)),
						region));

		holdText.setText(NumberFormatter.formatCurrency(
				String.valueOf(NumberUtils.roundToLong(holdValue)), region));

		pointRemainderText.setText(NumberFormatter.formatCurrency(
				String.valueOf(NumberUtils.roundToLong(tradeEarnInfo.pointRemainder)), region));

		// Colors are applied again on every bind because the values can change sign between
		// refreshes.
		applyTextColors();
		if (firstLoad) {
			firstLoad = false;
			setSwitcherCurrentText(false);
			// flip the switchers to the percentages a second after the first load
			sendEmptyUiMessageDelayed(32, 1000L);
		} else {
			// Later binds keep whichever set, amounts or percentages, is currently shown, without
			// animation.
			setSwitcherCurrentText(expanded);
		}
	}
	
	/**
	 * Message 32 is the delayed flip that the first bindHoldSummary schedules, and it runs the
	 * same toggle as a tap.
	 */
	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 32:
			toggleExpanded();
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches page 1 of the hold detail for the current user and region; both the first load and
	 * refresh use it.
	 */
	protected UserDetail initSwipeRefresh() throws RequestException {
		return UserApi.getSimulateHoldDetail(currentUser.uid,
				region, 1);
	}

	protected boolean isInvalidResponse(UserDetail data) {
		return (data == null) || !data.isOk();
	}

	/**
	 * Shared by the first load and refresh. On a valid response it stores the lists, rebuilds the
	 * grouped rows and summary rows, and computes the hold totals that bindHoldSummary then needs.
	 * It also schedules load-more and registers the trade receiver. Loading is reported as
	 * finished even when the response is invalid.
	 */
	protected void onFirstPageLoaded(UserDetail data) {
		if (!isInvalidResponse(data)) {
			holdingList = data.getHoldStockList();
			closedList = data.getOrderStockList();
			ArrayList closeStocks = data
					.getCloseStockList();
			// lastHoldings is replaced only when hasChangedHolding reports a change and the list
			// is present. Otherwise, pages already appended stay, and pageIndex keeps its value.
			if (hasChangedHolding(closeStocks) && (closeStocks != null)) {
				lastHoldings.clear();
				lastHoldings.addAll(closeStocks);
				pageIndex = 1;
			}
			
			ArrayList tmpEntrustList = groupLists(
					closedList, holdingList, lastHoldings);
			String[][] tmpSummaryRows = buildSummaryRows(closedList,
					holdingList, lastHoldings);
			this.holdValue = sumMarketValue(holdingList);
			this.holdProfit = sumProfit(holdingList);
			// totalProfit is set to the account's pointAll and becomes the adapter's base money.
			// It is separate from totalProfit2, which colors the header.
			this.totalProfit = data.getSimulateHoldAccountDetail().pointAll;
			bindTradeList(tmpEntrustList, tmpSummaryRows);
			bindHoldSummary(data.getSimulateHoldAccountDetail());
			tradeListView.scheduleLoadMore();
			registerTradeReceiver();
		}
		setLoading(false);
	}

	/**
	 * Copies the entries into the shared entrustList that the adapter reads, and enables load-more
	 * only when there is at least one entry. The adapter is created on the first bind; later binds
	 * update its header rows and base amount and then notify it.
	 */
	private void bindTradeList(ArrayList entrusts,
			String[][] summarys) {
		entrustList.clear();
		entrustList.addAll(entrusts);
		this.summaryRows = summarys;
		if (entrustList.size() > 0) {
			tradeListView.setLoadMoreEnabled(true);
		} else {
			tradeListView.setLoadMoreEnabled(false);
		}
		if (tradeAdapter != null) {
			tradeAdapter.setHeaderData(summaryRows);
			tradeAdapter.setBaseMoneyByType(
					totalProfit, region);
			tradeAdapter.notifyDataSetChanged();
		} else {
			tradeAdapter = new HoldAdapter(
					activity, entrustList, summaryRows, registerOnResume);
			tradeAdapter.setBaseMoneyByType(
					totalProfit, region);
			tradeListView.setAdapter(tradeAdapter);
		}
	}

	/**
	 * Asks for the close-stock page after the last one merged. For example, after a first page
	 * pageIndex is 1, so page 2 is requested.
	 */
	protected UserDetail fetchMoreData() throws RequestException {
		return UserApi.getCloseStockByType(currentUser.uid,
				region, pageIndex + 1);
	}

	/**
	 * An invalid response or an empty page turns load-more off. Otherwise the page is appended to
	 * lastHoldings, all rows are regrouped from scratch, pageIndex advances, and another load-more
	 * is scheduled.
	 */
	protected void onNextPageLoaded(UserDetail data) {
		super.onMoreSuccess(data);
		if (isInvalidResponse(data)) {
			tradeListView.setLoadMoreEnabled(false);
		} else {
			ArrayList closeList = data.getCloseStockList();
			if ((closeList == null) || (closeList.size() == 0)) {
				tradeListView.setLoadMoreEnabled(false);
			} else {
				lastHoldings.addAll(closeList);
				ArrayList tmpEntrustList = groupLists(
						closedList, holdingList, lastHoldings);
				String[][] tmpSummaryRows = buildSummaryRows(closedList,
						holdingList, lastHoldings);
				bindTradeList(tmpEntrustList, tmpSummaryRows);
				pageIndex++;
				tradeListView.scheduleLoadMore();
			}
		}
	}

	protected UserDetail fetchRefreshData() throws RequestException {
		return initSwipeRefresh();
	}
	
	/**
	 * Reports loading as finished to the host activity, so a failed refresh does not leave it
	 * marked as loading.
	 */
	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		setLoading(false);
	}

	/**
	 * Lets the base class finish its refresh handling, then binds the data exactly like a first
	 * load.
	 */
	protected void onRefreshLoaded(UserDetail data) {
		super.onRefreshSuccess(data);
		onFirstPageLoaded(data);
	}

	/**
	 * Receives the local trade broadcasts registered in registerTradeReceiver. Each of the three
	 * actions makes the fragment request more data, and any other action is ignored.
	 */
	class TradeActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cydavo.action.cancel_order".equals(action)
					|| "com.cydavo.action.sell_stock".equals(action)
					|| "com.cydavo.action.buy_stock".equals(action)) {
				requestMore();
			}
		}

	}

	/**
	 * A tap on any one of the three switchers flips all three together.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_simulate_earn_all_ts:
		case R.id.user_simulate_hold_earn_ts:
		case R.id.user_simulate_today_earn_ts:
			toggleExpanded();
			break;

		default:
			break;
		}
	}

	/**
	 * Each request first reports loading to the host activity, then lets the base fragment start
	 * it.
	 */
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
	
	/**
	 * Passes the flag to the host activity through FragmentCallback.onFragmentVisibilityChanged; a
	 * host without that interface is not told.
	 */
	public void setLoading(boolean loading) {
		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity)
					.onFragmentVisibilityChanged(loading);
		}
	}

}

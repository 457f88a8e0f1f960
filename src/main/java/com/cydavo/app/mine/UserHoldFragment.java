/*
 * Shows one user's portfolio page: a list of pending orders, current holdings and closed
 * positions, topped by a per-market asset summary header. The base class's load and refresh hooks
 * fetch a UserDetail with UserApi.getUserSummary, and applyHoldData splits it into the three
 * sections, sums each market slot (0, 1 and 2, shown as 沪深, 港股 and 美股), fills the header and hands
 * grouped rows to a HoldAdapter. Load-more pages append closed positions, counted by closePage.
 * The header's TextSwitchers flip between amounts and percentages, driven by the shared expand
 * flag. For the logged-in user's own page, local broadcasts about orders, trades and fund
 * allocation trigger a refresh. The call order matters: onCreate reads the arguments, onCreateView
 * builds the list and headers, and onActivityCreated wires the switchers, which only exist once
 * the headers are built.
 */
package com.cydavo.app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cydavo.R;
import com.cydavo.android.scroll.PageScrollListener;
import com.cydavo.android.scroll.PageScrollable;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.user.UserDetail;
import com.cydavo.app.user.fund.FundAllocateActivity;
import com.cydavo.app.user.hold.HoldSummary;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.FloatMath;
import com.cydavo.app.utils.NumberUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.AutoScaleTextView;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 用户主页持仓Fragment
 */
public class UserHoldFragment extends BaseFragmentNonRetained implements
		View.OnClickListener, ViewSwitcher.ViewFactory, PageScrollable {
	/**
	 * The fragment's whole layout; onCreateView casts the inflated root straight to this list.
	 */
	NormalLoadMoreListView listView;
	/** 是否访问自己的页面 */
	private boolean isSelfUser;
	/** 当前访问的用户 */
	private UserProfile3 user;
	/** 用户自己 */
	private UserProfile3 selfUser;
	boolean scrolling;
	
	/* 持仓列表数据、适配器及其header footer的相关View */
	private View holdHeader;
	/**
	 * Grouped section rows shown by the adapter; updateAdapter clears and refills this same
	 * instance rather than assigning a new list.
	 */
	private ArrayList holdList = new ArrayList();
	/**
	 * One {title, label} row per non-empty section, in the same order as the groups from
	 * groupStocks.
	 */
	private String[][] summaryRows;
	private HoldAdapter holdAdapter;
	/** 持仓信息 */
	ArrayList holdStocks = new ArrayList();
	/** 平仓信息 */
	ArrayList closeStocks = new ArrayList();
	/** 订单信息 */
	ArrayList orderStocks = new ArrayList();
	/** 分别是订单、持仓、平仓的标题 */
	private String orderTitle, holdTitle, closeTitle;
	/** 分别是订单、持仓、平仓的统计信息Label */
	private String orderLabel = "", holdProfitLabel = "持仓盈亏",
			totalProfitLabel = "总盈亏";
	/**
	 * Footer holding the loading indicator and the reload ViewStub; it is as tall as the list
	 * until showMainView shrinks it to 1px.
	 */
	private View loadingView3;
	/**
	 * footerView is a filler footer sized by updateFooterHeight; fakeHeader is the first header,
	 * at list position 0.
	 */
	private View footerView, fakeHeader;
	// 未分配资金时的header
	private View emptyAllocView;
	/**
	 * Footer with the no_trade_record text, added by applyHoldData when there are no rows at all.
	 */
	private View emptyView3;
	private Button allocateButton;
	private ViewStub reloadStub3;
	private View reloadView3;
	private View loadingIndicator;
	/**
	 * Stops emptyView3 from being added as a footer more than once.
	 */
	private boolean emptyFooterAdded = false;

	// 所有的累计盈利、累积盈利率、持仓盈亏等总的持仓信息
	private float[] earnAllValues = new float[3];
	/**
	 * These per-market arrays are indexed by market slot 0..2, matching the three columns in the
	 * header.
	 */
	private String[] roiAllTexts = new String[3];
	/**
	 * Per-market sums of FloatMath.diffTimesQuantity(trade, price, volume) over holdings, from
	 * sumValuesByType; they also drive the colour of the second switcher row.
	 */
	private float[] costValues;
	/**
	 * Per-market sums of volume times trade over holdings, from sumWeightedValues; shown in the
	 * 持仓市值 row.
	 */
	private float[] marketValues;
	private String[] earnAllTexts = new String[3];
	private String[] roiHoldTexts = new String[3];
	private String[] costTexts = new String[3];
	/**
	 * Per-market pointAll values from the first three accounts, passed to the adapter through
	 * setBaseMoneys.
	 */
	private float pointAllCn, pointAllHk, pointAllUs;
	/**
	 * Last page of closed positions already loaded; loadMoreData asks for closePage + 1, and a
	 * changed first page resets it to 1.
	 */
	private int closePage = 0;
	/**
	 * True while the switchers show percentage texts, false while they show amounts.
	 */
	private boolean expand = false;
	/**
	 * The first bind of account data shows amounts and schedules the animated flip; later binds
	 * keep the current mode.
	 */
	private boolean isFirstLoad = true;
	// 是否已按有/无账户设置过header
	private boolean hasAccounts = false, noAccounts = false;
	/** 可见时是否加载数据 */
	private boolean visibleToUser = true;

	/* 按照顺序，分别是订单持仓和平仓的标题、收益率和盈利金额 */
	private ArrayList holdTextViews = new ArrayList();
	/**
	 * Each holdSwitchers entry is a TextSwitcher[3] of market cells: index 0 is the 30-day row
	 * (hold_roi) and index 1 is the holding P&L row (hold_earn). holdTextViews likewise holds the
	 * asset, market-value and remaining-funds rows.
	 */
	private ArrayList holdSwitchers = new ArrayList();
	/**
	 * Column titles for the three markets, read from hold_name.
	 */
	private TextView[] indexTextViews = new TextView[3];
	private TextView[] holdLabelViews = new TextView[3];
	private TextView[] earnLabelViews = new TextView[2];
	/**
	 * The three detail rows that toggleHoldDetail hides and shows together.
	 */
	private View amountView, earnView, pointRemainderView;
	private View expandControl;
	private ImageView expandIcon;
	
	/** 屏幕高度 */
	private int screenHeight;
	/** 标题栏高度 */
	private int titleBarHeight;
	/** 指数栏高度 */
	private int indexTabHeight;
	/** 用户头部的高度 */
	private int userHeaderHeight;
	/** listView的可用高度 height = screenHeight - titleBarHeight - indexTabHeight; */
	private int listHeight;
	/** 刷新广播接收器 */
	private StockActionReceiver stockReceiver;

	/**
	 * When set, it receives the same progress visibility calls as the activity.
	 */
	private FragmentCallback progressCallback;
	PageScrollListener listener;
	int pageIndex;
	/**
	 * Offset last applied by setScrollPosition; a non-zero value triggers one delayed
	 * ScrollToTopRunnable after the first data bind.
	 */
	int scrollOffset;

	/**
	 * handleUiMessage switches on this value, and bindAccounts posts the literal 32, so the two
	 * must stay equal.
	 */
	private static final int MESSAGE_START_ANIMATION = 32;
	/** 刷新后是否需要首次滚动 */
	private boolean firstScroll = true;

	/**
	 * 储存参数
	 */
	public static UserHoldFragment newInstance(int pageIndex, UserProfile3 user) {
		// Keys "page_index" and "user" are read back in onCreate.
		UserHoldFragment fragment = new UserHoldFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", pageIndex);
		bundle.putSerializable("user", user);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		pageIndex = bundle.getInt("page_index");
		user = (UserProfile3) bundle.getSerializable("user");
		// isSelfUser decides whether the refresh receiver is registered and is passed to
		// HoldAdapter.
		selfUser = LoginUserManager.getInstance().getLoginUser();
		isSelfUser = selfUser.equals(user);
	}

	/**
	 * Recomputes isSelfUser for the new user and reloads at once if the page is currently visible.
	 */
	public void setUser(UserProfile3 user) {
		this.user = user;
		this.isSelfUser = selfUser.equals(this.user);
		if (userVisible) {
			requestData();
		}
	}

	/**
	 * After this, onFragmentVisible no longer loads data, so the page keeps showing the given
	 * text.
	 */
	public void setTitleText(String text) {
		showEmptyText(text);
		visibleToUser = false;
	}
	
	public void setScrollListener(PageScrollListener listener) {
		this.listener=listener;
	}
	
	@Override
	public void setScrollPosition(int scrollOffset) {
		// Places row 1 (the row after the fake header) at the given offset. A zero offset is
		// applied only while the first visible position is 0. For example, offset 0 with first
		// visible position 3 is ignored, so a list already scrolled down does not jump.
		if(listView != null && (scrollOffset != 0 || listView.getFirstVisiblePosition() <1)){
			listView.setSelectionFromTop(1, scrollOffset);
			this.scrollOffset = scrollOffset;
		}
	}
	
	private void bindListView(View body) {
		listView=(NormalLoadMoreListView)body;
		listView.setOnScrollListener(new ListScrollListener(this));
	}
	
	/**
	 * In ids, entry 0 is each row's label and entries 1..3 are its three market cells.
	 */
	private void initHeaderViews() {
		expandControl=ViewInjector2.findView(holdHeader, R.id.hold_expand_control);
		expandIcon=(ImageView)ViewInjector2.findView(holdHeader,R.id.hold_expand_control_iv);
		expandControl.setOnClickListener(this);
		View holdName=ViewInjector2.findView(holdHeader, R.id.hold_name);
		View holdPoint=ViewInjector2.findView(holdHeader, R.id.hold_point);
		View holdRoi=ViewInjector2.findView(holdHeader, R.id.hold_roi);
		amountView=ViewInjector2.findView(holdHeader, R.id.hold_amount);
		earnView=ViewInjector2.findView(holdHeader, R.id.hold_earn);
		pointRemainderView=ViewInjector2.findView(holdHeader, R.id.hold_point_remainder);
		holdRoi.setOnClickListener(this);
		earnView.setOnClickListener(this);
		ArrayList textViewGroup=new ArrayList();
		ArrayList switcherGroup=new ArrayList();
		textViewGroup.add(holdPoint);
		textViewGroup.add(amountView);
		textViewGroup.add(pointRemainderView);
		switcherGroup.add(holdRoi);
		switcherGroup.add(earnView);
		int[] ids={R.id.user_hold_item_name,R.id.user_hold_item_value1,R.id.user_hold_item_value2,R.id.user_hold_item_value3};
		// Four arrays are created, but only the first three are filled below.
		for(int i =0;i < 4;i++){
			TextView[] textViewsTemp=new TextView[3];
			holdTextViews.add(textViewsTemp);
		}
		for(int i =0;i < 3;i++){
			TextSwitcher[] textViewsTemp=new TextSwitcher[3];
			holdSwitchers.add(textViewsTemp);
		}
		// Fills the three market cells of the asset, market-value and remaining-funds rows, taken
		// from textViewGroup in that order.
		for(int i =0;i < 3 ;i++){
			for(int j =0;j< 3;j++){
				TextView textView=(TextView)ViewInjector2.findView((View)textViewGroup.get(i), ids[(j+1)]);
				((TextView[])holdTextViews.get(i))[j]=textView;
			}
		}
		for(int i =0;i < 3 ;i++){
			TextView textTemp=(TextView)ViewInjector2.findView(holdName, ids[(i + 1)]);
			indexTextViews[i]=textTemp;
		}
		for(int i =0;i< 3 ;i++){
			TextView textTemp=(TextView)ViewInjector2.findView((View)textViewGroup.get(i),ids[0]);
			holdLabelViews[i]=textTemp;
		}
		// Fills the market cells of the 30-day row and the holding P&L row; the third switcher
		// array stays empty.
		for(int i =0;i < 2;i++){
			for(int j = 0;j< 3;j++){
				TextSwitcher textSwitcher=(TextSwitcher)ViewInjector2.findView((View)switcherGroup.get(i),ids[j + 1]);
				((TextSwitcher[])holdSwitchers.get(i))[j]=textSwitcher;
			}
		}
		for(int i =0;i < 2;i++){
			TextView textTemp=(TextView)ViewInjector2.findView((View)switcherGroup.get(i), ids[0]);
			earnLabelViews[i]=textTemp;
		}
		/* 给几个Label赋值 */
		holdLabelViews[0].setText("资产");
		holdLabelViews[1].setText("持仓市值");
		holdLabelViews[2].setText("资金余额");
		earnLabelViews[0].setText("30天盈亏");
		earnLabelViews[1].setText("持仓盈亏");
		indexTextViews[0].setText("沪深\u00a5");
		indexTextViews[1].setText("港股HK$");
		indexTextViews[2].setText("美股$");
	}
	
	/** 他人账户未分配资金时的提示 */
	private void showEmptyAllocation() {
		// Hides the own-account tip and the allocate button, then shows the tip meant for other
		// users' pages.
		ViewInjector2.findView(emptyAllocView, R.id.empty_tips).setVisibility(View.GONE);
		ViewInjector2.findView(emptyAllocView, R.id.allocate_btn).setVisibility(View.GONE);
		ViewInjector2.findView(emptyAllocView, R.id.empty_tips_other).setVisibility(View.VISIBLE);
		LinearLayout allocateCard=(LinearLayout)ViewInjector2.findView(emptyAllocView, R.id.allocate_card);
		if(allocateCard != null){
			allocateCard.setGravity(Gravity.CENTER);
		}
	}
	
	private void inflateHeaders(LayoutInflater inflater) {
		// Inflated with the list as parent so it gets list layout params; the views below use a
		// null parent and start with no layout params, which the set*Height helpers create when
		// missing.
		fakeHeader=inflater.inflate(R.layout.layout_fake_user_header, listView, false);
		// 添加假header,在滑动时显示
		listView.addHeaderView(fakeHeader);
		holdHeader=inflater.inflate(R.layout.header_user_hold_all, null);
		emptyAllocView=inflater.inflate(R.layout.header_hold_not_alloc, null);
		emptyView3=inflater.inflate(R.layout.layout_empty, null);
		loadingView3=inflater.inflate(R.layout.user_list_loading,null);
		footerView=inflater.inflate(R.layout.layout_footer_empty, null);
		// 真实header，可见
		initHeaderViews();
		// Both summary headers start 1px tall; applyHoldData later expands whichever one fits the
		// account data.
		setHoldHeaderHeight(1);
		setEmptyAllocHeight(1);
		// 无论如何都添加到headerview
		listView.addHeaderView(emptyAllocView);
		listView.addHeaderView(holdHeader);
		// 添加加载中使用的loadingview
		listView.addFooterView(loadingView3);
		// 用来填充屏幕
		listView.addFooterView(footerView);
		allocateButton=(Button)ViewInjector2.findView(emptyAllocView, R.id.allocate_btn);
		allocateButton.setOnClickListener(this);
		TextView emptyText=(TextView)emptyView3.findViewById(R.id.empty_text);
		emptyText.setText(R.string.no_trade_record);
		// 加载更多
		listView.setLoadMoreListener(new ListRefreshListener(this));
		// 根据滑动情况暂停刷新图片任务
		listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader
				.getInstance(), false, true));
	}
	
	private void toggleHoldDetail() {
		// The three detail rows are always shown or hidden together.
		if(amountView.getVisibility() == View.VISIBLE){
			amountView.setVisibility(View.GONE);
			earnView.setVisibility(View.GONE);
			pointRemainderView.setVisibility(View.GONE);
			expandIcon.setImageResource(R.drawable.ic_me_unfold);
		}else{
			amountView.setVisibility(View.VISIBLE);
			earnView.setVisibility(View.VISIBLE);
			pointRemainderView.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(R.drawable.ic_me_fold);
		}
	}
	
	/** 更新footer的适应大小 */
	private void updateFooterHeight() {
		// Assumes 80dp per record and ignores section titles. For example, with listHeight 1600,
		// userHeaderHeight 400 and 4 records at 240px each, the content is 960px, so the footer
		// gets 240px to fill the screen; 5 records (1200px) give a 1px footer.
		int contentHeight=AppUtils.dpToPx(getActivity(), 80) * (holdStocks.size() + closeStocks.size() + orderStocks.size());
		if(contentHeight < listHeight - userHeaderHeight){
			setFooterHeight(listHeight - userHeaderHeight - contentHeight);
		}else{
			setFooterHeight(1);
		}
	}
	
	/** 设置loading高度 */
	private void setLoadingHeight2(int height) {
		// Creates AbsListView params when the view was inflated without a parent; the same pattern
		// repeats in the three height helpers below.
		ViewGroup.LayoutParams params=loadingView3.getLayoutParams();
		if(params == null){
			params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.height=height;
		loadingView3.setLayoutParams(params);
	}
	
	private void setFooterHeight(int footerHeight) {
		ViewGroup.LayoutParams params=footerView.getLayoutParams();
		if(params == null){
			params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.height=footerHeight;
		footerView.setLayoutParams(params);
	}
	
	private void setHoldHeaderHeight(int holdHeadHeight) {
		ViewGroup.LayoutParams params=holdHeader.getLayoutParams();
		if(params == null){
			params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.height=holdHeadHeight;
		holdHeader.setLayoutParams(params);
	}
	
	private void setEmptyAllocHeight(int allocHeight) {
		ViewGroup.LayoutParams params=emptyAllocView.getLayoutParams();
		if(params == null){
			params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.height=allocHeight;
		emptyAllocView.setLayoutParams(params);
	}
	
	private void computeLayoutSizes() {
		// listHeight is the screen height minus the title bar and the index tab; userHeaderHeight
		// is subtracted again when sizing the filler footer.
		screenHeight=ScreenUtils.getScreenSize(activity)[1];
		titleBarHeight=getResources().getDimensionPixelSize(R.dimen.title_bar_height);
		indexTabHeight=getResources().getDimensionPixelSize(R.dimen.index_tab_height);
		userHeaderHeight=getResources().getDimensionPixelSize(R.dimen.user_simple_header_height);
		listHeight=screenHeight - titleBarHeight -indexTabHeight;
	}
	
	/**
	 * An adapter with no rows, so the headers and footers can be laid out before the first
	 * response arrives.
	 */
	private SimpleAdapter createEmptyAdapter() {
		String[] from={"null"};
		int[] to={android.R.id.text1};
		ArrayList tempList=new ArrayList();
		return new SimpleAdapter(activity, tempList, android.R.layout.simple_list_item_1, from, to);
	}
	
	/**
	 * accounts is indexed like the three-slot market arrays, so it must hold at most three
	 * entries; costValues and marketValues must already be computed for this response. Percent
	 * texts come from roiAll and from FloatMath.divideByDiff(cost, market), while amount texts are
	 * rounded to whole numbers.
	 */
	private void bindAccounts(HoldSummary[] accounts) {
		for(int i= 0;i<accounts.length;i++){
			HoldSummary holdSummary=accounts[i];
			earnAllValues[i]=holdSummary.earnAll;
			float costVolume=costValues[i];
			float marketVolume=marketValues[i];
			float totalHoldProfit=FloatMath.divideByDiff(costVolume, marketVolume);
			// 累积盈利率
			roiAllTexts[i]=TextFormatUtils.formatSignedPercentRaw(holdSummary.roiAll);
			// 持仓盈亏
			roiHoldTexts[i]=TextFormatUtils.formatSignedPercent(totalHoldProfit);
			//累积盈利金额
			earnAllTexts[i]=String.valueOf(NumberUtils.roundToLong(earnAllValues[i]));
			costTexts[i]=String.valueOf(NumberUtils.roundToLong(costValues[i]));
			((TextView[])holdTextViews.get(0))[i].setText(String.valueOf(NumberUtils.roundToLong(holdSummary.pointAll)));
			//持仓市值
			((TextView[])holdTextViews.get(1))[i].setText(String.valueOf(NumberUtils.roundToLong(marketValues[i])));
			// 资金余额
			((TextView[])holdTextViews.get(2))[i].setText(String.valueOf(NumberUtils.roundToLong(holdSummary.pointRemainder)));
		}
		refreshSwitcherValues();
		// On the first bind, amounts appear without animation, and one second later message 32
		// runs toggleExpanded to slide to percentages. Later binds redraw in whatever mode is
		// current.
		if(isFirstLoad){
			isFirstLoad=false;
			setCurrentValues(false);
			sendEmptyUiMessageDelayed(32, 1000);
		}else{
			setCurrentValues(expand);
		}
	}
	
	/**
	 * Reads slots 0, 1 and 2 directly, so at least three accounts are required.
	 */
	private void bindIndexValues(HoldSummary[] accounts) {
		pointAllCn = accounts[0].pointAll;
		pointAllHk = accounts[1].pointAll;
		pointAllUs = accounts[2].pointAll;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the switchers found by initHeaderViews, which has already run in onCreateView.
		applySwitcherAnimations();
		bindSwitcherFactories();
		orderTitle=getString(R.string.title_order);
		holdTitle=getString(R.string.title_hold);
		closeTitle=getString(R.string.title_close);
		if(isSelfUser){
			// Unregisters any earlier receiver before registering a new one, so one broadcast does
			// not trigger two refreshes.
			if(stockReceiver != null){
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(stockReceiver);
			}
			this.stockReceiver=new StockActionReceiver();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("com.cydavo.action.cancel_order");
			intentFilter.addAction("com.cydavo.action.sell_stock");
			intentFilter.addAction("com.cydavo.action.buy_stock");
			intentFilter.addAction("com.cydavo.action.money_alloc");
			LocalBroadcastManager.getInstance(activity).registerReceiver(stockReceiver, intentFilter);
		}
		computeLayoutSizes();
		SimpleAdapter simpleAdapter =createEmptyAdapter();
		listView.setAdapter(simpleAdapter);
		listView.setLoadMoreEnabled(false);
		// The loading footer fills the whole list height until showMainView shrinks it to 1px.
		setLoadingHeight2(listHeight);
	}
	
	/**
	 * Returns zeros for a null list and skips entries without a hold. Region 0, 1 or 2 goes to its
	 * own slot; any other region is added to slot 0.
	 */
	private float[] sumValuesByType(ArrayList stockList) {
		float[] values=new float[3];
		if(stockList == null){
			return values;
		}
		float result =0;
		for(Object object:stockList){
			WatchlistStock watchlistStock=(WatchlistStock)object;
			if(watchlistStock.hold != null){
				StockHolding stockHolding=watchlistStock.hold;
				int marketType=watchlistStock.region;
				result=FloatMath.diffTimesQuantity(watchlistStock.trade, stockHolding.price, stockHolding.volume);
				switch(marketType){
				case 0:
					values[0]+=result;
					break;
				case 1:
					values[1]+=result;
					break;
				case 2:
					values[2]+=result;
					break;
				default:
					values[0]+=result;
					break;
				}
			}
		}
		return values;
	}
	
	/**
	 * Same grouping as sumValuesByType, but adds volume times trade. For example, 200 shares at
	 * trade 10.5 in region 2 add 2100 to slot 2, and region 5 would add to slot 0.
	 */
	private float[] sumWeightedValues(ArrayList stockList) {
		float[] values=new float[3];
		if(stockList == null){
			return values;
		}
		float result =0;
		for(Object object:stockList){
			WatchlistStock watchlistStock=(WatchlistStock)object;
			if(watchlistStock.hold != null){
				StockHolding stockHolding=watchlistStock.hold;
				int marketType=watchlistStock.region;
				result=stockHolding.volume * watchlistStock.trade;
				switch(marketType){
				case 0:
					values[0]+=result;
					break;
				case 1:
					values[1]+=result;
					break;
				case 2:
					values[2]+=result;
					break;
				default:
					values[0]+=result;
					break;
				}
			}
		}
		return values;
	}
	
	/**
	 * Builds one copied sub-list per non-empty section, in the order orders, holdings, closed.
	 * Empty sections are omitted, so a section's index depends on which sections exist.
	 */
	private ArrayList groupStocks(ArrayList orderStocks,ArrayList holdStocks,ArrayList closeStocks) {
		ArrayList arrayList=new ArrayList();
		if(orderStocks != null && orderStocks.size() >0){
			arrayList.add(new ArrayList(orderStocks));
		}
		if(holdStocks != null && holdStocks.size() >0){
			arrayList.add(new ArrayList(holdStocks));
		}
		if(closeStocks != null && closeStocks.size() >0){
			arrayList.add(new ArrayList(closeStocks));
		}
		return arrayList;
	}
	
	/**
	 * Produces rows parallel to groupStocks: each title is a format string filled with the section
	 * size. For example, no orders and three holdings make row 0 the holding title with count 3
	 * and the label 持仓盈亏. Array.newInstance with {n, 2} yields a String[n][2].
	 */
	private String[][] buildSummaryRows(ArrayList orderStocks,ArrayList holdStocks,ArrayList closeStocks) {
		ArrayList arrayList1=new ArrayList();
		ArrayList arrayList2=new ArrayList();
		if(orderStocks != null && orderStocks.size() >0){
			arrayList1.add(String.format(orderTitle, new Object[]{orderStocks.size()}));
			arrayList2.add(orderLabel);
		}
		if(holdStocks != null && holdStocks.size() >0){
			arrayList1.add(String.format(holdTitle, new Object[]{holdStocks.size()}));
			arrayList2.add(holdProfitLabel);
		}
		if(closeStocks != null && closeStocks.size() >0){
			arrayList1.add(String.format(closeTitle, new Object[]{closeStocks.size()}));
			arrayList2.add(totalProfitLabel);
		}
		String[][] strings = (String[][])Array.newInstance(String.class, new int[]{arrayList1.size(),2});
		for(int i = 0;i < strings.length;i++){
			strings[i][0]=(String)arrayList1.get(i);
			strings[i][1]=(String)arrayList2.get(i);
		}
		return strings;
		
	}
	
	/**
	 * Returns false only when both lists have a first entry whose hold ids match, which means the
	 * first page is unchanged and already-loaded pages are kept. A null or empty new list counts
	 * as changed.
	 */
	private boolean isCloseListChanged(ArrayList newCloseStocks) {
		if(newCloseStocks == null || newCloseStocks.size() <=0){
			return true;
		}
		if(closeStocks.size()>0){
			SimpleEntity simpleEntity1=(SimpleEntity)closeStocks.get(0);
			SimpleEntity simpleEntity2=(SimpleEntity)newCloseStocks.get(0);
			StockHolding stockHolding1=simpleEntity1.hold;
			StockHolding stockHolding2=simpleEntity2.hold;
			if(stockHolding1 != null && stockHolding2 != null && stockHolding1.id == stockHolding2.id){
				return false;
			}
		}
		return true;
	}
	
	private void updateAdapter(ArrayList holdList,String[][] summaryRows) {
		// Load more is enabled only when at least one section has rows.
		this.holdList.clear();
		this.holdList.addAll(holdList);
		this.summaryRows=summaryRows;
		if(this.holdList.size() >0){
			listView.setLoadMoreEnabled(true);
		}else{
			listView.setLoadMoreEnabled(false);
		}
		// Later calls reuse the adapter; the first call replaces the placeholder SimpleAdapter.
		if(holdAdapter != null){
			holdAdapter.setHeaderData(this.summaryRows);
			holdAdapter.setBaseMoneys(pointAllCn, pointAllHk, pointAllUs);
			holdAdapter.notifyDataSetChanged();
		}else{
			holdAdapter=new HoldAdapter(activity, this.holdList, this.summaryRows, isSelfUser);
			holdAdapter.setBaseMoneys(pointAllCn, pointAllHk, pointAllUs);
			listView.setAdapter(holdAdapter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(stockReceiver != null){
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(stockReceiver);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allocate_btn:
			openAllocateActivity();
			break;
		case R.id.hold_roi:
			Analytics.onEventWithLabel(activity, "user_page_stat", "盈亏率切换");
			toggleExpanded();
			break;
		case R.id.hold_earn:
			Analytics.onEventWithLabel(activity, "user_page_stat", "持仓盈亏切换");
			toggleExpanded();
			break;
		case R.id.hold_expand_control:
			Analytics.onEventWithLabel(activity, "user_page_stat", "资产展收");
			toggleHoldDetail();
			break;
		default:
			break;
		}
	}
	
	private void openAllocateActivity() {
		Intent intent=new Intent(activity, FundAllocateActivity.class);
		startActivity(intent);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// The view hierarchy is built in onCreateView instead.
		return null;
	}

	/** 以下是刷新的请求处理 */
	@Override
	protected UserDetail loadData() throws RequestException {
		// Refresh uses the same request through loadRefreshData.
		return UserApi.getUserSummary(user.uid);
	}
	
	@Override
	protected boolean isEmptyData(Object data) {
		return isInvalidData((UserDetail) data);
	}

	protected boolean isInvalidData(UserDetail result) {
		// A null or unsuccessful response counts as empty data.
		return result == null || !result.isSuccess();
	}

	@Override
	protected void onLoadSuccess(Object data) {
		applyHoldData((UserDetail) data);
	}

	protected void applyHoldData(UserDetail result) {
		if(!result.isSuccess()){
			showReload();
		}else{
			// Holdings and orders are replaced outright, while closed positions are kept unless
			// the first page changed. A non-null but empty close list clears them and resets
			// closePage to 1.
			holdStocks=result.getHoldStockList();
			orderStocks=result.getOrderStockList();
			ArrayList closeStocksTemp=result.getCloseStockList();
			if(isCloseListChanged(closeStocksTemp) && closeStocksTemp != null){
				closeStocks.clear();
				closeStocks.addAll(closeStocksTemp);
				closePage=1;
			}
			ArrayList holdList=groupStocks(orderStocks,holdStocks,closeStocks);
			String[][] temp=buildSummaryRows(orderStocks, holdStocks, closeStocks);
			// These must be computed before bindAccounts reads them below.
			costValues=sumValuesByType(holdStocks);
			marketValues=sumWeightedValues(holdStocks);
			HoldSummary[] accounts=result.getAccounts();
			if(accounts == null || accounts.length ==0){
				// Each branch runs its header switch only once per flag: with no accounts, the
				// allocation header expands to WRAP_CONTENT (-2) and the summary header collapses
				// to 1px; with accounts, the reverse happens.
				if(!noAccounts){
					noAccounts=true;
					setHoldHeaderHeight(1);
					setEmptyAllocHeight(-2);
					if(!isSelfUser){
						showEmptyAllocation();
					}
				}
			}else{
				if(!hasAccounts){
					hasAccounts=true;
					setHoldHeaderHeight(-2);
					setEmptyAllocHeight(1);
				}
				bindIndexValues(accounts);
				bindAccounts(accounts);
			}
			// The empty-records footer is removed when rows exist and an adapter is already set,
			// and added when there are no rows.
			if(holdAdapter !=null && holdList.size() >0){
				listView.removeFooterView(emptyView3);
			}else if(holdList.size() <= 0 && !emptyFooterAdded){
				emptyFooterAdded=true;
				listView.addFooterView(emptyView3);
			}
			updateAdapter(holdList, temp);
			// This happens once, after the first data bind, and only if an offset was set before
			// the data arrived.
			if(firstScroll && scrollOffset != 0){
				listView.postDelayed(new ScrollToTopRunnable(this), 50);
				firstScroll = false;
			}
			updateFooterHeight();
			listView.scheduleLoadMore();
			setProgressVisible(false);
		}
	}

	/** 刷新 -- 请求 */
	@Override
	protected UserDetail loadRefreshData() throws RequestException {
		return loadData();
	}
	
	@Override
	protected void onRefreshSuccess(Object result) {
		applyHoldData((UserDetail) result);
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		setProgressVisible(false);
	}

	@Override
	protected void bindViews() {
		// Both views live inside the loading footer; nothing is looked up while getView() returns
		// null.
		if(getView() != null){
			loadingIndicator=loadingView3.findViewById(R.id.loading_view);
			reloadStub3=(ViewStub)loadingView3.findViewById(R.id.reload_viewstub);
		}
	}
	
	@Override
	protected void showMainView() {
		super.showMainView();
		// Collapses the loading footer so it no longer fills the list.
		setLoadingHeight2(1);
	}
	
	@Override
	protected void showReload() {
		super.showReload();
		// The reload view is inflated from its stub only once, then reused on later failures.
		if(reloadView3 == null && reloadStub3 != null){
			reloadView3=reloadStub3.inflate();
		}
		if(reloadView3 != null){
			reloadView3.setVisibility(View.VISIBLE);
			reloadView3.setOnClickListener(new ClickForwarder(this));
		}
		setProgressVisible(false);
	}

	@Override
	protected void setLoadingVisibility(int visibility) {
		if(loadingIndicator != null){
			loadingIndicator.setVisibility(visibility);
		}
	}
	
	@Override
	protected void setReloadVisibility(int visibility) {
		if(reloadView3 != null){
			reloadView3.setVisibility(visibility);
		}
	}
	
	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MESSAGE_START_ANIMATION:
			// 切换显示的动画
			toggleExpanded();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 给TextSwitcher设置自定义文件样式
	 */
	private void bindSwitcherFactories() {
		// Makes makeView supply the children of both switcher rows; this must run before any
		// setText or setCurrentText call.
		for (int i = 0; i < 3; i++) {
			((TextSwitcher[])holdSwitchers.get(0))[i].setFactory(this);
			((TextSwitcher[])holdSwitchers.get(1))[i].setFactory(this);
		}
	}

	/** 点击了某一项，则同时切换其它项目 */
	private void toggleExpanded() {
		// Recolours both children, picks the animation for the current direction, then shows the
		// texts of the opposite mode, and only then flips expand.
		refreshSwitcherValues();
		applySwitcherAnimations();
		setSwitcherValues(!expand);
		expand = !expand;
	}

	/** 刷新switcher的文字颜色 */
	private void refreshSwitcherValues() {
		// Colours both the current and the next child, so the colour is right whichever child is
		// visible after the next switch.
		for (int i = 0; i < 3; i++) {
			StockViews.setChangeTextColor(
					(TextView) ((TextSwitcher[])holdSwitchers.get(0))[i].getNextView(),
					earnAllValues[i]);
			StockViews.setChangeTextColor(
					(TextView) ((TextSwitcher[])holdSwitchers.get(1))[i].getNextView(),
					costValues[i]);
			StockViews.setChangeTextColor(
					(TextView) ((TextSwitcher[])holdSwitchers.get(0))[i].getCurrentView(),
					earnAllValues[i]);
			StockViews.setChangeTextColor(
					(TextView) ((TextSwitcher[])holdSwitchers.get(1))[i].getCurrentView(),
					costValues[i]);
		}
	}

	/**
	 * 首次显示时设置值
	 * 
	 * @param roi
	 *            是否是显示roi
	 */
	private void setCurrentValues(boolean roi) {
		// setCurrentText changes the shown child without animation; used on the first bind and
		// when redrawing after a refresh.
		if (roi) {
			for (int i = 0; i < 3; i++) {
				((TextSwitcher[])holdSwitchers.get(0))[i].setCurrentText(roiAllTexts[i]);
				((TextSwitcher[])holdSwitchers.get(1))[i].setCurrentText(roiHoldTexts[i]);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				((TextSwitcher[])holdSwitchers.get(0))[i].setCurrentText(earnAllTexts[i]);
				((TextSwitcher[])holdSwitchers.get(1))[i].setCurrentText(costTexts[i]);
			}
		}
	}

	/**
	 * 刷新switcher的值
	 * 
	 * @param roi
	 *            是否是显示roi
	 */
	private void setSwitcherValues(boolean roi) {
		// setText animates to the next child using the animations set by applySwitcherAnimations.
		if (roi) {
			for (int i = 0; i < 3; i++) {
				((TextSwitcher[])holdSwitchers.get(0))[i].setText(roiAllTexts[i]);
				((TextSwitcher[])holdSwitchers.get(1))[i].setText(roiHoldTexts[i]);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				((TextSwitcher[])holdSwitchers.get(0))[i].setText(earnAllTexts[i]);
				((TextSwitcher[])holdSwitchers.get(1))[i].setText(costTexts[i]);
			}
		}
	}

	/**
	 * ViewSwtcher显示动画
	 */
	private void applySwitcherAnimations() {
		Animation inAnimation, outAnimation;
		// 展开
		if (expand) {
			inAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.slide_in_from_top_fast);
			outAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.slide_out_to_bottom_fast);
		} else {
			inAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.slide_in_from_bottom_fast);
			outAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.slide_out_to_top_fast);
		}
		for (int i = 0; i < 3; i++) {
			((TextSwitcher[])holdSwitchers.get(0))[i].setInAnimation(inAnimation);
			((TextSwitcher[])holdSwitchers.get(0))[i].setOutAnimation(outAnimation);
			((TextSwitcher[])holdSwitchers.get(1))[i].setInAnimation(inAnimation);
			((TextSwitcher[])holdSwitchers.get(1))[i].setOutAnimation(outAnimation);
		}
	}

	@Override
	public void requestMore() {
		super.requestMore();
		// Marks the load-more footer idle right after the base class starts the request.
		listView.setLoadMoreIdle(true);
	}

	@Override
	protected UserDetail loadMoreData() throws RequestException {
		// Requests the page after the last one loaded; for example, with closePage 1 it requests
		// page 2.
		return UserApi.getCloseStocks(user.uid, closePage + 1);
	}

	@Override
	protected void onMoreSuccess(Object data) {
		// A failed response or an empty page turns load more off for good. A non-empty page is
		// appended, the groups and rows are rebuilt, and closePage moves on by one.
		super.onMoreSuccess(data);
		UserDetail result = (UserDetail) data;
		if(!result.isSuccess()){
			listView.setLoadMoreEnabled(false);
		}else{
			ArrayList moreCloseStocks=result.getCloseStockList();
			if(moreCloseStocks != null && moreCloseStocks.size() !=0){
				closeStocks.addAll(moreCloseStocks);
				updateAdapter(groupStocks(orderStocks, holdStocks, closeStocks),buildSummaryRows(orderStocks, holdStocks, closeStocks));
				closePage+=1;
				listView.scheduleLoadMore();
			}else{
				listView.setLoadMoreEnabled(false);
			}
		}
		
	}

	@Override
	public void notifyFragments(int action, Object obj) {
		super.notifyFragments(action, obj);
		// Refreshes only while visible, not loading and after a first successful load.
		if (action == 7 && userVisible && !loading && dataLoaded) {
			requestRefresh();
			setProgressVisible(true);
		}
	}

	/**
	 * Registered only on the user's own page; each of the four actions triggers a refresh.
	 */
	class StockActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if ("com.cydavo.action.cancel_order".equals(action)
					|| "com.cydavo.action.sell_stock".equals(action)
					|| "com.cydavo.action.buy_stock".equals(action)
					|| "com.cydavo.action.money_alloc".equals(action)) {
				requestRefresh();
			}

		}

	}

	
	private void setProgressVisible(boolean visible) {
		// Tells the host activity, when it implements FragmentCallback, and any progressCallback
		// whether to show progress.
		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity).onFragmentVisibilityChanged(visible);
		}
		if (progressCallback != null) {
			progressCallback.onFragmentVisibilityChanged(visible);
		}
	}

	@Override
	public View makeView() {
		// Each switcher child is a centred AutoScaleTextView filling the switcher, with text size
		// taken in pixels from font_39.
		AutoScaleTextView tView = new AutoScaleTextView(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		tView.setGravity(Gravity.CENTER);
		tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
				.getDimensionPixelSize(R.dimen.font_39));
		tView.setLayoutParams(params);
		return tView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// The list must be bound before inflateHeaders adds headers and footers to it, and the
		// loading footer must exist before bindViews looks inside it.
		View body=inflater.inflate(R.layout.fragment_user_hold, parent, false);
		bindListView(body);
		inflateHeaders(inflater);
		bindViews();
		return body;
	}
	
	@Override
	public void onFragmentVisible() {
		// Does nothing after setTitleText; otherwise it refreshes only once the first load has
		// finished and nothing is loading.
		if(visibleToUser){
			super.onFragmentVisible();
			if(!loading && dataLoaded){
				requestRefresh();
			}
		}
	}

}

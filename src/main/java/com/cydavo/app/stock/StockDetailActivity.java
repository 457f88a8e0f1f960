/*
 * Shows one stock's detail screen: it loads a StockDetail for the symbol carried by the intent and
 * fills the quote header, the chart, history, company-info and bulletin tab pagers, view
 * statistics, holdings and price alerts from it. The SwipeRefreshActivity hooks send the first
 * load through fetchStockFromNetwork and onStockLoaded, which builds the whole screen once. Later
 * refreshes go through fetchCachedStockData and onStockRefreshed, which update only the quote
 * fields, extended fields, holdings and tips. Favorite changes and price-tip deletion are posted
 * as background messages, and their outcome comes back as UI messages. For region 0 stocks a
 * RepeatingTimer drives periodic refreshes between onResume and onPause, and the statistic badges
 * are computed against a ViewStats snapshot stored through WatchItemDao.
 */
package com.cydavo.app.stock;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.cydavo.R;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.base.FragmentListPagerAdapter;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.db.dao.WatchItemDao;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.MoneyReport;
import com.cydavo.app.entry.Notification2;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.Trade;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.entry.ViewStats;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.exception.ChainedException;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.market.PortfolioStockManager;
import com.cydavo.app.social.ViewpointWriteActivity;
import com.cydavo.app.social.ViewpointListNewActivity;
import com.cydavo.app.stock.alert.StockAlertSettingActivity;
import com.cydavo.app.stock.bulletin.StockAnnouncementFragment;
import com.cydavo.app.stock.bulletin.StockNewsFragment;
import com.cydavo.app.stock.bulletin.StockRelatedNewsFragment;
import com.cydavo.app.stock.chart.MinHourChartFragment;
import com.cydavo.app.stock.chart.MultiDayMinuteChartFragment;
import com.cydavo.app.stock.chart.StockKlineFragment;
import com.cydavo.app.stock.statlist.StockStatActivity;
import com.cydavo.app.user.realtrade.ChooseTradersActivity;
import com.cydavo.app.utils.AppInitializer;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.IntentUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.PositionStats;
import com.cydavo.app.utils.ScreenshotHelper;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.SlideVisibilityHelper;
import com.cydavo.app.utils.StockPrefs;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.TradeHoldingStats;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.app.views.AnimIconView;
import com.cydavo.app.views.NotifyTextView;
import com.cydavo.app.views.PageRectTabStrip;
import com.cydavo.app.views.RedDotTextView;
import com.cydavo.app.views.StickyScrollView;
import com.cydavo.app.views.StockDetailItemView;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.app.views.listener.UrlPageChangeListener;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import org.apache.commons.httpclient.NameValuePair;

import java.io.Serializable;
import java.util.ArrayList;

public class StockDetailActivity extends SwipeRefreshActivity implements
		View.OnClickListener, TimeoutListener {
	private ImageView titleLeftIcon2;
	private TextView titleText2;
	private ImageView titleRightIcon;
	private ProgressBar titleProgress;

	/**
	 * Title bar root, kept so the screenshot can stitch it above the scroll content.
	 */
	private View titleBarView;

	private TextView priceText;
	private TextView changeText;
	private TextView changePercentText;
	private TextView openText;
	private TextView settlementText;
	private TextView tradeText;
	private TextView marketValueText;
	private TextView tradeLabelText;
	private TextView marketValueLabel;

	private SwipeViewPager chartPager;
	private PageRectTabStrip chartTabStrip;
	private FragmentListPagerAdapter chartAdapter;

	private SwipeViewPager companyInfoPager;
	private PageRectTabStrip companyInfoTabStrip;
	private FragmentListPagerAdapter companyInfoAdapter;

	private SwipeViewPager historyPager;
	private PageRectTabStrip historyTabStrip;
	private FragmentListPagerAdapter historyAdapter;

	private SwipeViewPager bulletinPager;
	private PageRectTabStrip bulletinTabStrip;
	private FragmentListPagerAdapter bulletinAdapter;

	/**
	 * Kept past setup so the title refresh icon and onStockRefreshed can push fresh data into the
	 * first chart page.
	 */
	private MinHourChartFragment chartFragment;
	private String[] chartTitles;

	private String highestLabel;
	private String lowestLabel;

	private String high52Label;
	private String low52Label;

	private String tradeAmountLabel;
	private LinearLayout extendContainer;

	private View statisticLayout;
	private View statBuyLayout;
	private View statHoldLayout;
	private View statSellLayout;
	private View statFocusLayout;
	private NotifyTextView statBuyText;
	private NotifyTextView statHoldText;
	private NotifyTextView statSellText;
	private NotifyTextView statFocusText;

	private View realHoldLayout;
	private View virtualHoldLayout;
	private LinearLayout priceNoticeContainer;

	/**
	 * True when the guide layout with its two ViewStubs was inflated; cleared once the first guide
	 * is shown.
	 */
	private boolean showGuide;
	private ViewStub guideBuyStub;
	private View guideBuyView;
	private ViewStub guideMoreStub;
	private View guideMoreView;
	/**
	 * Slides the bottom bar in and out as the scroll view moves.
	 */
	private SlideVisibilityHelper scrollHelper;

	StickyScrollView scrollView;
	/**
	 * Cells of the extended-field grid; renderExtendItems reuses them while the item count stays
	 * the same.
	 */
	private StockDetailItemView[] itemViews;

	/**
	 * 142 to 145 are favorite results sent to the UI handler, and 146 is the screenshot request
	 * posted from shareStock.
	 */
	private static final int MSG_TAKE_SCREEN_SHOT = 146;
	private static final int MSG_ADD_FAVORITE_SUCCESS = 142;
	private static final int MSG_ADD_FAVORITE_FAIL = 143;
	private static final int MSG_REMOVE_FAVORITE_SUCCESS = 144;
	private static final int MSG_REMOVE_FAVORITE_FAIL = 145;
	/**
	 * 140, 141 and 59 are handled by handleBackgroundMessage; the first two run the favorite calls
	 * and the last resets the image directory.
	 */
	private static final int MSG_ADD_FAVORITE = 140;
	private static final int MSG_REMOVE_FAVORITE = 141;
	private static final int MSG_INIT_IMAGE_PATH = 59;

	/**
	 * 147 asks the background handler to delete a price tip; 148 and 149 report its outcome to the
	 * UI handler.
	 */
	private static final int REQUEST_PRICE_TIP = 147;
	private static final int REQUEST_PRICE_TIP_SUCCESS = 148;
	private static final int REQUEST_PRICE_TIP_FAIL = 149;

	/**
	 * The latest loaded quote, replaced on every successful load or refresh and used by the
	 * portfolio, hold and viewpoint actions.
	 */
	private WatchlistStock stockQuote;
	/**
	 * Starts as the stock from the intent or browser symbol; applyStockData replaces it with the
	 * loaded quote.
	 */
	MarketInfo stock;
	private RedDotTextView viewpointNumText;
	private long viewpointNum;
	private TextView noticeText;
	private AnimIconView moreIcon;
	private ImageView alertIcon;
	private View bottomBar;
	private View buyButton;
	private View sellButton;
	private View tradeLayout;
	String screenshotPath;
	private Dialog moreMenuDialog;
	/**
	 * Mirrors the more-icon state; when true the icon opens the menu, otherwise it adds the stock.
	 */
	private boolean isFavorite = false;
	/**
	 * Set from LoginChecker.isLoggedIn in onCreate; true sends favorite changes to the server,
	 * false uses PortfolioStockManager.
	 */
	private boolean isLocalPortfolio = false;
	/**
	 * True only for region 0 stocks after load; gates both auto refresh and the repeating timer.
	 */
	private boolean isAShare = true;
	private boolean hasRealHold;
	private Trade[] stockRealRecords;
	private Notification2[] stockPriceTips;
	private boolean hasStockNotice; // 是否有股票提醒
	private CompetitionInfo2 tradeConfig;

	/**
	 * Share text, built from a string resource formatted with the stock name.
	 */
	String shareText;
	/**
	 * When true the statistics grid is used instead of server extended data, trade buttons are
	 * hidden, and viewpoint writing opens the list instead.
	 */
	private boolean hasViewpointLimit;

	/**
	 * Created in onCreate only when a stock symbol is present, so every use checks for null.
	 */
	private RepeatingTimer refreshTimer;
	/**
	 * Reference time for isRefreshDue.
	 */
	private long lastResumeTime;
	/**
	 * Switches every price field between three and two decimals.
	 */
	private boolean priceBelowOne = false;
	/**
	 * Counts from the current load; lastStatistic is the snapshot stored in the database, used to
	 * compute new-item badges.
	 */
	ViewStats statistic;
	ViewStats lastStatistic;

	/**
	 * The base class's data hooks are cast to StockDetail and routed to this activity's load and
	 * refresh methods.
	 */
	@Override
	protected void onDataLoaded(BaseResponse response) {
		onStockLoaded((StockDetail) response);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse response) {
		onStockRefreshed((StockDetail) response);
	}

	@Override
	protected boolean isEmptyData(BaseResponse response) {
		return isStockInvalid((StockDetail) response);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchStockFromNetwork();
	}

	/**
	 * Refreshes use the brief request, whereas the first load uses the full one.
	 */
	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return fetchCachedStockData();
	}

	/**
	 * Picks the guide layout when the guide preference reads true; otherwise the base class builds
	 * the usual root.
	 */
	@Override
	protected ViewGroup createRootLayout(LayoutInflater inflater) {
		ViewGroup rootView = null;
		showGuide = StockPrefs.isStockDetailGuideShown();
		if (showGuide) {
			// The guide layout is set as the content here and only its root_container is handed
			// back as the root view.
			View rootContent = inflater.inflate(
					R.layout.activity_stock_detail_loading_with_guide, null);
			guideBuyStub = (ViewStub) rootContent
					.findViewById(R.id.guide_buy_vs);
			guideMoreStub = (ViewStub) rootContent
					.findViewById(R.id.guide_more_vs);
			setContentView(rootContent);
			rootView = (ViewGroup) rootContent.findViewById(R.id.root_container);
		} else {
			rootView = super.createRootLayout(inflater);
		}
		return rootView;
	}

	/**
	 * Intent data is read before super.onCreate, so stock and the string labels are already set
	 * when the base class starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initIntentData();
		super.onCreate(savedInstanceState);
		// Falls back to a symbol in the intent when no stock object was passed.
		ensureStockFromBrowser();
		// With no symbol there is nothing to fetch, so an empty view is shown and the activity is
		// scheduled to close.
		if (stock == null || stock.symbol == null) {
			showEmptyView(R.string.no_data);
			scheduleFinish();
		} else {
			isLocalPortfolio = LoginChecker.isLoggedIn();

			// After 500 ms the background handler resets the image directory.
			sendEmptyBackgroundMessageDelayed(MSG_INIT_IMAGE_PATH, 500);
			refreshTimer = new RepeatingTimer(
					ShApplication.getRefreshInterval(), this);
			loadData();
		}

	}

	/**
	 * Loads the label strings first, then the stock and the trade configuration carried by the
	 * intent.
	 */
	private void initIntentData() {
		loadStringResources();
		stock = Navigator.getStock(getIntent());
		tradeConfig = Navigator.getCompetition(getIntent());
	}

	/**
	 * Used only when the intent has no stock; a logged-in user gets a bare WatchlistStock holding
	 * just the symbol, otherwise the splash opens and this screen finishes.
	 */
	private void ensureStockFromBrowser() {
		if (stock == null) {
			if (LoginChecker.isLoggedIn()) {
				String symbol = IntentUtils.getSymbolFromIntent(getIntent());
				if (symbol != null) {
					stock = new WatchlistStock();
					stock.symbol = symbol;
					mFromBrowser = true;
				}
			} else {
				ActivityStack.getInstance().openSplash(this);
				finish();
			}
		}
	}

	/**
	 * A new intent for a different symbol finishes this screen and opens a fresh one; the same
	 * symbol keeps the current screen. Both stocks must have a symbol set.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		MarketInfo newStock = Navigator.getStock(getIntent());
		if (newStock != null && !newStock.symbol.equals(stock.symbol)) {
			finish();
			Navigator.openStockDetail(this, newStock);
		}

	}

	/**
	 * Chart tab titles must match the five chart pages, in the order setupChartPages adds them.
	 */
	private void loadStringResources() {
		chartTitles = getResources().getStringArray(R.array.tab_stock_k_chart);

		highestLabel = getString(R.string.highest);
		lowestLabel = getString(R.string.lowest);

		high52Label = getString(R.string.high52);
		low52Label = getString(R.string.low52);

		tradeAmountLabel = getString(R.string.stock_trade_amount);
	}

	/**
	 * The title is the stock name with the plain code in brackets, for example name(code); the
	 * quote argument is not read.
	 */
	private void updateTitle(StockQuote3 stockData) {
		String title = String.format("%s(%s)", stock.name,
				StockViews.getPlainCode(stock));
		setTitleText(title);
	}

	/**
	 * Small title line, market status followed by the formatted tick time.
	 */
	private void updatePrice(StockQuote3 stockData) {
		titleText2.setText(String.format("%s %s", stockData.marketStatusInfo,
				DateUtils.formatTime(stockData.tickTime)));
	}

	/**
	 * Keeps isFavorite in step with the icon, so the more-icon click knows which action to take.
	 */
	private void updateFavoriteIcon(WatchlistStock stockData, boolean animated) {
		moreIcon.setCheckedAnimated(stockData.isFocus, animated);
		isFavorite = stockData.isFocus;
	}

	/**
	 * Shows the hong-kong or us tip at most once, since the preference is set before the toast.
	 */
	private void showNotRefreshTip() {
		if (!StockPrefs.isHkStockNotRefreshInDetail() && !isFinishing()) {
			StockPrefs.setHkStockNotRefreshInDetail(true);
			// Region 1 picks the hong-kong text; every other region picks the us text.
			String prompt = getString(stock.region == 1 ? R.string.hk_stock_not_refresh_tip
					: R.string.us_stock_not_refresh_tip);
			ToastUtils.showToast(this, prompt, false);
		}
	}

	/**
	 * Fills price, change, open and settlement with three decimals for sub-one prices and two
	 * otherwise, then colors them by the sign of the change.
	 */
	private void updateQuoteFields(StockQuote3 stockData) {
		if (priceBelowOne) {
			priceText
					.setText(TextFormatUtils.format3Decimals(stockData.trade));
			changeText.setText(TextFormatUtils
					.formatSignedThree(stockData.pricechange));
			openText.setText(TextFormatUtils.format3Decimals(stockData.open));
			settlementText.setText(TextFormatUtils
					.format3Decimals(stockData.settlement));
		} else {
			priceText
					.setText(TextFormatUtils.format2Decimals(stockData.trade));
			changeText.setText(TextFormatUtils
					.formatSignedTwo(stockData.pricechange));
			openText.setText(TextFormatUtils.format2Decimals(stockData.open));
			settlementText.setText(TextFormatUtils
					.format2Decimals(stockData.settlement));
		}
		StockViews.setPriceText(changePercentText, stockData);
		StockViews.setTextColorBySign(priceText, stockData.pricechange);
		StockViews.setTextColorBySign(changeText, stockData.pricechange);
		StockViews.setTextColorBySign(changePercentText, stockData.pricechange);

		// A non-empty status text replaces the change value, hides the percent and disables buy
		// and sell; an empty one restores all three.
		String status = StockViews.getStatusText((WatchlistStock) stockData);
		if (!TextFormatUtils.isEmptyOrNull(status)) {
			changeText.setText(status);
			changePercentText.setVisibility(View.GONE);
			buyButton.setEnabled(false);
			sellButton.setEnabled(false);
		} else {
			changePercentText.setVisibility(View.VISIBLE);
			buyButton.setEnabled(true);
			sellButton.setEnabled(true);
		}
	}

	/**
	 * Each of the five chart pages reuses the fragment that Navigator.findFragment returns for
	 * that class and position, and only a null result creates a new one.
	 */
	private void setupChartPages(StockQuote3 stockData) {
		chartFragment = (MinHourChartFragment) Navigator.findFragment(this,
				MinHourChartFragment.class, 0);
		BaseFragment multiDayFragment = Navigator
				.findFragment(this, MultiDayMinuteChartFragment.class, 1);
		BaseFragment dayChartFragment = Navigator
				.findFragment(this, StockKlineFragment.class, 2);
		BaseFragment weekChartFragment = Navigator
				.findFragment(this, StockKlineFragment.class, 3);
		BaseFragment monthChartFragment = Navigator
				.findFragment(this, StockKlineFragment.class, 4);
		if (chartFragment == null) {
			chartFragment = MinHourChartFragment.newInstance(stockData);
		}
		if (multiDayFragment == null) {
			multiDayFragment = MultiDayMinuteChartFragment
					.newInstance(stockData);
		}
		if (dayChartFragment == null) {
			// The StockKlineFragment pages differ only by the number passed to newInstance: 3, 4
			// and 5 for positions 2, 3 and 4.
			dayChartFragment = StockKlineFragment.newInstance(stockData, 3);
		}
		if (weekChartFragment == null) {
			weekChartFragment = StockKlineFragment.newInstance(stockData, 4);
		}
		if (monthChartFragment == null) {
			monthChartFragment = StockKlineFragment.newInstance(stockData, 5);
		}
		// Cleared first, so repeated setup does not append pages twice.
		chartFragments.clear();
		chartFragments.add(chartFragment);
		chartFragments.add(multiDayFragment);
		chartFragments.add(dayChartFragment);
		chartFragments.add(weekChartFragment);
		chartFragments.add(monthChartFragment);

		chartAdapter = new TitlePagerAdapter(getSupportFragmentManager(),
				chartFragments, chartTitles);
		chartPager.setAdapter(chartAdapter);
		chartPager.setCurrentItem(0);
		// Swipe paging is off; pages change only through the tab strip.
		chartPager.setPagingEnabled(false);
		// With five pages the limit is 4, so every chart page stays alive once created.
		chartPager.setOffscreenPageLimit(chartFragments.size() - 1);
		chartTabStrip.setViewPager(chartPager, false);
		// Page switches are reported under the stock_details_switch event with the tab titles.
		UrlPageChangeListener chartPageChangeListener = new UrlPageChangeListener(
				this, "stock_details_switch",
				chartTitles);
		chartTabStrip.setOnPageChangeListener(chartPageChangeListener);
	}

	/**
	 * Chart pages in tab order, shared with the adapter.
	 */
	private ArrayList<Fragment> chartFragments = new ArrayList<Fragment>();

	/**
	 * Flagged stocks hide the section; region 0 gets four tabs (fund, profile, finance, f10),
	 * every other region gets profile and finance.
	 */
	private void setupCompanyInfoPages(MoneyReport moneyReport,
			StockQuote3 stockData) {
		String[] infoTitles = null;
		if (StockViews.isFlagged(stockData)) {
			companyInfoPager.setVisibility(View.GONE);
			companyInfoTabStrip.setVisibility(View.GONE);
		} else {
			if (stockData.region == 0) {
				BaseFragment fundFragment = Navigator
						.findFragment(this, StockFundFragment.class, 0);
				BaseFragment companyInfoFragment = Navigator
						.findFragment(this, StockCompanyProfileFragment.class,
								1);
				BaseFragment financeFragment = Navigator
						.findFragment(this, StockFinanceFragment.class, 2);
				BaseFragment f10Fragment = Navigator
						.findFragment(this, StockF10Fragment.class, 3);
				if (fundFragment == null) {
					fundFragment = StockFundFragment.newInstance(stockData);
				}
				if (companyInfoFragment == null) {
					companyInfoFragment = StockCompanyProfileFragment
							.newInstance(stockData);
				}
				if (financeFragment == null) {
					financeFragment = StockFinanceFragment.newInstance(
							moneyReport, stockData);
				}
				if (f10Fragment == null) {
					f10Fragment = StockF10Fragment.newInstance(stockData);
				}
				companyInfoFragments.clear();
				companyInfoFragments.add(fundFragment);
				companyInfoFragments.add(companyInfoFragment);
				companyInfoFragments.add(financeFragment);
				companyInfoFragments.add(f10Fragment);

				infoTitles = new String[] {
						getString(R.string.stock_company_fund),
						getString(R.string.stock_company_profile),
						getString(R.string.stock_company_finance),
						getString(R.string.stock_company_f10) };
			} else {
				StockCompanyProfileFragment companyInfoFragment = (StockCompanyProfileFragment) Navigator
						.findFragment(this, StockCompanyProfileFragment.class,
								0);
				StockFinanceFragment financeFragment = (StockFinanceFragment) Navigator
						.findFragment(this, StockFinanceFragment.class, 1);
				if (companyInfoFragment == null) {
					companyInfoFragment = StockCompanyProfileFragment
							.newInstance(stockData);
				}
				if (financeFragment == null) {
					financeFragment = StockFinanceFragment.newInstance(
							moneyReport, stockData);
				}
				// Only the non-region-0 profile page is told it is visible here.
				companyInfoFragment.onVisibleChanged(true);
				companyInfoFragments.clear();
				companyInfoFragments.add(companyInfoFragment);
				companyInfoFragments.add(financeFragment);

				infoTitles = new String[] {
						getString(R.string.stock_company_profile),
						getString(R.string.stock_company_finance) };
			}

			companyInfoAdapter = new TitlePagerAdapter(
					getSupportFragmentManager(), companyInfoFragments,
					infoTitles);
			companyInfoPager.setAdapter(companyInfoAdapter);
			companyInfoPager.setCurrentItem(0);
			companyInfoPager.setPagingEnabled(false);
			// Keeps every company-info page alive: 3 for four pages, 1 for two.
			companyInfoPager.setOffscreenPageLimit(companyInfoFragments.size() - 1);
			companyInfoTabStrip.setViewPager(companyInfoPager, false);
			UrlPageChangeListener companyInfoPageChangeListener = new UrlPageChangeListener(
					this, "stock_details_switch",
					infoTitles);
			companyInfoTabStrip.setOnPageChangeListener(companyInfoPageChangeListener);
		}
	}

	/**
	 * Company-info pages in tab order, shared with the adapter.
	 */
	private ArrayList<Fragment> companyInfoFragments = new ArrayList<Fragment>();

	/**
	 * Built only for region 0 stocks that are not flagged; everything else hides the bulletin
	 * section.
	 */
	private void setupBulletinPages(StockQuote3 stockData) {
		if (StockViews.isFlagged(stockData)
				|| stockData.region != 0) {
			bulletinPager.setVisibility(View.GONE);
			bulletinTabStrip.setVisibility(View.GONE);
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();

			BaseFragment newsFragment = Navigator
					.findFragment(this, StockNewsFragment.class, 0);
			BaseFragment relatedNewsFragment = Navigator
					.findFragment(this, StockRelatedNewsFragment.class, 1);
			BaseFragment announcementFragment = Navigator
					.findFragment(this, StockAnnouncementFragment.class, 2);
			if (newsFragment == null) {
				newsFragment = StockNewsFragment.newInstance(stockData);
			}
			if (relatedNewsFragment == null) {
				relatedNewsFragment = StockRelatedNewsFragment
						.newInstance(stockData);
			}
			if (announcementFragment == null) {
				announcementFragment = StockAnnouncementFragment
						.newInstance(stockData);
			}
			ArrayList<Fragment> bulletinFragments = new ArrayList<Fragment>();
			bulletinFragments.add(newsFragment);
			bulletinFragments.add(relatedNewsFragment);
			bulletinFragments.add(announcementFragment);

			// The bulletin_title array must hold three titles for news, related news and
			// announcements.
			String[] bulletinTitles = getResources().getStringArray(
					R.array.bulletin_title);
			bulletinAdapter = new TitlePagerAdapter(fragmentManager,
					bulletinFragments, bulletinTitles);
			bulletinPager.setAdapter(bulletinAdapter);
			bulletinPager.setCurrentItem(0);
			bulletinPager.setPagingEnabled(false);
			// A limit of 2 keeps all three bulletin pages alive.
			bulletinPager.setOffscreenPageLimit(bulletinFragments.size() - 1);
			bulletinTabStrip.setViewPager(bulletinPager, false);
			UrlPageChangeListener bulletinPageChangeListener = new UrlPageChangeListener(
					this, "stock_details_switch",
					bulletinTitles);
			bulletinTabStrip.setOnPageChangeListener(bulletinPageChangeListener);
		}
	}

	/**
	 * 按列数把扩展字段排成多行，数量不变时只更新内容
	 */
	private void renderExtendItems(ArrayList<NameValuePair> items, int columnSize) {
		// Lays the items out in rows of columnSize cells with spacer views between cells; it
		// rebuilds the rows only when the item count changes and otherwise just rewrites the text.
		// An empty list leaves the container untouched.
		int size = items.size();
		if (size == 0) {
			return;
		}
		// A first call or a different item count discards all rows and cells; a new columnSize
		// with the same count does not reach this branch.
		if (itemViews == null || itemViews.length != size) {
			extendContainer.removeAllViews();
			itemViews = new StockDetailItemView[size];
			// Rows round up: 7 items in 3 columns give 7 / 3 = 2 and remainder 1, so 3 rows.
			int rowSize = size / columnSize;
			if (size % columnSize != 0) {
				rowSize++;
			}
			LinearLayout[] layouts = new LinearLayout[rowSize];
			for (int i = 0; i < layouts.length; i++) {
				layouts[i] = new LinearLayout(this);
				extendContainer.addView(layouts[i]);
			}
			// Width 0 with a weight lets the weights share the row; -2 is WRAP_CONTENT height.
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					0, -2);
			LinearLayout.LayoutParams devideParams = new LinearLayout.LayoutParams(
					0, -2);
			// A full row of three uses 3 × 0.285 + 2 × 0.07 = 0.995 of the weight, so cells stay
			// equal across rows.
			textParams.weight = 0.285f;
			devideParams.weight = 0.07f;
			StockDetailItemView itemView;
			NameValuePair item;
			for (int i = 0; i < size; i++) {
				itemView = new StockDetailItemView(this);
				item = items.get(i);
				itemView.setContent(item.getName(), item.getValue());
				itemViews[i] = itemView;
				// Item i goes into row i / columnSize; with 3 columns item 4 lands in row 1.
				layouts[i / columnSize].addView(itemView, textParams);
				// A spacer follows every cell except the last in its row; in a row of three, cells
				// 0 and 1 get one.
				if ((i + 1) % columnSize != 0) {
					layouts[i / columnSize].addView(new View(this),
							devideParams);
				}
			}
			// Pads the last row with invisible cells so its cells line up with the full rows; 7
			// items in 3 columns add 3 − 1 = 2 placeholders.
			if (size % columnSize != 0) {
				for (int i = 0; i < columnSize - size % columnSize; i++) {
					View view = new View(this);
					view.setVisibility(View.INVISIBLE);
					layouts[size / columnSize]
							.addView(view, textParams);

					// Spacers go between placeholders but not after the final one, matching the
					// full rows.
					if (i != columnSize - size % columnSize - 1) {
						layouts[size / columnSize].addView(new View(this),
								devideParams);
					}
				}
			}
		} else {
			// Same count: the existing cells are kept and only their name and value change.
			NameValuePair item;
			for (int i = 0; i < size; i++) {
				item = items.get(i);
				itemViews[i].setContent(item.getName(), item.getValue());
			}
		}
	}

	/**
	 * Removes from extendData, which belongs to the caller, the entries that are already shown in
	 * the trade and market value fields, then puts high and low in front of what is left.
	 */
	private ArrayList<NameValuePair> buildExtendItems(StockQuote3 stockData,
			ArrayList<NameValuePair> extendData) {
		ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();
		try {
			// 直接对StockDetail 的items进行了硬编码操作
			if (stockData.region == 0) {
				// remove(0) shifts the list, so remove(1) drops what was index 2; indexes 0 and 2
				// go, matching the values read by extractFirstValue and extractSecondValue.
				extendData.remove(0);
				extendData.remove(1);
			} else if (stockData.region == 1) {
				// After the shift this drops original indexes 0 and 3, the two values shown for
				// region 1.
				extendData.remove(0);
				extendData.remove(2);
			} else if (stockData.region == 2) {
				// Two remove(0) calls drop original indexes 0 and 1, the two values shown for
				// region 2.
				extendData.remove(0);
				extendData.remove(0);
			}
		} catch (Exception e) {
			// A list too short for these removals throws; the failure is printed and the removals
			// done so far remain.
			e.printStackTrace();
		}
		// High and low are formatted with formatNumber, so they follow the same decimal rule as
		// the price.
		items.add(new NameValuePair(highestLabel, formatNumber(stockData.high)));
		items.add(new NameValuePair(lowestLabel, formatNumber(stockData.low)));
		items.addAll(extendData);
		return items;
	}

	/**
	 * Returns the first extended value for regions 0, 1 and 2, and "0" when the list is empty or
	 * the region is another value.
	 */
	private String extractFirstValue(StockQuote3 stockData,
			ArrayList<NameValuePair> extendData) {
		String placeholder = "0";
		// Unlike extractSecondValue, a null list is not checked here and throws.
		if (extendData.size() != 0) {
			if (stockData.region == 0) {
				placeholder = extendData.get(0).getValue();
			} else if (stockData.region == 1) {
				placeholder = extendData.get(0).getValue();
			} else if (stockData.region == 2) {
				placeholder = extendData.get(0).getValue();
			}
		}
		return placeholder;
	}

	/**
	 * Returns the value at index 2 for region 0, 3 for region 1 and 1 for region 2; "0" is kept
	 * for a null or empty list, a list too short, or another region.
	 */
	private String extractSecondValue(StockQuote3 stockData,
			ArrayList<NameValuePair> extendData) {
		String placeholder = "0";
		if (extendData == null || extendData.size() == 0) {
			return placeholder;
		}
		try {
			if (stockData.region == 0) {
				placeholder = extendData.get(2).getValue();
			} else if (stockData.region == 1) {
				placeholder = extendData.get(3).getValue();
			} else if (stockData.region == 2) {
				placeholder = extendData.get(1).getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return placeholder;
	}

	/**
	 * Both values are read before buildExtendItems removes them from the list, so reordering these
	 * calls would show the wrong entries.
	 */
	private void updateExtendFields(StockQuote3 stockData,
			ArrayList<NameValuePair> extendData) {
		String instantValue = extractFirstValue(stockData, extendData);
		String instantIndustry = extractSecondValue(stockData, extendData);
		// name2 carries the displayed trade value on the quote object.
		stockData.name2 = instantValue;
		tradeText.setText(instantValue);
		marketValueText.setText(instantIndustry);
		ArrayList<NameValuePair> items = buildExtendItems(stockData, extendData);
		renderExtendItems(items, 3);
	}

	/**
	 * Used for flagged stocks in place of server extended data: the header pair and the grid come
	 * from the quote itself, with a column count that depends on the region.
	 */
	private void updateMarketFields(StockQuote3 stockData) {
		// Region 0 shows volume as the trade value and amplitude as the second value, with a
		// three-column grid.
		if (stockData.region == 0) { // 振幅
			marketValueLabel.setText(R.string.amplitude);
			stockData.name2 = NumberFormatter.formatVolume(stockData.volume,
					stockData.region);
			tradeText.setText(stockData.name2);
			marketValueText.setText(TextFormatUtils
					.formatPercentRaw(stockData.amplitude));
			ArrayList<NameValuePair> items2 = buildExtendList(stockData);
			renderExtendItems(items2, 3);
		} else if (stockData.region == 1) {
			// Region 1 shows trade amount and amplitude, with a two-column grid.
			tradeLabelText.setText(R.string.stock_trade_amount);
			marketValueLabel.setText(R.string.amplitude);
			stockData.name2 = NumberFormatter.formatAmount(stockData.amount);
			tradeText.setText(stockData.name2);
			// 当前市值改为振幅
			marketValueText.setText(TextFormatUtils
					.formatPercentRaw(stockData.amplitude));
			ArrayList<NameValuePair> items1 = buildExtendList(stockData);
			renderExtendItems(items1, 2);
		} else if (stockData.region == 2) {
			// Region 2 leaves the second field blank and shows volume, with two columns.
			marketValueLabel.setText("");
			marketValueText.setText("");
			stockData.name2 = NumberFormatter.formatVolume(stockData.volume,
					stockData.region);
			tradeText.setText(stockData.name2);
			ArrayList<NameValuePair> items = buildExtendList(stockData);
			renderExtendItems(items, 2);
		}
	}

	/**
	 * Region 0 yields high, low and amount; regions 1 and 2 yield high, low and the 52-week pair;
	 * any other region yields an empty list, which renderExtendItems ignores.
	 */
	private ArrayList<NameValuePair> buildExtendList(
			StockQuote3 stockData) {
		ArrayList<NameValuePair> extendData = new ArrayList<NameValuePair>();
		if (stockData.region == 0) {
			extendData.add(new NameValuePair(highestLabel,
					formatNumber(stockData.high)));
			extendData.add(new NameValuePair(lowestLabel,
					formatNumber(stockData.low)));
			extendData.add(new NameValuePair(tradeAmountLabel, NumberFormatter
					.formatAmount(stockData.amount)));
		} else if (stockData.region == 1) {
			extendData.add(new NameValuePair(highestLabel,
					formatNumber(stockData.high)));
			extendData.add(new NameValuePair(lowestLabel,
					formatNumber(stockData.low)));
			extendData.add(new NameValuePair(high52Label, formatNumber(stockData.high52)));
			extendData.add(new NameValuePair(low52Label, formatNumber(stockData.low52)));
		} else if (stockData.region == 2) {
			extendData.add(new NameValuePair(highestLabel,
					formatNumber(stockData.high)));
			extendData.add(new NameValuePair(lowestLabel,
					formatNumber(stockData.low)));
			extendData.add(new NameValuePair(high52Label, formatNumber(stockData.high52)));
			extendData.add(new NameValuePair(low52Label, formatNumber(stockData.low52)));
		}
		return extendData;
	}

	/**
	 * Sub-one prices get three decimals, for example 0.456 rather than 0.46.
	 */
	private String formatNumber(float number) {
		if (priceBelowOne) {
			return TextFormatUtils.format3Decimals(number);
		} else {
			return TextFormatUtils.format2Decimals(number);
		}
	}

	/**
	 * Flagged stocks lose buy, sell and the more icon; region 2 also hides the whole trade area,
	 * other regions shrink it to its content and show the alert icon.
	 */
	private void hideTradeButtons(StockQuote3 stockData) {
		buyButton.setVisibility(View.GONE);
		sellButton.setVisibility(View.GONE);
		moreIcon.setVisibility(View.GONE);
		if (stockData.region == 2) {
			tradeLayout.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tradeLayout.getLayoutParams();
			params.weight = 0;
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			tradeLayout.setLayoutParams(params);
			alertIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hidden for flagged stocks and for quotes without kline points, so applyStockData must set
	 * klinePoints before calling this.
	 */
	private void setupHistoryPages(StockQuote3 stockData) {
		if (StockViews.isFlagged(stockData)) {
			historyPager.setVisibility(View.GONE);
			historyTabStrip.setVisibility(View.GONE);
		} else if (stockData.klinePoints == null
				|| stockData.klinePoints.length == 0) {
			historyPager.setVisibility(View.GONE);
			historyTabStrip.setVisibility(View.GONE);
		} else {
			// Two pages, recent and all, reusing fragments that Navigator.findFragment returns.
			FragmentManager fragmentManager = getSupportFragmentManager();

			BaseFragment recentFragment = Navigator
					.findFragment(this, StockHistoryRecentFragment.class, 0);
			BaseFragment allFragment = Navigator
					.findFragment(this, StockHistoryAllFragment.class, 1);
			if (recentFragment == null) {
				recentFragment = StockHistoryRecentFragment
						.newInstance(stockData);
			}
			if (allFragment == null) {
				allFragment = StockHistoryAllFragment.newInstance(stockData);
			}
			ArrayList<Fragment> historyFragments = new ArrayList<Fragment>();
			historyFragments.add(recentFragment);
			historyFragments.add(allFragment);

			String[] historyTitles = getResources().getStringArray(
					R.array.tab_stock_history);
			historyAdapter = new TitlePagerAdapter(fragmentManager,
					historyFragments, historyTitles);
			historyPager.setAdapter(historyAdapter);
			historyPager.setCurrentItem(0);
			historyPager.setPagingEnabled(false);
			historyTabStrip.setViewPager(historyPager, false);
			UrlPageChangeListener historyPageChangeListener = new UrlPageChangeListener(
					this, "stock_details_switch",
					historyTitles);
			historyTabStrip.setOnPageChangeListener(historyPageChangeListener);
		}
	}

	/**
	 * Shows the four counts; the hold and focus badges and the viewpoint dot show growth since
	 * lastStatistic, or the full values when no snapshot was stored.
	 */
	private void updateStatistics(ViewStats stat) {
		statBuyText.setText(NumberFormatter.formatCount(stat.buy, true));
		statSellText.setText(NumberFormatter.formatCount(stat.sell, true));
		statHoldText.setText(NumberFormatter.formatCount(stat.hold, true));
		statFocusText.setText(NumberFormatter.formatCount(stat.focus, true));
		if (lastStatistic == null) {
			statHoldText.setCount(stat.hold);
			statFocusText.setCount(stat.focus);
			viewpointNumText.setShowDot(stat.viewPoint > 0);
		} else {
			// Badges are differences: a stored focus of 10 and a current 13 show 3.
			statFocusText.setCount(stat.focus - lastStatistic.focus);
			statHoldText.setCount(stat.hold - lastStatistic.hold);
			viewpointNumText.setShowDot((stat.viewPoint - lastStatistic.viewPoint) > 0);
		}
		// Zero hold or focus disables that entry, so its list cannot be opened.
		statHoldLayout.setEnabled(stat.hold > 0);
		statFocusLayout.setEnabled(stat.focus > 0);
		// The viewpoint count follows the server statistic before the label is refreshed.
		viewpointNum = stat.viewPoint;
		refreshViewpointText();
	}

	/**
	 * Runs requests posted with sendEmpty/BackgroundMessage and reports results through
	 * sendEmptyUiMessage; a request exception on a favorite call is reported as -1.
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// The StockApi result decides between the add success and fail codes.
		case MSG_ADD_FAVORITE:
			try {
				boolean favorite = StockApi.checkStockSymbol(stock.symbol);
				if (favorite) {
					sendEmptyUiMessage(MSG_ADD_FAVORITE_SUCCESS);
				} else {
					sendEmptyUiMessage(MSG_ADD_FAVORITE_FAIL);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;

		// Same flow as adding, with the remove success and fail codes.
		case MSG_REMOVE_FAVORITE:
			try {
				boolean canceled = StockApi.checkStockSymbolAlt(stock.symbol);
				if (canceled) {
					sendEmptyUiMessage(MSG_REMOVE_FAVORITE_SUCCESS);
				} else {
					sendEmptyUiMessage(MSG_REMOVE_FAVORITE_FAIL);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;

		case MSG_INIT_IMAGE_PATH:
			AppInitializer.resetImageDir();
			break;

		case REQUEST_PRICE_TIP:
			// The notification to delete travels in msg.obj, set by PriceNoticeDeleteListener.
			Notification2 notification = (Notification2) msg.obj;
			try {
				if (StockApi.removePriceTip(notification).isOk()) {
					sendEmptyUiMessage(REQUEST_PRICE_TIP_SUCCESS);
				} else {
					sendEmptyUiMessage(REQUEST_PRICE_TIP_FAIL);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(REQUEST_PRICE_TIP_FAIL);
			}
			break;
		}
	}

	/**
	 * Handles the results posted from the background handler and the screenshot request; -1 means
	 * a request failed, and the refresh spinner is stopped.
	 */
	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case -1:
			ToastUtils.showNetworkError(this);
			setLoadingVisible(false);
			break;
		case MSG_ADD_FAVORITE_SUCCESS:
			// A fresh quote object only carries isFocus into updateFavoriteIcon; the loaded quote
			// is not changed.
			StockQuote3 stockModel = new StockQuote3();
			stockModel.isFocus = true;
			updateFavoriteIcon(stockModel, true);
			// The portfolio broadcast lets other screens listening through LocalBroadcastManager
			// react to the change.
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("com.cydavo.action.portfolio"));
			ToastUtils.showToastRes(this, R.string.add_portfolio_success);
			break;
		case MSG_REMOVE_FAVORITE_SUCCESS:
			stockModel = new StockQuote3();
			stockModel.isFocus = false;
			updateFavoriteIcon(stockModel, true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("com.cydavo.action.portfolio"));
			ToastUtils.showToastRes(this, R.string.delete_portfolio_success);
			break;

		case MSG_TAKE_SCREEN_SHOT:
			ScreenshotHelper screenshotHelper = new ScreenshotHelper(this);
			try {
				// The image combines the title bar with the scroll view's first child, so the
				// whole scrolled content is included.
				screenshotPath = screenshotHelper.takeScreenshot(titleBarView,
						scrollView.getChildAt(0));
				showShareDialog();
			} catch (ChainedException e) {
				e.printStackTrace();
				ToastUtils.showToastRes(this, R.string.do_fail);
			}
			// The loading dialog from shareStock is hidden whether the capture worked or failed.
			hideLoadingDlg();
			break;
		// A deleted tip triggers a refresh, which rebuilds the price-tip list through
		// applyLoadedData.
		case REQUEST_PRICE_TIP_SUCCESS:
			refreshData(false);
			break;
		}
	}

	/**
	 * One listener serves the main view, the title bar, the guide overlays and the more-menu
	 * dialog, routing by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stock_real_hold_layout:
			openRealTradeDetail();
			break;
		case R.id.stock_virtual_hold_layout:
			openVirtualHold();
			break;
		// The guide runs in two steps: closing the buy overlay inflates the more overlay once.
		case R.id.guide_buy_v:
			guideBuyView.setVisibility(View.GONE);
			if (guideMoreView == null) {
				guideMoreView = guideMoreStub.inflate();
				guideMoreView.setOnClickListener(this);
			}
			break;
		// After the last guide step, non-region-0 stocks get the no-auto-refresh tip.
		case R.id.guide_more_v:
			guideMoreView.setVisibility(View.GONE);
			if (stock.region != 0) {
				showNotRefreshTip();
			}
			break;
		case R.id.real_trade:
			openRealTrade();
			break;
		case R.id.stock_diagnose:
			openDiagnosis();
			break;
		case R.id.stock_share:
			shareStock();
			break;
		case R.id.stock_notice_setting:
		case R.id.detail_alert_iv:
			openAlertSettings();
			break;
		case R.id.real_frim_stock_hold:
			openRealHoldSettings();
			break;
		case R.id.delete_portfolio:
			removeFromPortfolio();
			break;
		case R.id.detail_buy_btn:
			openBuyOrder();
			break;
		case R.id.detail_viewpoint_num_layout:
			openViewpoints();
			break;
		case R.id.detail_sell_btn:
			openSellOrder();
			break;
		// The same icon adds a stock that is not a favorite and opens the menu for one that is.
		case R.id.detail_more_iv:
			if (isFavorite) {
				showMoreMenu();
				Analytics.onEventWithLabel(this,
						"stock_details_switch",
						"更多操作");
			} else {
				addToPortfolio();
			}
			break;
		case R.id.stock_statistic_buy_layout:
			openBuyStat();
			break;
		case R.id.stock_statistic_sell_layout:
			openSellStat();
			break;
		case R.id.stock_statistic_hold_layout:
			openHoldStat();
			break;
		case R.id.stock_statistic_focus_layout:
			openFocusStat();
			break;
		case R.id.title_bar_right_iv_2:
			refreshOnRightIcon();
			break;
		}

	}

	/**
	 * Logged-in users add through the server in the background; otherwise the stock is added to
	 * the local PortfolioStockManager and the icon, broadcast and toast happen at once.
	 */
	private void addToPortfolio() {
		if (isLocalPortfolio) {
			sendEmptyBackgroundMessage(MSG_ADD_FAVORITE);
			Analytics.onEventWithLabel(this,
					"focus_stock",
					"StockDetailPage");
		} else {
			PortfolioStockManager.getInstance().addStock(stockQuote);
			stockQuote.isFocus = true;
			updateFavoriteIcon(stockQuote, true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("com.cydavo.action.portfolio"));
			ToastUtils.showToastRes(this, R.string.add_portfolio_success);
		}
	}

	/**
	 * Mirrors addToPortfolio for removal and closes the more menu first.
	 */
	private void removeFromPortfolio() {
		dismissMoreMenu();
		if (isLocalPortfolio) {
			sendEmptyBackgroundMessage(MSG_REMOVE_FAVORITE);
			Analytics.onEventWithLabel(this,
					"stock_details_switch", "取消自选");
		} else {
			PortfolioStockManager.getInstance().removeStock(stockQuote);
			stockQuote.isFocus = false;
			updateFavoriteIcon(stockQuote, true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("com.cydavo.action.portfolio"));
			ToastUtils.showToastRes(this, R.string.delete_portfolio_success);
		}
	}

	/**
	 * Requires login; the result comes back under request code 1.
	 */
	private void openAlertSettings() {
		dismissMoreMenu();
		if (LoginChecker.requireLogin(this)) {
			Intent intent = new Intent(this, StockAlertSettingActivity.class);
			intent.putExtra("stock", (WatchlistStock) stock);
			startActivityForResult(intent, 1);
			Analytics.onEventWithLabel(this,
					"stock_details_switch", "添加提醒");
		}
	}

	/**
	 * A stock with real-trade records opens their detail; otherwise the add screen opens under
	 * request code 1.
	 */
	private void openRealHoldSettings() {
		dismissMoreMenu();
		if (LoginChecker.requireLogin(this)) {
			if (hasRealHold) {
				openRealTradeDetail();
			} else {
				Intent intent = new Intent(this,
						AddStockRealTradeActivity.class);
				intent.putExtra("stock", stock);
				startActivityForResult(intent, 1);
			}
			Analytics.onEventWithLabel(this,
					"stock_details_switch", "实盘持仓");
		}
	}

	/**
	 * Needs a network connection; the screenshot runs 100 ms after the loading dialog is
	 * requested, through the UI handler.
	 */
	private void shareStock() {
		dismissMoreMenu();
		if (NetworkUtils.isNetworkAvailable(this)) {
			showLoadingDlg(getString(R.string.creating_screenshot));
			sendEmptyUiMessageDelayed(MSG_TAKE_SCREEN_SHOT, 100);
		} else {
			ToastUtils.showNetworkError(this);
		}
		Analytics.onEventWithLabel(this,
				"stock_details_switch", "分享股票");
	}

	private void openDiagnosis() {
		dismissMoreMenu();
		Navigator.openStockDiagnose(this, stock);
		Analytics.onEventWithLabel(this,
				"stock_details_switch", "微财诊股");
	}

	/**
	 * A TraderInfo saved in CacheManager opens the trade web page directly; a missing entry or any
	 * other type opens the trader chooser.
	 */
	private void openRealTrade() {
		dismissMoreMenu();
		if (LoginChecker.requireLogin(this)) {
			Object savedTrader = CacheManager.loadObject(this,
					"huaxi_trader");
			if (savedTrader instanceof TraderInfo) {
				Navigator.openRealTradeWeb(this, (TraderInfo) savedTrader);
			} else {
				startActivity(ChooseTradersActivity.class);
			}
			Analytics.onEventWithLabel(this, "real_trade", "实盘交易");
		}
	}

	/**
	 * Before the first successful load it restarts the full load; afterwards it refreshes quietly
	 * and also asks the minute chart to reload.
	 */
	private void refreshOnRightIcon() {
		if (!dataLoaded) {
			showLoadingView();
			loadData();
		} else {
			refreshData(false);
			if (chartFragment != null) {
				chartFragment.requestRefresh();
			}
		}
	}

	/**
	 * holdStatus is set to 1 on the shared quote before it is passed to HoldRecordActivity.
	 */
	private void openVirtualHold() {
		Intent intent = new Intent(this, HoldRecordActivity.class);
		stockQuote.holdStatus = 1;
		intent.putExtra("stock", stockQuote);
		startActivity(intent);
	}

	/**
	 * Shared by first load and refresh: each section is shown only when its data is present, so
	 * stale holdings or tips disappear on refresh.
	 */
	private void applyLoadedData(StockDetail stockDetail) {
		stockRealRecords = stockDetail.getStockRealRecords();
		WatchlistStock attachInfo = stockDetail.getStock();
		// hasRealHold decides whether the menu's real-hold entry opens the detail or the add
		// screen.
		if (stockRealRecords != null && stockRealRecords.length > 0) {
			hasRealHold = true;
			renderRealHold(attachInfo);
		} else {
			hasRealHold = false;
			realHoldLayout.setVisibility(View.GONE);
		}
		if (attachInfo.hold != null) {
			renderVirtualHold(attachInfo);
		} else {
			virtualHoldLayout.setVisibility(View.GONE);
		}
		stockPriceTips = stockDetail.getStockPriceTips();
		if (stockPriceTips != null && stockPriceTips.length > 0) {
			renderPriceTips();
		} else {
			priceNoticeContainer.setVisibility(View.GONE);
		}
	}

	private void openRealTradeDetail() {
		Intent intent = new Intent();
		intent.setClass(this, StockRealTradeDetailActivity.class);
		intent.putExtra("stock", stockQuote);
		startActivityForResult(intent, 1);
	}

	/**
	 * Each tip row gets its own listener holding its notification, so a tap deletes only that tip.
	 */
	class PriceNoticeDeleteListener implements View.OnClickListener {
		private Notification2 notification;

		PriceNoticeDeleteListener(Notification2 notification) {
			this.notification = notification;
		}

		@Override
		public void onClick(View v) {
			// The deletion runs in handleBackgroundMessage under REQUEST_PRICE_TIP.
			Message msg = new Message();
			msg.what = REQUEST_PRICE_TIP;
			msg.obj = notification;
			sendBackgroundMessage(msg);
		}

	}

	/**
	 * Rebuilds the list from stockPriceTips each time, coloring a row with the up color when
	 * redOrGreen is 0 and the down color otherwise.
	 */
	private void renderPriceTips() {
		priceNoticeContainer.setVisibility(View.VISIBLE);
		priceNoticeContainer.removeAllViews();
		LinearLayout.LayoutParams layoutParams;
		for (Notification2 notification : stockPriceTips) {
			RelativeLayout itemLayout = (RelativeLayout) View.inflate(this,
					R.layout.item_stock_price_notice, null);
			itemLayout.setTag(notification);
			TextView tipMessageTv = (TextView) itemLayout
					.findViewById(R.id.message_tv);
			ImageView deleteIv = (ImageView) itemLayout
					.findViewById(R.id.delete_iv);
			deleteIv.setOnClickListener(new PriceNoticeDeleteListener(notification));
			tipMessageTv.setText(notification.message);
			if (notification.redOrGreen == 0) {
				itemLayout.setBackgroundColor(getResources().getColor(
						R.color.bg_up_color));
			} else {
				itemLayout.setBackgroundColor(getResources().getColor(
						R.color.bg_down_color));
			}
			priceNoticeContainer.addView(itemLayout);
			// The row is inflated without a parent, so its LinearLayout params exist only after
			// addView; the 10 px bottom margin is set afterwards.
			layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
			layoutParams.bottomMargin = 10;
			itemLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Fills the virtual-hold card from PositionStats, which must compute with updateMetrics before
	 * its getters are read.
	 */
	private void renderVirtualHold(WatchlistStock attachInfo) {
		virtualHoldLayout.setVisibility(View.VISIBLE);
		ImageView typeIv = (ImageView) virtualHoldLayout
				.findViewById(R.id.stock_hold_type_iv);
		TextView earnTv = (TextView) virtualHoldLayout
				.findViewById(R.id.stock_hold_earn_tv);
		TextView marketCapTv = (TextView) virtualHoldLayout
				.findViewById(R.id.current_day_earn_tv);
		TextView averagePriceTv = (TextView) virtualHoldLayout
				.findViewById(R.id.aver_buy_stock_price_tv);
		TextView quantityTv = (TextView) virtualHoldLayout
				.findViewById(R.id.stock_hold_num_tv);
		PositionStats positionStats = new PositionStats(attachInfo);
		positionStats.updateMetrics();
		typeIv.setImageResource(R.drawable.virtual_stock_hold);
		earnTv.setText(TextFormatUtils.formatWithWan(positionStats
				.getProfit()));
		marketCapTv.setText(TextFormatUtils.formatWithWan(positionStats
				.getMarketValue()));
		averagePriceTv.setText(TextFormatUtils.formatWithWan(positionStats
				.getCostPrice()));
		quantityTv.setText(new StringBuilder(String.valueOf(NumberFormatter
				.formatLongAmountWan(positionStats.getQuantity()))).append(
				getString(R.string.unit_stock)).toString());
	}

	/**
	 * Fills the real-hold card the same way, but TradeHoldingStats works from the quote together
	 * with the real-trade records.
	 */
	private void renderRealHold(WatchlistStock attachInfo) {
		realHoldLayout.setVisibility(View.VISIBLE);
		ImageView typeIv = (ImageView) realHoldLayout
				.findViewById(R.id.stock_hold_type_iv);
		TextView earnTv = (TextView) realHoldLayout
				.findViewById(R.id.stock_hold_earn_tv);
		TextView marketCapTv = (TextView) realHoldLayout
				.findViewById(R.id.current_day_earn_tv);
		TextView averagePriceTv = (TextView) realHoldLayout
				.findViewById(R.id.aver_buy_stock_price_tv);
		TextView quantityTv = (TextView) realHoldLayout
				.findViewById(R.id.stock_hold_num_tv);
		TradeHoldingStats tradeStock = new TradeHoldingStats(attachInfo,
				stockRealRecords);
		tradeStock.updateMetrics();
		typeIv.setImageResource(R.drawable.real_stock_hold);
		earnTv.setText(TextFormatUtils.formatWithWan(tradeStock
				.getProfit()));
		marketCapTv.setText(TextFormatUtils.formatWithWan(tradeStock
				.getMarketValue()));
		averagePriceTv.setText(TextFormatUtils.formatWithWan(tradeStock
				.getCostPrice()));
		quantityTv.setText(new StringBuilder(String.valueOf(NumberFormatter
				.formatLongAmountWan(tradeStock.getQuantity()))).append(
				getString(R.string.unit_stock)).toString());
	}

	/**
	 * stat_type picks the list: 1 buy, 2 sell, 3 hold, 4 focus.
	 */
	private void openBuyStat() {
		Intent intent = new Intent(this, StockStatActivity.class);
		intent.putExtra("stock", stock);
		intent.putExtra("stat_type", 1);
		startActivity(intent);
		Analytics.onEventWithLabel(this,
				"stock_details_switch", "买入");
	}

	private void openSellStat() {
		Intent intent = new Intent(this, StockStatActivity.class);
		intent.putExtra("stock", stock);
		intent.putExtra("stat_type", 2);
		startActivity(intent);
		Analytics.onEventWithLabel(this,
				"stock_details_switch", "卖出");
	}

	/**
	 * Opening the hold list clears its badge and stores the current hold count, so the next load
	 * measures growth from now.
	 */
	private void openHoldStat() {
		Intent intent = new Intent(this, StockStatActivity.class);
		intent.putExtra("stock", stock);
		intent.putExtra("stat_type", 3);
		startActivity(intent);
		statHoldText.setCount(0L);
		if (statistic != null) {
			ViewStats watchItem = new ViewStats();
			watchItem.symbol = statistic.symbol;
			watchItem.view = statistic.view;
			watchItem.hold = statistic.hold;
			// Without a snapshot, the new record keeps default viewpoint and focus values;
			// otherwise they are copied so only hold changes.
			if (lastStatistic == null) {
				lastStatistic = new ViewStats();
			} else {
				watchItem.viewPoint = lastStatistic.viewPoint;
				watchItem.focus = lastStatistic.focus;
			}
			lastStatistic.hold = watchItem.hold;
			// The saved record is what fetchStockFromNetwork reads back as lastStatistic on the
			// next load.
			WatchItemDao.getInstance().saveWatchItem(watchItem);
		}
		Analytics.onEventWithLabel(this,
				"stock_details_switch", "持仓");
	}

	/**
	 * Same as openHoldStat, but resets and stores the focus count.
	 */
	private void openFocusStat() {
		Intent intent = new Intent(this, StockStatActivity.class);
		intent.putExtra("stock", stock);
		intent.putExtra("stat_type", 4);
		startActivity(intent);
		statFocusText.setCount(0L);
		if (statistic != null) {
			ViewStats watchItem = new ViewStats();
			watchItem.symbol = statistic.symbol;
			watchItem.view = statistic.view;
			watchItem.focus = statistic.focus;
			if (lastStatistic == null) {
				lastStatistic = new ViewStats();
			} else {
				watchItem.viewPoint = lastStatistic.viewPoint;
				watchItem.hold = lastStatistic.hold;
			}
			lastStatistic.focus = watchItem.focus;
			WatchItemDao.getInstance().saveWatchItem(watchItem);
		}
		Analytics.onEventWithLabel(this,
				"stock_details_switch", "加入自选");
	}

	private void openBuyOrder() {
		// 购买之前需要判断是否登录
		if (LoginChecker.requireLogin(this)) {
			// The page name is passed along with the stock and trade configuration.
			Navigator.openBuy(this, stock, tradeConfig, "StockDetailPage");
		}
	}

	private void openSellOrder() {
		// 出售之前需要判断是否登录
		if (LoginChecker.requireLogin(this)) {
			Navigator.openSell(this, stock, tradeConfig, "StockDetailPage");
		}
	}

	/**
	 * With no viewpoints and no limit, the writer opens under request code 1; otherwise the
	 * stock's viewpoint list opens under code 18 and its viewpoint count is stored as seen.
	 */
	private void openViewpoints() {
		if (LoginChecker.requireLogin(this)) {
			if (viewpointNum <= 0 && !hasViewpointLimit) {
				Intent intent = new Intent(this, ViewpointWriteActivity.class);
				intent.putExtra("EXTRA_TEXT",
						StockViews.formatTitle(stockQuote));
				startActivityForResult(intent, 1);
				Analytics.onEventWithLabel(this,
						"stock_details_switch", "观点按钮");
			} else {
				// 点击进入股票观点列表
				Intent intent = new Intent(this, ViewpointListNewActivity.class);
				intent.putExtra("list_type", 3);
				intent.putExtra("stock", stockQuote);
				startActivityForResult(intent, 18);
				// The dot clears and the viewpoint count is stored in the same way as hold and
				// focus.
				viewpointNumText.setShowDot(false);
				if (statistic != null) {
					ViewStats watchItem = new ViewStats();
					watchItem.symbol = statistic.symbol;
					watchItem.view = statistic.view;
					watchItem.viewPoint = statistic.viewPoint;
					if (lastStatistic == null) {
						lastStatistic = new ViewStats();
					} else {
						watchItem.hold = lastStatistic.hold;
						watchItem.focus = lastStatistic.focus;
					}
					lastStatistic.viewPoint = watchItem.viewPoint;
					WatchItemDao.getInstance().saveWatchItem(watchItem);
				}
			}
		}
	}

	/**
	 * Request code 1 is shared by several screens; only a result with a Status and edit type 4
	 * counts as a new viewpoint. The label refreshes even for a cancelled result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && data != null) {
			Bundle result = data.getExtras();
			switch (requestCode) {
			case 1:
				Serializable status = result
						.getSerializable("result_ok_timeline");
				int editType = result.getInt("edit_type");
				if (status instanceof Status
						&& editType == 4) {
					viewpointNum += 1;
				}
				break;
			case 18:
				// Integer.MAX_VALUE marks a missing delta; any real value, negative included,
				// adjusts the count.
				int deltaViewpoint = result.getInt(
						"viewpoint_num_delta",
						Integer.MAX_VALUE);
				if (deltaViewpoint != Integer.MAX_VALUE) {
					viewpointNum += deltaViewpoint;
				}
				break;
			}
		}
		refreshViewpointText();
	}

	/**
	 * A positive count shows the count after the label, for example 5 gives 观点5; zero or less
	 * shows the write prompt.
	 */
	private void refreshViewpointText() {
		if (viewpointNum > 0) {
			viewpointNumText.setText(String.format("观点%s", viewpointNum));
		} else {
			viewpointNumText.setText(R.string.write_something);
		}
	}

	/**
	 * The spinner shows before the base class starts the reload.
	 */
	@Override
	protected void onReloadClick(View v) {
		setLoadingVisible(true);
		super.onReloadClick(v);
	}

	/**
	 * Shares the captured screenshot with the formatted text, the app name as title and a fixed
	 * address, plus an extra more button.
	 */
	private void showShareDialog() {
		ShareHelper shareHelper = new ShareHelper(this);
		shareText = getString(R.string.stock_detail_share_weibo);
		shareText = String.format(shareText, stock.name);
		shareHelper.setTitle(getString(R.string.app_name));
		shareHelper.setImagePath(screenshotPath);
		shareHelper.setText(shareText);
		shareHelper.setUrl(getString(R.string.share_http_address));
		shareHelper.setCallback(shareCallback);
		shareHelper.setCustomerLogo(new CustomerLogo(UiHelper
				.getString3(R.string.more),
				R.drawable.logo_share_more_selector,
				new StockDetailShareClickListener(this, shareHelper)));
		shareHelper.share();
	}

	/**
	 * Customizes share content per platform through StockDetailShareCallback.
	 */
	private ShareContentCustomizeCallback shareCallback = new StockDetailShareCallback(
			this);

	/**
	 * Cancels the timer so it stops firing after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pauseRefresh();
	}

	/**
	 * Does nothing while loading or for non-region-0 stocks; otherwise it loads if nothing has
	 * loaded yet, or refreshes when due and restarts the timer.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (canAutoRefresh()) {
			if (!dataLoaded && !loadingInProgress) {
				showLoadingView();
				loadData();
			} else {
				if (!loadingInProgress && isRefreshDue()) {
					refreshData(false);
				}
				startRefresh();
			}
		}
	}

	/**
	 * Stops the timer while the screen is not visible.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		pauseRefresh();
	}

	/**
	 * 每次显示至少需要间隔10秒
	 */
	private boolean isRefreshDue() {
		// Whole seconds since lastResumeTime, truncated: 9,999 ms gives 9 (not due), 10,000 ms
		// gives 10 (due).
		long current = System.currentTimeMillis();
		return (current - lastResumeTime) / 1000 >= 10;
	}

	/**
	 * Auto refresh is allowed only when no load is running and the stock is region 0.
	 */
	private boolean canAutoRefresh() {
		return (!loadingInProgress && isAShare);
	}

	/**
	 * 是否显示刷新进度
	 * 
	 * @param visible
	 */
	private void setLoadingVisible(boolean visible) {
		// Swaps the refresh icon and the progress bar in the title bar; INVISIBLE keeps the layout
		// from shifting.
		if (visible) {
			titleRightIcon.setVisibility(View.INVISIBLE);
			titleProgress.setVisibility(View.VISIBLE);
		} else {
			titleRightIcon.setVisibility(View.VISIBLE);
			titleProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Both refresh overloads show the spinner first; it stops in onStockRefreshed or
	 * onRefreshError.
	 */
	@Override
	public void refreshData() {
		setLoadingVisible(true);
		super.refreshData();
	}

	@Override
	public void refreshData(boolean showLoading) {
		setLoadingVisible(true);
		super.refreshData(showLoading);
	}

	/**
	 * Safe to call before the timer exists, as it is only created once a stock symbol is present.
	 */
	private void pauseRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	/**
	 * Only region 0 stocks run the timer.
	 */
	private void startRefresh() {
		if (isAShare) {
			if (refreshTimer != null) {
				refreshTimer.start();
			}
		}
	}

	/**
	 * Timer callback: refreshes quietly only after data has loaded and while no load is running.
	 */
	@Override
	public void onTimeout() {
		if (!loadingInProgress && dataLoaded) {
			this.refreshData(false);
		}
	}

	private View viewpointLayout;

	/**
	 * The dialog is built once and reused; only the notice text is updated on each show. Diagnose
	 * and real trade are hidden for non-region-0 stocks.
	 */
	private void showMoreMenu() {
		if (moreMenuDialog == null) {
			moreMenuDialog = new Dialog(this,
					R.style.StockDetailMoreMenuStyle);
			View menuView = View.inflate(this, R.layout.dialog_stock_detail,
					null);
			View noticeView = menuView.findViewById(R.id.stock_notice_setting);
			noticeView.setOnClickListener(this);
			noticeText = (TextView) noticeView.findViewById(R.id.stock_notice_tv);
			View realFirmStockHoldView = menuView.findViewById(R.id.real_frim_stock_hold);
			realFirmStockHoldView.setOnClickListener(this);
			View deletePotfolio = menuView.findViewById(R.id.delete_portfolio);
			deletePotfolio.setOnClickListener(this);
			View stockShareView = menuView.findViewById(R.id.stock_share);
			stockShareView.setOnClickListener(this);

			View diagnoseView = menuView.findViewById(R.id.stock_diagnose);
			View realTrade = menuView.findViewById(R.id.real_trade);
			diagnoseView.setOnClickListener(this);
			realTrade.setOnClickListener(this);

			if (stockQuote.region != 0) {
				diagnoseView.setVisibility(View.GONE);
				realTrade.setVisibility(View.GONE);
			}

			moreMenuDialog.setContentView(menuView);
			moreMenuDialog.setCancelable(true);
			moreMenuDialog.setCanceledOnTouchOutside(true);
			Window window = moreMenuDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Anchored bottom-right and raised by the more icon's height.
			window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			lp.x = 0;
			lp.y = moreIcon.getHeight();
			window.setAttributes(lp);
		}
		// The notice entry reads modify when the quote has an alert and add otherwise.
		if (hasStockNotice) {
			noticeText.setText(R.string.modify_stock_notice);
		} else {
			noticeText.setText(R.string.add_stock_notice);
		}
		moreMenuDialog.show();
	}

	private void dismissMoreMenu() {
		if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
			// hide keeps the dialog for the next showMoreMenu.
			moreMenuDialog.hide();
		}
	}

	/**
	 * The title bar is inflated separately from the main view and bound here.
	 */
	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		titleBarView = inflater.inflate(R.layout.include_title_bar_stock_detail, container, false);
		bindTitleViews(titleBarView);
		return titleBarView;
	}

	@Override
	protected View createMainView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View detailView = inflater.inflate(
				R.layout.activity_stock_detail, container, false);
		bindTitleBar(detailView);
		return detailView;
	}

	/**
	 * Clears the main view's background after the content changes.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		if (getMainView() != null) {
			ViewCompatUtils.setBackgroundCompat(getMainView(), null);
		}
	}

	@Override
	protected int getLoadingLayoutId() {
		return R.layout.activity_stock_detail_frame_loading;
	}

	/**
	 * Binds every main-view widget and registers this activity as their click listener; the bottom
	 * bar slides with the scroll view.
	 */
	private void bindTitleBar(View parent) {
		buyButton = ViewInjector2.findView(parent, R.id.detail_buy_btn);
		sellButton = ViewInjector2.findView(parent, R.id.detail_sell_btn);
		moreIcon = (AnimIconView) ViewInjector2.findView(parent, R.id.detail_more_iv);
		alertIcon = (ImageView) ViewInjector2.findView(parent, R.id.detail_alert_iv);
		viewpointLayout = ViewInjector2.findView(parent, R.id.detail_viewpoint_num_layout);
		viewpointNumText = (RedDotTextView) ViewInjector2.findView(parent, R.id.detail_viewpoint_num_ntv);
		tradeLayout = ViewInjector2.findView(parent, R.id.detail_trade_layout);
		
		scrollView = (StickyScrollView) ViewInjector2.findView(parent, R.id.stickScrollView);
		bottomBar = ViewInjector2.findView(parent, R.id.stock_detail_bottom_bar);
		scrollView.setOnScrollChangedListener(new StockDetailScrollListener(this));

		scrollHelper = new SlideVisibilityHelper(bottomBar);
		scrollHelper.attachToScrollView(scrollView);
		buyButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		alertIcon.setOnClickListener(this);
		viewpointLayout.setOnClickListener(this);

		chartPager = (SwipeViewPager) ViewInjector2.findView(parent, R.id.stock_chart_viewpager);
		chartTabStrip = (PageRectTabStrip) ViewInjector2.findView(parent, R.id.stock_rect_tab_rgroup);

		companyInfoPager = (SwipeViewPager) ViewInjector2.findView(parent, R.id.stock_company_info_vp);
		companyInfoTabStrip = (PageRectTabStrip) ViewInjector2.findView(parent, R.id.stock_company_info_prts);

		bulletinPager = (SwipeViewPager) ViewInjector2.findView(parent, R.id.stock_bulletin_vp);
		bulletinTabStrip = (PageRectTabStrip) ViewInjector2.findView(parent, R.id.stock_bulletin_prts);

		priceText = (TextView) ViewInjector2.findView(parent, R.id.detail_price);
		changeText = (TextView) ViewInjector2.findView(parent, R.id.detail_change);
		changePercentText = (TextView) ViewInjector2.findView(parent, R.id.detail_change_percent);
		openText = (TextView) ViewInjector2.findView(parent, R.id.detail_open);
		settlementText = (TextView) ViewInjector2.findView(parent, R.id.detail_settlement);
		tradeText = (TextView) ViewInjector2.findView(parent, R.id.detail_trade);
		tradeLabelText = (TextView) ViewInjector2.findView(parent, R.id.detail_trade_text);
		marketValueText = (TextView) ViewInjector2.findView(parent, R.id.detail_market_value);
		marketValueLabel = (TextView) ViewInjector2.findView(parent, R.id.detail_market_value_text);

		extendContainer = (LinearLayout) ViewInjector2.findView(parent, R.id.stock_detail_extend_container);
		historyPager = (SwipeViewPager) ViewInjector2.findView(parent, R.id.stock_history_viewpager);
		historyTabStrip = (PageRectTabStrip) ViewInjector2.findView(parent, R.id.stock_history_rect_tab);

		statisticLayout = ViewInjector2.findView(parent, R.id.stock_statistic_layout);

		statBuyLayout = ViewInjector2.findView(parent, R.id.stock_statistic_buy_layout);
		statSellLayout = ViewInjector2.findView(parent, R.id.stock_statistic_sell_layout);
		statHoldLayout = ViewInjector2.findView(parent, R.id.stock_statistic_hold_layout);
		statFocusLayout = ViewInjector2.findView(parent, R.id.stock_statistic_focus_layout);

		statBuyText = (NotifyTextView) ViewInjector2.findView(parent, R.id.stock_statistic_buy_tv);
		statSellText = (NotifyTextView) ViewInjector2.findView(parent, R.id.stock_statistic_sell_tv);
		statHoldText = (NotifyTextView) ViewInjector2.findView(parent, R.id.stock_statistic_hold_tv);
		statFocusText = (NotifyTextView) ViewInjector2.findView(parent, R.id.stock_statistic_focus_tv);

		statBuyLayout.setOnClickListener(this);
		statSellLayout.setOnClickListener(this);
		statHoldLayout.setOnClickListener(this);
		statFocusLayout.setOnClickListener(this);

		realHoldLayout = ViewInjector2.findView(parent, R.id.stock_real_hold_layout);
		virtualHoldLayout = ViewInjector2.findView(parent, R.id.stock_virtual_hold_layout);
		priceNoticeContainer = (LinearLayout) ViewInjector2.findView(parent, R.id.stock_price_notice_container);
		realHoldLayout.setOnClickListener(this);
		virtualHoldLayout.setOnClickListener(this);

		// On a restored screen the scroll view is reset to the top after 100 ms.
		if (isRestored()) {
			scrollView.postDelayed(new ScrollToTopRunnable(this), 100);
		}
	}

	private void bindTitleViews(View parent) {
		titleText2 = (TextView) ViewInjector2.findView(parent, R.id.title_bar_title_small_tv);
		titleLeftIcon2 = (ImageView) ViewInjector2.findView(parent, R.id.title_bar_left_iv);
		titleRightIcon = (ImageView) ViewInjector2.findView(parent, R.id.title_bar_right_iv_2);
		titleProgress = (ProgressBar) ViewInjector2.findView(parent, R.id.title_bar_progress);
		titleRightIcon.setOnClickListener(this);
		titleLeftIcon2.setVisibility(View.VISIBLE);
	}

	/**
	 * A reload view also stops the title spinner.
	 */
	@Override
	public void showReloadView() {
		super.showReloadView();
		setLoadingVisible(false);
	}

	/**
	 * Requests the full detail for the trimmed symbol; on a valid result the stored statistics
	 * snapshot is loaded from WatchItemDao.
	 */
	protected StockDetail fetchStockFromNetwork() throws RequestException {
		StockDetail stockModel = StockApi.getStockDetail(stock.symbol.trim());
		if (!isStockInvalid(stockModel) && stockModel.getStock() != null) {
			// The symbol is quoted with sqlEscapeString, so ab'c becomes 'ab''c' in the where
			// clause.
			String where = "symbol="
					+ DatabaseUtils.sqlEscapeString(stockModel.getStock().symbol);
			lastStatistic = WatchItemDao.getInstance().queryWatchItem(
					where, null);
		}
		return stockModel;
	}

	/**
	 * Null, a failed status, a missing quote or an empty symbol all count as empty data.
	 */
	protected boolean isStockInvalid(StockDetail stockModel) {
		return stockModel == null || !stockModel.isOk()
				|| stockModel.getStock() == null
				|| TextFormatUtils.isEmptyOrNull(stockModel.getStock().symbol);
	}

	/**
	 * Makes applyStockData run at most once per activity, on the first valid load.
	 */
	private boolean hasLoadedOnce = false;

	protected void onStockLoaded(StockDetail stockModel) {
		if (!isStockInvalid(stockModel) && !hasLoadedOnce) {
			hasLoadedOnce = true;
			applyStockData(stockModel);
		}
		setLoadingVisible(false);
	}

	/**
	 * Builds the whole screen from the first valid load; the order matters, since klinePoints must
	 * be set before the chart and history pages, and hasViewpointLimit before the field and button
	 * choices.
	 */
	private void applyStockData(StockDetail stockModel) {
		StockQuote3 attachInfo = stockModel.getStock();
		// For a user who is not logged in, favorite state comes from the local portfolio.
		if (!isLocalPortfolio) {
			attachInfo.isFocus = PortfolioStockManager.getInstance()
					.containsStock(attachInfo);
		}
		stock = attachInfo;
		// Region 0 marks an A-share and starts the timer; other regions never auto refresh.
		if (attachInfo.region == 0) {
			isAShare = true;
			startRefresh();
		} else {
			isAShare = false;
		}
		this.stockQuote = attachInfo;
		// Here the limit comes from StockViews.isFlagged; applyRefreshedStock reads stockIndex
		// instead.
		this.hasViewpointLimit = StockViews.isFlagged(attachInfo);
		priceBelowOne = StockViews.isPriceBelowOne(attachInfo);
		updateTitle(attachInfo);
		updatePrice(attachInfo);
		updateQuoteFields(attachInfo);
		// Flagged stocks build fields from the quote and hide trading; others set the favorite
		// icon and use server extended data when present.
		if (hasViewpointLimit) {
			updateMarketFields(attachInfo);
			hideTradeButtons(attachInfo);
		} else {
			updateFavoriteIcon(attachInfo, false);
			ArrayList<NameValuePair> extendData = stockModel
					.getExtendData();
			if (extendData != null) {
				updateExtendFields(attachInfo, extendData);
			}
		}
		attachInfo.klinePoints = stockModel.getkChartData();
		setupChartPages(attachInfo);
		setupHistoryPages(attachInfo);
		// The statistic gets the loaded symbol so that saved snapshots match the DAO query.
		statistic = stockModel.getStockStatistic();
		if (statistic != null) {
			statistic.symbol = stock.symbol;
			updateStatistics(statistic);
		} else {
			statisticLayout.setVisibility(View.GONE);
		}
		hasStockNotice = attachInfo.attention2;
		applyLoadedData(stockModel);
		setupCompanyInfoPages(stockModel.getFinanceReport(), attachInfo);
		setupBulletinPages(attachInfo);
		// The guide shows once, for stocks without the limit, and the preference is written false;
		// otherwise non-region-0 stocks get the no-refresh tip.
		if (showGuide && !hasViewpointLimit) {
			showGuide = false;
			StockPrefs.setStockDetailGuideShown(false);
			guideBuyView = guideBuyStub.inflate();
			guideBuyView.setOnClickListener(this);
		} else {
			if (attachInfo.region != 0) {
				showNotRefreshTip();
			}
		}
	}

	/**
	 * Refresh request: the brief detail for the current symbol.
	 */
	protected StockDetail fetchCachedStockData() throws RequestException {
		return StockApi.getStockDetailBrief(stock.symbol);
	}

	/**
	 * Updates only fields that can change; the chart receives new data only for region 0.
	 */
	protected void onStockRefreshed(StockDetail stockModel) {
		super.onRefreshSuccess(stockModel);
		if (!isStockInvalid(stockModel)) {
			applyRefreshedStock(stockModel);
			if ((chartFragment != null)
					&& (stockQuote.region == 0)) {
				chartFragment.setStockData(stockModel.getStock());
			}
		}
		setLoadingVisible(false);
	}

	/**
	 * Like applyStockData, but it leaves the tab pagers, statistics and guide alone and does not
	 * change the favorite icon.
	 */
	private void applyRefreshedStock(StockDetail stockModel) {
		StockQuote3 attachInfo = stockModel.getStock();
		this.stockQuote = attachInfo;
		priceBelowOne = StockViews.isPriceBelowOne(attachInfo);
		hasViewpointLimit = attachInfo.stockIndex;
		updatePrice(attachInfo);
		updateQuoteFields(attachInfo);
		if (hasViewpointLimit) {
			updateMarketFields(attachInfo);
		} else {
			ArrayList<NameValuePair> extendData = stockModel
					.getExtendData();
			if (extendData != null) {
				updateExtendFields(attachInfo, extendData);
			}
		}
		hasStockNotice = attachInfo.attention2;
		applyLoadedData(stockModel);
	}

	/**
	 * A failed refresh also stops the title spinner.
	 */
	@Override
	protected void onRefreshError() {
		super.onRefreshError();
		setLoadingVisible(false);
	}

}

/*
 * Hosts the markets screen: a title bar with search and a more-menu, and a tab strip over a pager
 * of five pages. Page 0 is MarketPortfolioFragment for a logged-in user and HoldStockListFragment
 * otherwise. HushenMarketFragment, MarketHongKongFragment, MainMarketFragment and
 * GlobalMarketFragment follow, and existing child fragments found by class and index are reused
 * before new ones are made. Visibility changes are forwarded to the page currently shown. The
 * more-menu toggles the stock icon style, which is broadcast locally so every IndexListFragment
 * page redraws, and it opens portfolio editing after a login check.
 */
package com.cydavo.app.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.market.adapter.TitleFragmentPagerAdapter;
import com.cydavo.app.search.SearchActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.PagerSlidingTabStrip;
import com.cydavo.app.views.ProgressActionView;
import com.cydavo.app.views.listener.UrlPageChangeListener;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.base.FragmentCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页中的stock 首页
 * 
 */
public class MarketMainFragment extends BaseFragment implements
	View.OnClickListener, FragmentCallback {
    private FragmentManager fragmentManager;
    private ArrayList pageFragments;
    private TitleFragmentPagerAdapter pagerAdapter;
    /**
     * Titles for the five pages, in the order setupTabs adds them. The same array labels the
     * page-change analytics events.
     */
    private final static String[] tabTitles = { "自选", "沪深", "港股", "美股", "环球" };

    private PopupWindow moreMenu;
    ProgressActionView refreshProgress;
    private View titleBar;

    // Views
    private PagerSlidingTabStrip tabStrip;
    private SwipeViewPager viewPager;

    private BroadcastReceiver styleReceiver;

    /**
     * Set in onActivityCreated just before the tabs are built, so onFragmentVisible forwards a
     * lazy load only once the pager and adapter exist.
     */
    private boolean created = false;

    public static MarketMainFragment newInstance() {
	return new MarketMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View contentView = inflater.inflate(R.layout.fragment_market_main,
		null);
	initViews(contentView);
	return contentView;
    }

    @Override
    public void onActivityCreated(Bundle state) {
	super.onActivityCreated(state);
	created = true;
	setupTabs();
	registerStyleReceiver();
    }

    private void initViews(View contentView) {
	titleBar = ViewInjector2.findView(contentView, R.id.title_bar);
	TextView titleTv = (TextView) ViewInjector2.findView(contentView,
		R.id.title_bar_title_tv);
	titleTv.setText(R.string.markets);

	ViewInjector2.findView(contentView, R.id.title_bar_right_iv).setOnClickListener(this);
	refreshProgress = (ProgressActionView) ViewInjector2.findView(contentView,
		R.id.title_bar_right_progress_action_view);
	refreshProgress.setOnClickListener(this);

	tabStrip = (PagerSlidingTabStrip) ViewInjector2.findView(contentView, R.id.tabs);
	viewPager = (SwipeViewPager) ViewInjector2.findView(contentView, R.id.mPager);
    }

    private void setupTabs() {
	pageFragments = new ArrayList();
	// The login state is read only here, so the page 0 fragment type is fixed when the tabs are
	// built.
	if (LoginChecker.isLoggedIn()) {
	    MarketPortfolioFragment portFragment = (MarketPortfolioFragment) Navigator
		    .findFragment(this, MarketPortfolioFragment.class, 0);
	    if (portFragment == null) {
		portFragment = MarketPortfolioFragment.newInstance();
	    }
	    pageFragments.add(portFragment);

	} else {
	    HoldStockListFragment holdFragment = (HoldStockListFragment) Navigator
		    .findFragment(this, HoldStockListFragment.class, 0);
	    if (holdFragment == null) {
		holdFragment = HoldStockListFragment.newInstance();
	    }
	    pageFragments.add(holdFragment);
	}
	HushenMarketFragment marketsFragment = (HushenMarketFragment) Navigator
		.findFragment(this, HushenMarketFragment.class, 1);
	MarketHongKongFragment gagnfragment = (MarketHongKongFragment) Navigator
		.findFragment(this, MarketHongKongFragment.class, 2);
	MainMarketFragment aFagment = (MainMarketFragment) Navigator
		.findFragment(this, MainMarketFragment.class, 3);
	GlobalMarketFragment global = (GlobalMarketFragment) Navigator
		.findFragment(this, GlobalMarketFragment.class, 4);

	if (marketsFragment == null) {
	    marketsFragment = HushenMarketFragment.newInstance();
	}

	if (gagnfragment == null) {
	    gagnfragment = MarketHongKongFragment.newInstance();
	}

	if (aFagment == null) {
	    aFagment = MainMarketFragment.newInstance();
	}

	if (global == null) {
	    global = GlobalMarketFragment.newInstance();
	}

	pageFragments.add(marketsFragment);
	pageFragments.add(gagnfragment);
	pageFragments.add(aFagment);
	pageFragments.add(global);

	pagerAdapter = new TitleFragmentPagerAdapter(getChildFragmentManager(),
		pageFragments, tabTitles);
	int pageSize = AppUtils.dpToPx(activity, 4);

	// The pager opens on the last page, index 4 of five, which is GlobalMarketFragment.
	viewPager.setAdapter(pagerAdapter);
	viewPager.setOffscreenPageLimit(pageSize);// 增加缓存的页面数
	// 当前选中的页的index
	viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
	tabStrip.setViewPager(viewPager);
	// The listener logs home_tab_access, using the tab titles as labels.
	UrlPageChangeListener listener = new UrlPageChangeListener(activity,
		"home_tab_access", tabTitles);
	tabStrip.setOnPageChangeListener(listener);
    }

    private void registerStyleReceiver() {
	// The receiver is registered at most once per instance and is unregistered in onDestroy.
	if (styleReceiver == null) {
	    IntentFilter filter = new IntentFilter(
		    "com.cydavo.action.stock_style_switch");
	    styleReceiver = new StockStyleReceiver();
	    final LocalBroadcastManager manager = LocalBroadcastManager
		    .getInstance(activity);
	    manager.registerReceiver(styleReceiver, filter);
	}
    }

    private void unregisterStyleReceiver() {
	if (styleReceiver != null) {
	    final LocalBroadcastManager manager = LocalBroadcastManager
		    .getInstance(activity);
	    manager.unregisterReceiver(styleReceiver);
	}
    }

    @Override
    public void onFragmentInvisible() {
	super.onFragmentInvisible();
	// The current page is told it is hidden. The menu reference is dropped without dismissing it,
	// so the next menu click builds a new popup.
	BaseFragment fragment = getCurrentFragment();
	if (fragment != null) {
	    fragment.onFragmentInvisible();
	}
	moreMenu = null;
    }

    @Override
    public void onFragmentVisible() {
	super.onFragmentVisible();
	// The current page gets onLazyLoad rather than onFragmentVisible, so pages such as
	// MarketHongKongFragment load only if nothing has loaded yet.
	if (created) {
	    BaseFragment fragment = getCurrentFragment();
	    if (fragment != null) {
		fragment.onLazyLoad();
	    }
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	unregisterStyleReceiver();
    }

    @Override
    public void onClick(View v) {
	// This one listener serves the two title bar views and the two popup items, which showMoreMenu
	// wires to this fragment.
	switch (v.getId()) {
	case R.id.title_bar_right_iv:
	    startActivity(new Intent(activity, SearchActivity.class));
	    Analytics.onEventWithLabel(activity, "enter_search", "MainPage");
	    break;
	case R.id.switch_stock_icon_ll:
	    switchStockStyle();
	    break;
	case R.id.edit_portfolio_ll:
	    openPortfolio();
	    break;
	case R.id.title_bar_right_progress_action_view:
	    showMoreMenu();
	    break;
	}
    }

    private void switchStockStyle() {
	// Acts only while the menu is showing. The preference is set to the opposite of the current
	// test mode, and the test mode is then read back from it. For example, true becomes false in
	// both. The broadcast then redraws the pages.
	if (moreMenu != null && moreMenu.isShowing()) {
	    moreMenu.dismiss();
	    AppPrefs.getPrefs().setShowStockLogo(!ShApplication.isTestMode());
	    ShApplication.setTestMode(AppPrefs.getPrefs()
		    .getShowStockLogo());
	    LocalBroadcastManager.getInstance(activity).sendBroadcast(
		    new Intent("com.cydavo.action.stock_style_switch"));
	}
    }

    private void openPortfolio() {
	// Requires a showing menu and a passed login check. With fewer than two child fragments, only
	// the add-stocks toast appears. Otherwise, when child 0 is a MarketPortfolioFragment, an empty
	// interest list shows the same toast and a non-empty one opens PortfolioActivity. Any other
	// child 0 does nothing.
	if (moreMenu != null && moreMenu.isShowing()) {
	    moreMenu.dismiss();
	    if (LoginChecker.requireLogin(activity)) {
		List fragments = getChildFragmentManager().getFragments();
		if (fragments != null && fragments.size() > 1) {
		    Fragment f = (Fragment) fragments.get(0);
		    if (f instanceof MarketPortfolioFragment) {
			if (((MarketPortfolioFragment) f).isInterestEmpty()) {
			    ToastUtils.showToast(getActivity(),
				    R.string.pls_add_stocks_you_interest);// 请添加感兴趣的股票
			} else {
			    startActivity(new Intent(activity,
				    PortfolioActivity.class));
			}
		    }
		} else {
		    ToastUtils.showToast(getActivity(),
			    R.string.pls_add_stocks_you_interest);// 请添加感兴趣的股票
		}
	    }
	}
    }

    /**
     * The tag is rebuilt from the pager position and the class name of the page at that position,
     * then looked up in the child manager. The result is null when the activity, pager or adapter
     * is missing or no fragment with that tag is attached.
     */
    private BaseFragment getCurrentFragment() {
	BaseFragment targetFragment = null;
	if (activity != null) {
	    if (fragmentManager == null) {
		fragmentManager = this.getChildFragmentManager();
	    }
	    if (fragmentManager != null && viewPager != null
		    && pagerAdapter != null) {
		int pos = viewPager.getCurrentItem();
		String tag = pagerAdapter.makeFragmentName(pos,
			((BaseFragment) pageFragments.get(pos)).getClass().getName());
		BaseFragment currentFragment = (BaseFragment) fragmentManager
			.findFragmentByTag(tag);
		if (currentFragment != null) {
		    targetFragment = currentFragment;
		}
	    }
	}
	return targetFragment;
    }

    private void showMoreMenu() {
	// A new popup is built only when none exists or the last one is hidden. The content is
	// measured unconstrained so the popup takes its natural size.
	if (moreMenu == null || !moreMenu.isShowing()) {
	    final View contentView = View.inflate(getActivity(),
		    R.layout.layout_stock_market_more, null);

	    View stockItemView = ViewInjector2.findView(contentView, R.id.switch_stock_icon_ll);
	    stockItemView.setOnClickListener(this);
	    ImageView stockIconIv = (ImageView) ViewInjector2.findView(contentView,
		    R.id.stock_icon_iv);
	    stockIconIv
		    .setImageResource(ShApplication.isTestMode() ? R.drawable.ic_stock_youtu
			    : R.drawable.ic_stock_wutu);

	    View portfolioItemView = ViewInjector2.findView(contentView,
		    R.id.edit_portfolio_ll);
	    portfolioItemView.setOnClickListener(this);

	    // Index 0 and 1 of 2 give the two items their top and bottom card backgrounds.
	    CardPaddingUtils.applyCardBackground(stockItemView, 0, 2);
	    CardPaddingUtils.applyCardBackground(portfolioItemView, 1, 2);

	    contentView.measure(View.MeasureSpec.UNSPECIFIED,
		    View.MeasureSpec.UNSPECIFIED);
	    int width = contentView.getMeasuredWidth();
	    int height = contentView.getMeasuredHeight();

	    moreMenu = new PopupWindow(contentView, width, height);
	    moreMenu.setOutsideTouchable(true);
	    // A background drawable is set so that, together with outside-touchable and focusable, a
	    // tap outside or the back key dismisses the popup.
	    moreMenu.setBackgroundDrawable(new BitmapDrawable());
	    moreMenu.setFocusable(true);

	    // The x offset right-aligns the popup under the title bar. For example, a 1080 px bar and
	    // a 400 px popup give an offset of 680.
	    int XOffset = titleBar.getWidth() - width;
	    moreMenu.showAsDropDown(titleBar, XOffset, -3);
	}
    }

    @Override
    public void notifyFragments(int action, Object data) {
	super.notifyFragments(action, data);
	// Action 9 re-runs the visibility forwarding, which asks the current page to lazy-load.
	if (action == 9) {
	    onFragmentVisible();
	}
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
	// The title bar progress view shows refreshing while a child reports itself visible and stops
	// when it reports hidden.
	refreshProgress.setRefreshing(visible);
    }

    @Override
    public void onFragmentAdded(Fragment fragment) {
    }

    @Override
    public void onFragmentRemoved(Fragment fragment) {
    }

    /**
     * On the style-switch action, each page that is an IndexListFragment gets onDataChanged, which
     * in MarketHongKongFragment re-notifies its list adapter.
     */
    class StockStyleReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    if ("com.cydavo.action.stock_style_switch".equals(intent.getAction())) {
		for (Object fragment : pageFragments) {
		    if (fragment instanceof IndexListFragment) {
			((IndexListFragment) fragment).onDataChanged();
		    }
		}
	    }
	}
    }
}

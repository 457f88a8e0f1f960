/*
 * Full-screen landscape chart screen with five tabs: a min-hour chart, a multi-minute chart and
 * three kline charts. onCreate reads the stock and chart type from the intent, builds the tabs and
 * fills the title bar from the stock's name, name2, change and tick time. The chart type picks the
 * starting page through toTabIndex. Chart fragments report through ChartDataListener: a changing
 * item hides the title bar and a selected one shows it again. Turning the device to portrait
 * closes the screen.
 */
package com.cydavo.app.stock.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.PageRectTabStrip;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.app.views.chart.ChartDataListener;
import com.cydavo.app.views.listener.UrlPageChangeListener;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.base.WorkerFragment;

import java.util.ArrayList;

public class StockChartLandscapeActivity extends BaseActivity implements ChartDataListener{
	
	private PageRectTabStrip tabStrip;
	private SwipeViewPager viewPager;
	private View titleView;
	private TextView nameTv;
	private TextView tradeTv;
	private TextView volumeTv;
	private TextView timeTv;
	
	private TitlePagerAdapter pagerAdapter;
	private String[] tabTitles;
	
	private StockQuote3 stock;
	private int chartType;
	

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.activity_stock_chart_landscape, null);
		bindTitleBar(mainView);
		return mainView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setWokerThreadEnabled(false);
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		// stock and chartType must be read before initTabs, which passes stock to new fragments
		// and opens the tab for chartType; showStock then fills the views bound in bindTitleBar.
		this.stock = (StockQuote3) Navigator.getStock(getIntent());
		this.chartType = Navigator.getType(getIntent(), 0);
		initTabs();
		showStock(stock);
		showMainView();
		ViewCompatUtils.setBackgroundCompat(getRootLayout(), null);
	}

	private void bindTitleBar(View mainView) {
		tabStrip = (PageRectTabStrip) ViewInjector2.findView(mainView, R.id.stock_rect_tab_rgroup);
		viewPager = (SwipeViewPager) ViewInjector2.findView(mainView, R.id.stock_chart_viewpager);
		titleView = ViewInjector2.findView(mainView, R.id.chart_title);
		nameTv = (TextView) ViewInjector2.findView(titleView, R.id.stock_landscape_chart_name_tv);
		tradeTv = (TextView) ViewInjector2.findView(titleView, R.id.stock_landscape_chart_trade_tv);
		volumeTv = (TextView) ViewInjector2.findView(titleView, R.id.stock_landscape_chart_volumn_tv);
		timeTv = (TextView) ViewInjector2.findView(titleView, R.id.stock_landscape_chart_time_tv);
		
		// The back arrow closes the activity through TitleBarBackListener.
		ViewInjector2.findView(titleView, R.id.title_bar_left_iv).setOnClickListener(new TitleBarBackListener(this));
	}
	
	// Maps a chart type to its tab position; unknown types fall back to the first tab.
	private int toTabIndex(int chartType){
		// Example: type 3 opens index 2, the first kline tab; types 0, 1 and any other value open
		// index 0.
		int index = 0;
		switch(chartType){
			case 2:
				index = 1;
				break;
			case 3:
				index = 2;
				break;
			case 4:
				index = 3;
				break;
			case 5:
				index = 4;
				break;
		}
		return index;
	}

	private void initTabs() {
		// Fragments already found for positions 0 to 4 are reused and only missing ones are
		// created; the three kline tabs differ only in the argument 3, 4 or 5.
		BaseFragment mhfrag = Navigator.findFragment(this, LandscapeMinHourChartFragment.class, 0);
		BaseFragment mmfrag = Navigator.findFragment(this, LandscapeMultiMinuteFragment.class, 1);
		BaseFragment kfrag1 = Navigator.findFragment(this, StockKlineLandscapeFragment.class, 2);
		BaseFragment kfrag2 = Navigator.findFragment(this, StockKlineLandscapeFragment.class, 3);
		BaseFragment kfrag3 = Navigator.findFragment(this, StockKlineLandscapeFragment.class, 4);
		
		if(mhfrag == null)
			mhfrag = LandscapeMinHourChartFragment.newInstance(stock);
		if(mmfrag == null)
			mmfrag = LandscapeMultiMinuteFragment.newInstance(stock);
		if(kfrag1 == null)
			kfrag1 = StockKlineLandscapeFragment.newInstance(stock, 3);
		if(kfrag2 == null)
			kfrag2 = StockKlineLandscapeFragment.newInstance(stock, 4);
		if(kfrag3 == null)
			kfrag3 = StockKlineLandscapeFragment.newInstance(stock, 5);
		
		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(mhfrag);
		fragments.add(mmfrag);
		fragments.add(kfrag1);
		fragments.add(kfrag2);
		fragments.add(kfrag3);
		
		// Marks the starting fragment visible before the pager shows it; the cast requires that
		// fragment to be a WorkerFragment.
		final WorkerFragment fragment = (WorkerFragment) fragments.get(toTabIndex(chartType));
		fragment.onVisibleChanged(true);
		
		tabTitles = getResources().getStringArray(
				R.array.tab_stock_k_chart);
		pagerAdapter = new TitlePagerAdapter(
				getSupportFragmentManager(), fragments,
				tabTitles);
		viewPager.setAdapter(pagerAdapter);
		// Swiping between pages is turned off; the tab strip is bound to the pager to switch
		// pages.
		viewPager.setSwipeEnabled(false);
		// A limit of size minus one, here 4, keeps all five chart pages alive when off screen.
		viewPager.setOffscreenPageLimit(fragments.size()-1);
		tabStrip.setViewPager(viewPager, false);
		int tabIndex = toTabIndex(chartType);
		viewPager.setCurrentItem(tabIndex);
		// Page changes on the tab strip go to a listener built with the "stock_chart_stat" key and
		// the tab titles.
		UrlPageChangeListener pageChangeListener = new UrlPageChangeListener(this,
				"stock_chart_stat", tabTitles);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		
	}
	
	public void showStock(StockQuote3 stock){
		nameTv.setText(stock.name);
		volumeTv.setText(stock.name2);
		timeTv.setText(DateUtils.formatTickTime(stock.tickTime));
		StockViews.setChangeText(tradeTv, stock);
		StockViews.setChangeTextColor(tradeTv, stock.changepercent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A switch to portrait finishes the activity; other orientations keep it open.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			finish();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLoadStart() {}

	@Override
	public void onLoadFinished() {}

	@Override
	public void onLoadFailed() {}

	@Override
	public void onItemChanged(Object item) {
		// The title bar is hidden while the chart moves between items and shown again once one is
		// selected.
		titleView.setVisibility(View.GONE);
	}

	@Override
	public void onItemSelected(Object item) {
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemMoved(Object item) {}


}

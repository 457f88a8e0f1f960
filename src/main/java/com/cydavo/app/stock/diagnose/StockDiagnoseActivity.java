/*
 * Loads a stock's diagnosis by symbol and shows it in two tabs backed by EvaluateFragment and
 * TrendFragment. onCreate reads the stock from the intent, builds the tabs and starts the load.
 * The result arrives in onDataLoaded, and showDiagnose passes its evaluate array to the first tab
 * and its trend array to the second. The tabs depend on tabStrip and viewPager, which are assigned
 * in createMainView.
 */
package com.cydavo.app.stock.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.StockEvaluationResult;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.PagerSlidingTabStrip;
import com.cydavo.app.views.listener.UrlPageChangeListener;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StockDiagnoseActivity extends LoadingActivity {
	private MarketInfo stockQuery;
	/**
	 * The order must match the fragment order in initTabs; the same array also labels the tabs and
	 * is given to the page-change listener.
	 */
	private static final String[] tabTitles = new String[] { "五步诊断", "走势分析" };
	private PagerSlidingTabStrip tabStrip;
	private SwipeViewPager viewPager;

	private EvaluateFragment evaluateFragment;
	private TrendFragment trendFragment;

	@Override
	protected void onDataLoaded(BaseResponse result) {
		showDiagnose((StockEvaluationResult) result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockQuery = Navigator.getStock(getIntent());
		setTitleResId(R.string.stock_diagnose);
		// initTabs uses tabStrip and viewPager, which only createMainView assigns, so it must run
		// after that view exists.
		initTabs();

		loadData();
	}

	private void initTabs() {
		// Fragments already held for positions 0 and 1 are reused; new ones are created only when
		// none is found, so data goes to the instances actually on screen.
		evaluateFragment = (EvaluateFragment) Navigator.findFragment(this,
				EvaluateFragment.class, 0);
		trendFragment = (TrendFragment) Navigator.findFragment(this,
				TrendFragment.class, 1);
		if (evaluateFragment == null) {
			evaluateFragment = EvaluateFragment.newInstance();
		}
		if (trendFragment == null) {
			trendFragment = TrendFragment.newInstance();
		}
		ArrayList fragments = new ArrayList();
		fragments.add(evaluateFragment);
		fragments.add(trendFragment);
		TitlePagerAdapter adapter = new TitlePagerAdapter(
				getSupportFragmentManager(), fragments, tabTitles);
		viewPager.setAdapter(adapter);
		// With two pages the limit is 1, so the page that is not shown keeps its fragment and list
		// view.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		tabStrip.setViewPager(viewPager);
		UrlPageChangeListener urlPageListener = new UrlPageChangeListener(this,
				"stock_diagnose_stat", tabTitles);
		tabStrip.setOnPageChangeListener(urlPageListener);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_stock_diagnose,
				container, false);
		tabStrip = ViewInjector2.findView(view, R.id.prts);
		viewPager = ViewInjector2.findView(view, R.id.viewpager);
		return view;
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container, false);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchDiagnose();
	}

	protected StockEvaluationResult fetchDiagnose() throws RequestException {
		String url = ApiUrls.bolanStartrendUrl();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The diagnosis is requested only by the stock symbol from the intent.
		params.put("symbol", stockQuery.symbol);
		return ResultParser.postForResult(url, params,
				StockEvaluationResult.class);
	}

	@Override
	protected boolean isEmptyData(BaseResponse result) {
		return isEmptyResult((StockEvaluationResult) result);
	}

	protected boolean isEmptyResult(StockEvaluationResult result) {
		// Emptiness depends only on the evaluate array; a null or empty trend array still passes
		// and is ignored by TrendFragment.setItems.
		return result == null || !result.isOk() || result.getEvaluate() == null
				|| result.getEvaluate().length == 0;
	}

	protected void showDiagnose(StockEvaluationResult result) {
		if (!isEmptyResult(result)) {
			// Both fragments store the arrays even before their views exist and show them once
			// their activity is created.
			evaluateFragment.setItems(result.getEvaluate());
			trendFragment.setItems(result.getTrend());
		}
	}

}

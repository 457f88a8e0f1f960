/*
 * Shows one ranking type, taken from the launching intent, across three tabs for week, month and
 * year returns, each a RankDetailFragment. onCreate turns the worker thread off before the base
 * onCreate, then sets the layout and title, finds the views and builds the pager. No background
 * messages are handled, so handleBackgroundMessage is empty.
 */
package com.cydavo.app.rank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentPagerAdapter;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.views.PagerSlidingTabStrip;
import com.cydavo.common.base.BaseFragment;

import java.util.ArrayList;

public class RankDetailActivity extends ShBaseTitleFragmentActivity {
	private View mainView;
	private PagerSlidingTabStrip tabStrip;
	private SwipeViewPager viewPager;
	private BaseFragmentPagerAdapter pagerAdapter;
	private String rankType;

	@Override
	protected void handleBackgroundMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setWokerThreadEnabled(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_detail);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		rankType = intent.getStringExtra("type");
		setActTitle(title);
		initViews();
		initPager();
	}

	private void initViews() {
		mainView = findView(R.id.main_view);
		tabStrip = (PagerSlidingTabStrip) findView(R.id.tabs);
		viewPager = (SwipeViewPager) findView(R.id.mPager);
		// Padding on the main view is cleared so the pager area fills it.
		mainView.setPadding(0, 0, 0, 0);
	}

	private void initPager() {
		final String[] TITLES = new String[] { "7天收益", "30天收益", "年收益" };
		// The second argument is the tab's period. Only the week fragment calls requestData from
		// its own onActivityCreated.
		RankDetailFragment weekFragment = RankDetailFragment.newInstance(rankType, "week");
		RankDetailFragment monthFragment = RankDetailFragment.newInstance(rankType, "month");
		RankDetailFragment yearFragment = RankDetailFragment.newInstance(rankType, "year");
		final ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(weekFragment);
		fragmentList.add(monthFragment);
		fragmentList.add(yearFragment);
		pagerAdapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, TITLES);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 keeps all three tabs created, so switching tabs does not rebuild them or
		// drop their loaded lists.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
		tabStrip.setViewPager(viewPager);
	}
}

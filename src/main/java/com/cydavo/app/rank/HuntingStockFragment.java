/*
 * Hosts a two-tab pager under a title bar, with RankMainFragment in tab 0 and SocialIndexFragment
 * in tab 1, plus a search icon and a double-tap gesture on the title. onCreateView finds the views
 * and wires the listeners. onActivityCreated then builds the pager, reusing child fragments where
 * Navigator finds them. When this fragment becomes visible it asks the showing tab to load. When
 * it becomes hidden it passes that call down to the showing tab, which it finds by its pager tag.
 */
package com.cydavo.app.rank;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.social.SocialIndexFragment;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.PagerSlidingTabStrip;
import com.cydavo.app.views.listener.UrlPageChangeListener;
import com.cydavo.common.base.BaseFragment;

import java.util.ArrayList;

public class HuntingStockFragment extends BaseFragment {

	/**
	 * Tab titles in pager order. The same array labels the tab-switch listener, so its order must
	 * match the fragments list built in setupPager.
	 */
	private static final String[] tabTitles = new String[] { "牛人操作", "个股畅聊" };
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Set in onActivityCreated just before the pager is built. onFragmentVisible does nothing
	 * until then.
	 */
	private boolean initialized;
	/**
	 * Package-private so HuntingDoubleTapListener can read the showing page. pagerAdapter stays
	 * null until setupPager runs.
	 */
	SwipeViewPager viewPager;
	TitlePagerAdapter pagerAdapter;
	private BaseFragment operationFragment;
	private BaseFragment chatFragment;
	private FragmentManager fragmentManager;

	public static HuntingStockFragment newInstance() {
		return new HuntingStockFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_hunting_stock, null);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		TextView title = ViewInjector2.findView(rootView, R.id.title_bar_title_tv);
		title.setText(R.string.stock_discover);
		// The first right-hand title icon is hidden, and the second one becomes the search entry
		// below.
		View left = ViewInjector2.findView(rootView, R.id.title_bar_right_iv);
		left.setVisibility(View.GONE);
		ImageView titleIcon = ViewInjector2.findView(rootView, R.id.title_bar_right_iv_2);
		titleIcon.setImageResource(R.drawable.iv_search_selector);
		tabStrip = ViewInjector2.findView(rootView, R.id.hs_tabs);
		viewPager = ViewInjector2.findView(rootView, R.id.hs_mPager);
		titleIcon.setOnClickListener(new HuntingSearchClickListener(this));
		View titleContainer = ViewInjector2.findView(rootView, R.id.title_hunting_stock);
		setupGestureDetector(titleContainer);
	}

	private void setupGestureDetector(View titleContainer) {
		HuntingDoubleTapListener listener = new HuntingDoubleTapListener(this, titleContainer);
		// GestureDetector is built with the host activity, which is available here because
		// onCreateView runs while the fragment is attached.
		GestureDetector detector = new GestureDetector(getActivity(), listener);
		// Every touch on the title container goes to the detector, which calls
		// HuntingDoubleTapListener back on a double tap.
		titleContainer.setOnTouchListener(new HuntingTouchListener(this, detector));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialized = true;
		setupPager();
	}

	private void setupPager() {
		// Navigator.findFragment is asked for an existing RankMainFragment at position 0 and
		// SocialIndexFragment at position 1. A new instance is made only where it returns null.
		operationFragment = Navigator.findFragment(this, RankMainFragment.class, 0);
		chatFragment = Navigator.findFragment(this, SocialIndexFragment.class, 1);
		if (operationFragment == null) {
			operationFragment = RankMainFragment.newInstance();
		}
		if (chatFragment == null) {
			chatFragment = SocialIndexFragment.newInstance();
		}
		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(operationFragment);
		fragments.add(chatFragment);
		pagerAdapter = new TitlePagerAdapter(this.getChildFragmentManager(), fragments, tabTitles);
		viewPager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 2 keeps both tab fragments created while the user
		// swipes.
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
		// The page-change listener is set on the tab strip after setViewPager has bound it to the
		// pager. It gets the event name and the same tab titles.
		UrlPageChangeListener urlListener = new UrlPageChangeListener(activity, "screen_tab_switch", tabTitles);
		tabStrip.setOnPageChangeListener(urlListener);
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// Before onActivityCreated there is no pager adapter, so a visibility call is ignored.
		// After that, each tab type gets its own lazy-load call: loadIfIdle for RankMainFragment
		// and loadIfNeeded for SocialIndexFragment.
		if (initialized) {
			BaseFragment currentFragment = getCurrentFragment();
			if (currentFragment instanceof RankMainFragment) {
				RankMainFragment rankMainFragment = (RankMainFragment) currentFragment;
				rankMainFragment.loadIfIdle();
			} else if (currentFragment instanceof SocialIndexFragment) {
				SocialIndexFragment indexFragment = (SocialIndexFragment) currentFragment;
				indexFragment.loadIfNeeded();
			}
		}
	}

	@Override
	public void onFragmentInvisible() {
		super.onFragmentInvisible();
		// There is no initialized check here; getCurrentFragment returns null until the pager and
		// adapter exist, and the null check covers that.
		BaseFragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			currentFragment.onFragmentInvisible();
		}
	}

	/**
	 * Finds the showing tab in the child FragmentManager by the tag the adapter builds, not by
	 * calling pagerAdapter.getItem. Returns null when there is no activity, no pager or adapter,
	 * or no fragment under that tag.
	 */
	private BaseFragment getCurrentFragment() {
		BaseFragment currentFragment = null;
		if (activity != null) {
			if (fragmentManager == null) {
				fragmentManager = this.getChildFragmentManager();
			}
			if (fragmentManager != null && viewPager != null && pagerAdapter != null) {
				int currentItem = viewPager.getCurrentItem();
				// Position 0 maps to RankMainFragment and any other position to
				// SocialIndexFragment, matching setupPager. For example, current item 1 gives the
				// SocialIndexFragment class name for the tag.
				String targetClass = currentItem == 0 ? RankMainFragment.class.getName() : SocialIndexFragment.class
						.getName();
				String name = pagerAdapter.makeFragmentName(currentItem, targetClass);
				currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(name);
			}
		}
		return currentFragment;
	}

}

/*
 * Builds a two-tab pager for the trade screen: the first page is a UserSimulateTradeFragment and
 * the second a UserStatFragment, both for the logged-in user. Views are bound in onCreateView and
 * the pager is assembled in onActivityCreated, so tabStrip and pager exist before setupTabs uses
 * them. Page changes go to a TradeTabChangeListener, which calls back into trackTabStat to log the
 * selected tab's title.
 */
package com.cydavo.app.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.app.base.BaseFragmentPagerAdapter;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.PagerSlidingTabStrip;
import com.cydavo.common.base.BaseFragment;

import java.util.ArrayList;

public class TradeHoldTabFragment extends BaseFragment {
    private PagerSlidingTabStrip tabStrip;
    private SwipeViewPager pager;
    private BaseFragmentPagerAdapter pagerAdapter;
    /**
     * Tab titles in page order; trackTabStat uses the page index to pick its analytics label from
     * this array.
     */
    private String[] tabTitles = new String[] {"\u6caa\u6df1", "\u7edf\u8ba1"};

    public static TradeHoldTabFragment newInstance() {
        return new TradeHoldTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.cydavo.R.layout.fragment_tab_detail, container, false);
        bindViews(view);
        return view;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTabs();
    }

    private void bindViews(View rootView) {
        tabStrip = ViewInjector2.findView(rootView, com.cydavo.R.id.tabs);
        pager = ViewInjector2.findView(rootView, com.cydavo.R.id.mPager);
    }

    private void setupTabs() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Looks up an existing child fragment by class and page position first. A new instance is
        // created only when that lookup returns null.
        UserSimulateTradeFragment userHoldFragment = (UserSimulateTradeFragment) Navigator.findFragment(this,
                UserSimulateTradeFragment.class, 0);
        UserStatFragment userStatFragment = (UserStatFragment) Navigator
                .findFragment(this, UserStatFragment.class, 1);
        UserProfile2 loginUser = LoginUserManager.getInstance().getLoginUser();
        if (userHoldFragment == null) {
            userHoldFragment = UserSimulateTradeFragment.newInstance(loginUser, 0);
        }
        if (userStatFragment == null) {
            userStatFragment = UserStatFragment.newInstance(loginUser);
        }
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(userHoldFragment);
        fragments.add(userStatFragment);

        // Marks the first page as visible, matching the setCurrentItem(0) below.
        userHoldFragment.onVisibleChanged(true);
        pagerAdapter = new TitlePagerAdapter(fragmentManager, fragments, tabTitles);

        pager.setAdapter(pagerAdapter);
        // With two fragments the limit is 1, so the page that is not showing stays alive and
        // neither tab is rebuilt when switching.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.setCurrentItem(0);

        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(new TradeTabChangeListener(this));
    }

    /**
     * Logs the title at the given index as the analytics label. Indices past the title array, such
     * as 2 with two titles, are skipped rather than throwing.
     */
    void trackTabStat(int index) {
        if (index < tabTitles.length) {
            Analytics.onEventWithLabel(getActivity(), "my_trade_stat",
                    tabTitles[index]);
        }
    }

}

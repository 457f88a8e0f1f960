/*
 * The information home tab: a title bar with a search button, and a pager of four child fragments
 * under a sliding tab strip. Views are found in onCreateView, but tabs and fragments are built on
 * the first onFragmentVisible after onActivityCreated. The read-article cache is loaded in onStart
 * and saved in onStop. Page selection passes through NewsTabMenu, whose guide dialog sends the
 * pager back to selectedTab when dismissed. Activity results go to the current page's fragment.
 */
package com.cydavo.app.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentPagerAdapter;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.main.HomeTabListener;
import com.cydavo.app.social.broadcast.BroadcastListFragment;
import com.cydavo.app.stock.bulletin.PortfolioNewsFragment;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.PagerSlidingTabStrip;
import com.cydavo.app.views.dialog.NotLoginGuideDialog;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.utils.Logger;

public class InformationFragment extends BaseFragment implements HomeTabListener {

    /**
     * Fixes the page order: index i is the title for fragments[i], and the array length sets the
     * page count.
     */
    private final static String[] tabTitles = new String[]{
            "推荐",
            "订阅",
            "快讯",
            "自选股"
    };

    /**
     * Package-visible because DoubleTapListener and TabMenuDismissListener read the current page
     * from it.
     */
    SwipeViewPager viewPager;

    private InformationPagerAdapter pagerAdapter;
    private NotLoginGuideDialog tabMenu;
    /**
     * Last tab the user was allowed onto, written by NewsTabMenu and restored by
     * TabMenuDismissListener.
     */
    int selectedTab;
    /**
     * Null until initTabs runs.
     */
    Fragment[] fragments;
    private RecommendFragment recommendFragment;
    private PagerSlidingTabStrip tabStrip;

    /**
     * created keeps tab setup from running before the activity exists. tabsInitialized and
     * recommendResumed make tab setup and the first visibility call to the recommended page happen
     * once.
     */
    private boolean created = false;
    private boolean recommendResumed = false;
    private boolean tabsInitialized = false;
    /**
     * Remembered so that a dot requested before the strip has tabs is applied by initTabs.
     */
    private boolean newsDotShown = false;

    public static InformationFragment newInstance() {
        return new InformationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_main, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // In the title bar, the right icon is hidden and the second right icon becomes the search
        // button.
        View headerView = ViewInjector2.findView(view, R.id.title_bar);
        View backBtn = ViewInjector2.findView(headerView, R.id.title_bar_right_iv);
        backBtn.setVisibility(View.GONE);
        TextView titleView = (TextView) ViewInjector2.findView(view, R.id.title_bar_title_tv);
        titleView.setText(R.string.information);
        ImageView searchButton = (ImageView) ViewInjector2.findView(headerView, R.id.title_bar_right_iv_2);
        searchButton.setImageResource(R.drawable.iv_search_selector);

        tabStrip = (PagerSlidingTabStrip) ViewInjector2.findView(view, R.id.tabs);
        viewPager = (SwipeViewPager) ViewInjector2.findView(view, R.id.mPager);

        searchButton.setOnClickListener(new SearchClickListener(this));
        initGesture(headerView);
    }

    /**
     * Touches on the title bar feed the double-tap detector.
     */
    private void initGesture(View view) {
        GestureDetector mGestureDetector = new GestureDetector(getActivity(),
                new DoubleTapListener(this, view));
        view.setOnTouchListener(new GestureTouchListener(this, mGestureDetector));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (created) {
            if (created && !tabsInitialized) {
                // Set before initTabs so tabs are built only once.
                tabsInitialized = true;
                initTabs();
            }
            if (!recommendResumed) {
                // Only the first visible call is forwarded to the recommended page from here.
                recommendFragment.onFragmentVisible();
                recommendResumed = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("InformationFragment", "initReadedArticleCache onStart");
        // Paired with saveCache in onStop, so the read cache is loaded while the fragment is
        // started.
        ReadedInfoCache.preload(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("InformationFragment", "closeReadedArticleCache onStop ");
        ReadedInfoCache.saveCache(getActivity());
    }

    private void initTabs() {
        fragments = new Fragment[4];
        // Reuses any instance Navigator.findFragment returns for each class and index, and creates
        // new ones only where it returns null.
        recommendFragment = (RecommendFragment) Navigator.findFragment(this, RecommendFragment.class, 0);

        BaseFragment bookNewsFragment = Navigator.findFragment(this,
                BookNewsFragment.class, 1);
        BaseFragment portfolioNewsFragment = Navigator.findFragment(this,
                BroadcastListFragment.class, 2);
        BaseFragment selectedStockFragment = Navigator.findFragment(this,
                PortfolioNewsFragment.class, 3);

        if(recommendFragment == null)
            recommendFragment = RecommendFragment.newInstance();
        if(bookNewsFragment == null)
            bookNewsFragment = BookNewsFragment.newInstance();
        if(portfolioNewsFragment == null)
            portfolioNewsFragment = BroadcastListFragment.newInstance();
        if(selectedStockFragment == null)
            selectedStockFragment = PortfolioNewsFragment.newInstance();

        fragments[0] = recommendFragment;
        fragments[1] = bookNewsFragment;
        fragments[2] = portfolioNewsFragment;
        fragments[3] = selectedStockFragment;

        pagerAdapter = new InformationPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 4 dp gap between pages.
        int mPageMargin = AppUtils.dpToPx(activity, 4);
        viewPager.setPageMargin(mPageMargin);
        // With four titles the limit is 3, so every page stays alive once it has been created.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        tabStrip.setViewPager(viewPager);

        // Installed on the strip, so each page selection goes through NewsTabMenu's login check.
        NewsTabMenu onPageChangeListener = new NewsTabMenu(this, activity, "news_tab_switch", tabTitles);
        tabStrip.setOnPageChangeListener(onPageChangeListener);

        // Applies a dot state that was set before the strip existed.
        updateNewsDot(newsDotShown);
    }

    final void showTabMenu() {
        // Created once and reused; its dismiss listener moves the pager back to selectedTab.
        if (tabMenu == null) {
            tabMenu = new NotLoginGuideDialog(
                    getActivity());
            tabMenu.setOnDismissListener(new TabMenuDismissListener(this));
        }
        tabMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before initTabs there are no fragments, so earlier results are not forwarded.
        if (fragments != null) {
            int per = viewPager.getCurrentItem();
            fragments[per].onActivityResult(requestCode, resultCode, data);
        }
    }

    private class InformationPagerAdapter extends BaseFragmentPagerAdapter {

        public InformationPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public String makeFragmentName(int position, String tag) {
            // Position 2 with tag "x" gives "position : 2 fragment : x".
            return "position : " + position + " fragment : " + tag;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from fragments instead of creating one.
            return fragments[position];
        }
    }

    public void setNewsDot(boolean show) {
        newsDotShown = show;
        updateNewsDot(newsDotShown);
    }

    // Dot on the fourth tab.
    private void updateNewsDot(boolean show) {
        // Does nothing until the strip exists; setNewsDot still records the state for initTabs.
        if (tabStrip != null)
            tabStrip.setTabDotVisible(3, show);
    }

    @Override
    public void onHomeTabSelected() {
        // Selecting this home tab clears the dot, then passes the event on to the activity if it
        // also listens.
        newsDotShown = false;
        updateNewsDot(newsDotShown);
        if (activity instanceof HomeTabListener) {
            ((HomeTabListener) activity).onHomeTabSelected();
        }
    }

}

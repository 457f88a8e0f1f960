/*
 * Exercises the market tab inside HomeTabActivity with the market canned data. Helpers find views
 * that have no usable id. marketOf picks MarketMainFragment from the activity's fragments, and
 * pageOf picks a page from its child fragment manager. sectionList searches the view tree
 * depth-first for a shown list whose unwrapped adapter is a StockListAdapter, and wrappedAdapter
 * strips the header wrapper a ListView may add. The tests move the SwipeViewPager, wait for names
 * to appear, and follow the section more buttons and a sort flip to the lists they open.
 */
package com.cydavo.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.market.adapter.StockListAdapter;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.app.ScreenTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The market tab of the main screen: its pages list the quotes the API gives, and a section's
 * "more" opens the stock list, the hot industries' "more" the industry list, each listing its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMainFragmentTest {

    /**
     * Answers each request from apidata/market and keeps the requests, so lastRequest can read
     * back their parameters.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/market");

    /** The shown list whose adapter is the market's sectioned StockListAdapter. */
    static ListView sectionList(View root) {
        // isShown skips lists that are in the tree but not visible, since more than one page's
        // list can be present at once.
        if (root instanceof ListView && root.isShown()) {
            // The adapter is unwrapped first, because a list with header or footer views returns a
            // HeaderViewListAdapter from getAdapter.
            if (wrappedAdapter((ListView) root) instanceof StockListAdapter) {
                return (ListView) root;
            }
        }
        // Children are searched in order and depth-first, and the first match wins; null comes
        // back when no shown section list exists.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = sectionList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The market tab among the main screen's fragments. */
    static MarketMainFragment marketOf(HomeTabActivity home) {
        // Returns null when no market fragment has been added; the first test catches that with
        // assertNotNull.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketMainFragment) {
                return (MarketMainFragment) f;
            }
        }
        return null;
    }

    /** The market tab's page of the given type. */
    static IndexListFragment pageOf(MarketMainFragment market, Class<?> type) {
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The match is cast to IndexListFragment, so type must name one of its subclasses,
                // or the cast throws.
                return (IndexListFragment) f;
            }
        }
        return null;
    }

    /** The list's adapter without the header-view wrapper. */
    static ListAdapter wrappedAdapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Any other adapter is passed through unchanged.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Test
    public void theMarketTabListsQuotesAndOpensTheLists() {
        final HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        MarketMainFragment market = marketOf(home);
        assertNotNull(market);
        SwipeViewPager pages = (SwipeViewPager) market.getView().findViewById(R.id.mPager);
        // Five pages; below, index 4 is the global page and index 1 the A-share page.
        assertEquals(5, pages.getAdapter().getCount());

        // 环球: the global indices
        pages.setCurrentItem(4);
        // The decor view holds the views of every page, so searching its text covers whichever
        // page is showing.
        final View root = home.getWindow().getDecorView();
        ApiServerRule.waitFor(() -> ScreenTests.withText(root, "恒生指数") != null);

        // 沪深: the A-share indices and sections
        pages.setCurrentItem(1);
        // Waiting on an index name and a stock name covers both kinds of row on this page before
        // the sections are read.
        ApiServerRule.waitFor(() -> ScreenTests.withText(root, "上证指数") != null && ScreenTests.withText(root, "浦发银行") != null);
        // the "more" of the first two sections: the hot industries, then the risers
        ListView sections = sectionList(root);
        BaseExpandableAdapter groups = (BaseExpandableAdapter) wrappedAdapter(sections);
        List<View> more = new ArrayList<View>();
        // Walks adapter positions until two section headers are found; the loop has no other
        // bound, so the page must have at least two sections.
        for (int p = 0; more.size() < 2; p++) {
            if (groups.isSectionHeader(p)) {
                // Each header view is built fresh by the adapter, so the more button clicked
                // belongs to that detached view, not to a row on screen.
                more.add(groups.getView(p, null, sections).findViewById(R.id.header_more));
            }
        }
        // The first section's more opens IndustryListActivity and the second's opens
        // StockListActivity.
        more.get(0).performClick();
        Intent industries = shadowOf(home).getNextStartedActivity();
        assertEquals(IndustryListActivity.class.getName(), industries.getComponent().getClassName());
        more.get(1).performClick();
        Intent risers = shadowOf(home).getNextStartedActivity();
        assertEquals(StockListActivity.class.getName(), risers.getComponent().getClassName());

        // The captured intents are used to build real activities, checking that each list loads
        // its own data.
        final StockListActivity list = Robolectric.buildActivity(StockListActivity.class, risers).setup().get();
        ApiServerRule.waitFor(() -> ScreenTests.withText(list.getWindow().getDecorView(), "中国平安") != null);

        final IndustryListActivity industry = Robolectric.buildActivity(IndustryListActivity.class, industries)
                .setup().get();
        ApiServerRule.waitFor(() -> ScreenTests.withText(industry.getWindow().getDecorView(), "保险") != null);
    }

    @Test
    public void theHongKongPageShowsEachSectionUnderItsTitle() {
        final HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        MarketMainFragment market = marketOf(home);
        ((SwipeViewPager) market.getView().findViewById(R.id.mPager)).setCurrentItem(2);
        // The Hong Kong page is looked up by type, since the pager gives it no id.
        final ListView sections = pageOf(market, MarketHongKongFragment.class).getListView();
        ApiServerRule.waitFor(() -> sections.getAdapter() != null);
        StockListAdapter groups = (StockListAdapter) wrappedAdapter(sections);
        String[] titles = { "涨幅榜", "跌幅榜", "振幅榜", "热门搜索", "热门买入", "高持仓", "高收益" };
        String[] firsts = { "腾讯控股", "汇丰控股", "美团", "小米集团", "中国移动", "友邦保险", "香港交易所" };
        // There is one more group than there are titles: group 0 is left out, so the loop starts
        // at 1 and reads the arrays at g - 1.
        assertEquals(titles.length + 1, groups.getGroupCount());
        for (int g = 1; g < groups.getGroupCount(); g++) {
            TextView title = (TextView) groups.getGroupView(g, null, sections).findViewById(R.id.header_title);
            assertEquals(titles[g - 1], title.getText().toString());
            // Child 0 of each group is its first stock, so both the order of the sections and
            // their contents are checked.
            assertEquals(firsts[g - 1], ((WatchlistStock) groups.getChild(g, 0)).name);
        }
    }

    @Test
    public void tappingAGroupTitleTurnsItsArrowToTheNewState() {
        final HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        MarketMainFragment market = marketOf(home);
        SwipeViewPager pages = (SwipeViewPager) market.getView().findViewById(R.id.mPager);
        // the 环球 page's groups (IndustryListAdapter), then the 沪深 page's sections (StockListAdapter)
        Class<?>[] types = { GlobalMarketFragment.class, HushenMarketFragment.class };
        // The local array shares its name with the helper method; Java keeps method and variable
        // names apart, so pageOf(...) below still calls the helper.
        int[] pageOf = { 4, 1 };
        for (int i = 0; i < types.length; i++) {
            pages.setCurrentItem(pageOf[i]);
            final ListView list = pageOf(market, types[i]).getListView();
            ApiServerRule.waitFor(() -> list.getAdapter() != null);
            // Group 1 is used on both pages; its header is built by the adapter and its title is
            // clicked directly.
            View header = ((BaseExpandableAdapter) wrappedAdapter(list)).getGroupView(1, null, list);
            ImageView arrow = (ImageView) header.findViewById(R.id.header_arrow);
            // collapse, then expand again
            header.findViewById(R.id.header_title).performClick();
            // getCreatedFromResId gives the resource the arrow's drawable came from: right after
            // the first click, then down after the second.
            assertEquals(R.drawable.ic_header_arrow_right, shadowOf(arrow.getDrawable()).getCreatedFromResId());
            header.findViewById(R.id.header_title).performClick();
            assertEquals(R.drawable.ic_header_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void flippingTheSortOfAStockListPagesTheNewOrderFromItsStart() {
        // Region 0 and list type 0 select the risers, which come from stock/index/china/top50, as
        // the request checked below shows.
        Intent intent = new Intent(ScreenTests.caller(), StockListActivity.class);
        intent.putExtra("region", 0);
        intent.putExtra("stock_list_type", 0);
        final StockListActivity list = Robolectric.buildActivity(StockListActivity.class, intent).setup().get();
        ApiServerRule.waitFor(() -> list.stocks.size() == 2);
        // Pages hold two stocks each, so while fewer than four are listed another page is asked
        // for; four stocks mean page 2 was fetched.
        ApiServerRule.waitFor(() -> {
            if (list.stocks.size() < 4) {
                list.loadMoreData();
            }
            return list.stocks.size() == 4;
        });
        assertEquals("2", api.lastRequest("stock/index/china/top50").param("page"));

        // The risers flip to the fallers, from their first page on.
        list.onAction();
        // Two stocks together with a low50 request show that the flip restarted the list rather
        // than appending to the old one.
        ApiServerRule.waitFor(() -> list.stocks.size() == 2 && api.lastRequest("stock/index/china/low50") != null);
        ApiServerRule.waitFor(() -> {
            if (list.stocks.size() < 4) {
                list.loadMoreData();
            }
            return list.stocks.size() == 4;
        });
        // Page 2 rather than 3 shows that the page counter restarted with the flip.
        assertEquals("2", api.lastRequest("stock/index/china/low50").param("page"));
    }
}

/*
 * Robolectric tests of the load-more list views and of BaseExpandableAdapter's section mapping.
 * Each list test builds a view with a two-row ArrayAdapter, counts onLoadMore calls and lets the
 * main looper lay the list out. The tests show the order these lists need: a load request blocks
 * further ones until the caller reports the page done with setLoadMoreIdle or setLoadMoreEnabled.
 * The Sections adapter gives a fixed layout of headers and items to check the position mapping
 * against, including through a ListView with its own header.
 */
package com.cydavo.app.views.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListsTest {

    @Test
    public void theFooterOfAPullListLoadsOncePerPageAndPullingWaitsForTheLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullLoadMoreNormalListView view = new PullLoadMoreNormalListView(activity);
        final int[] loads = {0};
        view.setOnLoadMoreListener(new PullLoadMoreNormalListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        view.setLoadMoreEnabled(true);
        view.setLoadMoreEnabled(true);
        SwipeListView list = (SwipeListView) view.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"观点一", "观点二"}));
        activity.setContentView(view);
        // Idling lays the list out, so its children exist and the footer can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // A second enable adds no second footer.
        assertEquals(1, list.getFooterViewsCount());

        // The footer is the last laid-out child.
        View footer = list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        assertEquals(1, loads[0]);
        // While a page loads, pull to refresh is switched off and the footer shows its loading
        // label.
        assertEquals(PullToRefreshBase.Mode.DISABLED, view.getMode());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_label_loading).getVisibility());

        // While the page loads, another click asks for nothing.
        footer.performClick();
        assertEquals(1, loads[0]);

        // resetLoadMore and setLoadMoreIdle(true) report the page done: pulling comes back and the
        // footer's idle label shows, so the next click loads again.
        view.resetLoadMore();
        view.setLoadMoreIdle(true);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_label).getVisibility());
        footer.performClick();
        assertEquals(2, loads[0]);

        view.resetLoadMore();
        // Disabling after a reset takes the footer out of the list.
        view.setLoadMoreEnabled(false);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void aPlainLoadMoreListAsksForTheNextPageOnlyAfterThePageArrived() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalLoadMoreListView list = new NormalLoadMoreListView(activity);
        final int[] loads = {0};
        list.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"收藏一", "收藏二"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        View footer = list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        // While the page loads, another click asks for nothing.
        footer.performClick();
        assertEquals(1, loads[0]);

        // The page arrived (as FavoriteListActivity reports it): the next click asks again.
        list.setLoadMoreEnabled(true);
        footer.performClick();
        assertEquals(2, loads[0]);
    }

    @Test
    public void aPullRefreshListAsksForMoreWhenAScrollStopsAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLoadMorelListView view = new PullRefreshLoadMorelListView(activity, null);
        final int[] loads = {0};
        view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        ListView list = view.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"资讯一", "资讯二"}));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // The scroll-stop callback is called directly; with two rows the end of the list is in
        // view, so it asks for one load and turns pulling off until setLoadMoreIdle(true).
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals(PullToRefreshBase.Mode.DISABLED, view.getMode());
        view.setLoadMoreIdle(true);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
    }

    /** Sections of 2, 0 and 3 items: rows are header, 2 items, header, header, 3 items. */
    static class Sections extends BaseExpandableAdapter {
        /**
         * Mutable so the test can resize a section; getCount reflects the change only after
         * notifyDataSetChanged.
         */
        final int[] counts = {2, 0, 3};

        @Override
        public Object getChild(int section, int position) {
            return section + ":" + position;
        }

        @Override
        public long getChildId(int section, int position) {
            // Section ids are 100 apart, so section 2 item 1 has id 201.
            return section * 100 + position;
        }

        @Override
        public View getGroupView(int section, View convertView, ViewGroup parent) {
            TextView v = new TextView(parent.getContext());
            v.setText("section " + section);
            return v;
        }

        @Override
        public View getChildView(int section, int position, View convertView, ViewGroup parent) {
            TextView v = new TextView(parent.getContext());
            v.setText(section + ":" + position);
            return v;
        }

        @Override
        public int getGroupCount() {
            return counts.length;
        }

        @Override
        public int getChildrenCount(int section) {
            return counts[section];
        }
    }

    @Test
    public void sectionRowsMapToTheirSectionAndItemAndTheListsHeaderIsLeftOut() {
        Sections adapter = new Sections();
        // Each section adds a header row plus its items: (1+2) + (1+0) + (1+3) = 8.
        assertEquals(8, adapter.getCount());
        int[] sections = {0, 0, 0, 1, 2, 2, 2, 2};
        // -1 marks a section header, which is also what the isSectionHeader check is compared
        // against.
        int[] items = {-1, 0, 1, -1, -1, 0, 1, 2};
        for (int p = 0; p < 8; p++) {
            assertEquals("section of " + p, sections[p], adapter.getSectionForPosition(p));
            assertEquals("item of " + p, items[p], adapter.getItemIndexInSection(p));
            assertEquals(items[p] == -1, adapter.isSectionHeader(p));
        }
        // Position 6 is section 2 item 1, so getItem returns the child 2:1.
        assertEquals("2:1", adapter.getItem(6));

        // A count change is seen only after notifyDataSetChanged.
        adapter.counts[1] = 1;
        assertEquals(8, adapter.getCount());
        adapter.notifyDataSetChanged();
        assertEquals(9, adapter.getCount());
        // With section 1 now holding one item, the rows run h0, 0:0, 0:1, h1, 1:0 and so on, so
        // position 4 becomes section 1 item 0 and the total is 9.
        assertEquals(1, adapter.getSectionForPosition(4));
        assertEquals(0, adapter.getItemIndexInSection(4));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // One header view makes every list position one more than its adapter position.
        list.addHeaderView(new TextView(activity));
        list.setAdapter(adapter);
        final List<String> taps = new ArrayList<String>();
        PinnedHeaderListView.SectionItemLongClickListener listener = new PinnedHeaderListView.SectionItemLongClickListener() {
            @Override
            public boolean onSectionItemLongClick(android.widget.AdapterView parent, View view, int sectionId,
                    int positionInSection, long id) {
                taps.add(sectionId + "/" + positionInSection);
                return true;
            }

            @Override
            public boolean onSectionHeaderLongClick(android.widget.AdapterView parent, View view, int sectionId,
                    long id) {
                taps.add("header " + sectionId);
                return true;
            }
        };
        // List positions count the list's header: 0 is it, 1 is the first section's header.
        assertEquals(false, listener.onItemLongClick(list, null, 0, 0));
        assertTrue(listener.onItemLongClick(list, null, 1, 0));
        // List position 5 is adapter row 4, section 1's only item, recorded as 1/0; position 9 is
        // row 8, section 2's third item, recorded as 2/2.
        listener.onItemLongClick(list, null, 5, 0);
        listener.onItemLongClick(list, null, 9, 0);
        assertEquals("[header 0, 1/0, 2/2]", taps.toString());
    }
}

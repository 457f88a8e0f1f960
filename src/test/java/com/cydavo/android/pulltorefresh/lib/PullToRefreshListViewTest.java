/*
 * Drives a PullToRefreshNormalListView with synthetic touch streams under Robolectric and counts
 * how often its refresh listener fires. setUp puts the view in an activity with a three-row
 * adapter, lays it out and registers a listener that bumps the refreshes field. pull() sends one
 * DOWN, MOVE events 20 px apart, and an UP. The tests then check the listener count, isRefreshing,
 * the header label and getScrollY. They cover a full pull, a short pull, DISABLED mode, and a list
 * scrolled away from its top.
 */
package com.cydavo.android.pulltorefresh.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydavo.app.views.listview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshNormalListView view;
    /**
     * Counts onRefresh calls; it starts at zero in every test because JUnit makes a new instance
     * per test method.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshNormalListView(activity, null);
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[] {"600000", "600036", "000001"}));
        activity.setContentView(view);
        // Runs the queued layout so the header has a measured height before any touch is sent; the
        // first test asserts that height is above zero.
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes++;
            }
        });
    }

    /** A finger goes down at fromY, moves down to toY in steps, and lifts. */
    private void pull(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // For pull(10, 400) the moves land at y = 30, 50, … 390, which is 19 moves, and the UP
        // lands at 400; pull(10, 60) sends moves at 30 and 50 only.
        for (float y = fromY + 20; y <= toY; y += 20) {
            // The event time advances 10 ms per move.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The finger lifts at toY, 10 ms after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullingPastTheHeaderCallsTheListenerUntilTheRefreshCompletes() {
        assertTrue(view.getRefreshableView() instanceof SwipeListView);
        assertTrue(view.getLoadingLayoutProxy().getHeight() > 0);

        pull(10, 400);

        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());
        // While refreshing, the header shows its refreshing label.
        assertEquals("正在刷新…", view.getLoadingLayoutProxy().getLabel().toString());

        view.onRefreshComplete();
        // One second of looper time lets the header scroll back, so the scroll offset can be read
        // as 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
        assertEquals("下拉刷新", view.getLoadingLayoutProxy().getLabel().toString());
    }

    @Test
    public void aShortPullOrADisabledModeDoesNotRefresh() {
        // Less than the header's height: let go, and the header goes back.
        pull(10, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, refreshes);
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());

        // Once the mode is DISABLED, the same long pull that refreshed in the first test must
        // neither call the listener nor move the view.
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        pull(10, 400);
        assertEquals(0, refreshes);
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void aListScrolledDownIsNotPulled() {
        ListView list = view.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1,
                new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
                        "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27"}));
        // Selecting row 10 of 27 scrolls the list off its top, so isReadyForPullStart is false and
        // the pull that follows is not taken as a refresh.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isReadyForPullStart());

        pull(10, 400);
        assertEquals(0, refreshes);
    }
}

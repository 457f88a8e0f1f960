/*
 * Opens another user's page the way the app does: Navigator.openUserProfile is called from a bare
 * activity, and UserActivity is built from the intent it started. The test then waits on the stat
 * tab's views as the answers arrive. The first test checks the overview path, the style text, the
 * trade list paging and the stock a trade row opens. The second sends the stat tab's refresh event
 * and checks that the trade records section is replaced, not duplicated.
 */
package com.cydavo.app.user.stat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.app.user.UserActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's home page (Navigator.openUserProfile) opens on its stat tab: the user's return figures
 * and style, and below them the three latest trades, each opening its stock.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStatFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/stat");

    @Test
    public void statTabShowsTheFiguresAndTheLatestTrades() {
        TestLogin.logIn(1001);

        UserProfile3 user = new UserProfile3();
        user.uid = 7;
        user.nickname = "老王";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openUserProfile(from, user);
        // Reusing the started intent means UserActivity reads uid 7 exactly as it would in the
        // app.
        final UserActivity page = Robolectric
                .buildActivity(UserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        final TextView style = (TextView) page.findViewById(R.id.stat_style_tv);
        ApiServerRule.waitFor(() -> "稳健".equals(style.getText().toString()));
        // The uid goes into the path itself, so the full path is compared rather than a parameter.
        assertEquals("/api/user/7/center/overview_v390", api.lastRequest("user/7/center/overview_v390").path);

        final SimpleGridView trades = (SimpleGridView) page.findViewById(R.id.trade_record_gv);
        ApiServerRule.waitFor(() -> trades.getChildCount() == 2);
        // One records section, not a second empty one.
        assertEquals(1, count(page.getWindow().getDecorView(), R.id.trade_record_gv));
        assertEquals("3", api.lastRequest("user/7/trade/list").param("size"));
        assertEquals("1", api.lastRequest("user/7/trade/list").param("page"));

        // Child 1 is the second trade row; its stock is expected to be sh600519.
        trades.getChildAt(1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sh600519", findStock(next).symbol);
    }

    @Test
    public void aRefreshKeepsOneRecordsSection() {
        TestLogin.logIn(1001);
        UserProfile3 user = new UserProfile3();
        user.uid = 7;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openUserProfile(from, user);
        final UserActivity page = Robolectric
                .buildActivity(UserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        final SimpleGridView trades = (SimpleGridView) page.findViewById(R.id.trade_record_gv);
        ApiServerRule.waitFor(() -> trades.getChildCount() == 2);

        // As a pull on the stat tab asks for it (event 7).
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserStatFragment) {
                ((UserStatFragment) fragment).notifyFragments(7, null);
            }
        }
        // Two trade list requests mean the refresh asked again, and the first load counts as one
        // of them. A detached old grid means the section was rebuilt, so the count below shows the
        // new one took its place.
        ApiServerRule.waitFor(() -> tradeListRequests() == 2 && !trades.isAttachedToWindow());
        assertEquals(1, count(page.getWindow().getDecorView(), R.id.trade_record_gv));
    }

    /**
     * Counts every recorded request whose path ends in the trade list path, from the first load
     * onward.
     */
    private long tradeListRequests() {
        return api.server().getRequests().stream().filter(r -> r.path.endsWith("user/7/trade/list")).count();
    }

    /**
     * Depth first: a view counts 1 when its id matches, then adds the count of each child, so a
     * leaf returns 0 or 1.
     */
    private static int count(android.view.View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i), id);
            }
        }
        return n;
    }

    /**
     * Every extra is scanned because the test does not fix the key the stock is stored under. An
     * intent without one fails with its extras in the message.
     */
    private static MarketInfo findStock(Intent intent) {
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            if (value instanceof MarketInfo) {
                return (MarketInfo) value;
            }
        }
        throw new AssertionError("no stock in " + intent.getExtras());
    }
}

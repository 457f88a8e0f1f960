/*
 * Opens the weekly rank list for a logged-in user and checks that it requests the cn type and the
 * week period. It also checks the order of the users it shows and how a tie changes the rank of
 * the user after it.
 */
package com.cydavo.app.rank;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.RoiStatistics;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weekly rank list (the Intent RankMainFragment builds for its "沪深周榜" entry) shows its users
 * in the server's order, equal yields sharing a rank.
 */
@RunWith(RobolectricTestRunner.class)
public class RankIndependentListActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/mine");

    @Test
    public void usersShowInOrderWithTiesSharingARank() {
        // Logs in as user 1001 before the screen is built.
        TestLogin.logIn(1001);

        final RankIndependentListActivity activity = Robolectric.buildActivity(RankIndependentListActivity.class,
                RankIndependentListActivity.newIntent(RuntimeEnvironment.getApplication(), "沪深周榜", "cn", "week"))
                .setup().get();
        final ListView list = activity.getListView();
        // The list's adapter wraps header views, so the wait needs a count above four before the
        // four users can be read.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        assertEquals("cn", api.lastRequest("rank_v3/list").param("type1"));
        assertEquals("week", api.lastRequest("rank_v3/list").param("type2"));

        // Unwrapping the header adapter lets positions 0 to 3 index the users directly.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String[] names = {"甲", "乙", "丙", "丁"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RoiStatistics) adapter.getItem(i)).nickname);
        }
        // The first three ranks show medals; 乙 and 丙 tie on 7.2 and share the second medal, so
        // 丁 is fourth.
        View second = adapter.getView(1, null, list);
        View third = adapter.getView(2, null, list);
        View fourth = adapter.getView(3, null, list);
        assertEquals(View.VISIBLE, second.findViewById(R.id.rank_item_rank_icon).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.rank_item_rank_icon).getVisibility());
        // From the fourth place on, the number view shows in place of a medal.
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.rank_item_rank).getVisibility());
        // The rank is read from the view's tag: the ranks run 1, 2, 2, then 4, so 3 is skipped
        // after the tie.
        assertEquals("4", fourth.findViewById(R.id.rank_item_rank).getTag());
        assertEquals("丁", ((TextView) fourth.findViewById(R.id.user_name_tv)).getText().toString());
    }
}

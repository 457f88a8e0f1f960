/*
 * Opens a user's follow list the way Navigator.openFollowList does: it takes the intent started
 * from a plain Robolectric activity and builds FollowListActivity from it. The test waits until
 * the list adapter holds two rows, checks that the request path carried uid 1001, then checks the
 * row order by uid.
 */
package com.cydavo.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.utils.Navigator;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's follow list, opened as the program opens it (Navigator.openFollowList), shows the users
 * the server answers, best return first.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/follow");

    @Test
    public void followListShowsTheFollowedUsers() {
        UserProfile3 user = new UserProfile3();
        user.uid = 1001;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openFollowList(from, user);
        // Only the intent is kept; the target activity is built from it below rather than launched
        // by Robolectric.
        Intent intent = shadowOf(from).getNextStartedActivity();

        final FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, intent)
                .setup().get();
        final ListView users = (ListView) list.findViewById(R.id.user_list);
        // The adapter can be null until the response is bound, so both conditions are polled in
        // one check.
        ApiServerRule.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);

        assertEquals("/api/user/1001/follow", api.lastRequest("user/1001/follow").path);
        // Sorted by total return, so 小李 (35%) comes before 老王 (12%).
        assertEquals(8, ((FollowInfo) users.getAdapter().getItem(0)).uid);
        assertEquals(7, ((FollowInfo) users.getAdapter().getItem(1)).uid);
    }
}

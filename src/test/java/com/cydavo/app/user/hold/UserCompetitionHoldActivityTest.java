/*
 * Opens another player's competition account through Navigator.openCompetitionHold with a
 * RankedUser, while user 1001 is logged in. It waits for the header to show the player's nickname,
 * then checks the profile request's parameters, the rank shown, the hidden trade bar and the
 * holdings list.
 */
package com.cydavo.app.user.hold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.RankedUser;
import com.cydavo.app.utils.Navigator;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Another player's account in a competition, opened from the competition's rank list
 * (Navigator.openCompetitionHold): its figures, its holdings, and no trade bar.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCompetitionHoldActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/hold");

    @Test
    public void aPlayersAccountShowsItsFiguresAndHoldings() {
        // The logged-in uid 1001 differs from the player's uid 7, so the screen shows someone
        // else's account.
        TestLogin.logIn(1001);

        RankedUser player = new RankedUser();
        player.uid = 7;
        player.cuid = "c7";
        player.nickname = "老王";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openCompetitionHold(from, "c1", player);
        Intent intent = shadowOf(from).getNextStartedActivity();
        final UserCompetitionHoldActivity account = Robolectric
                .buildActivity(UserCompetitionHoldActivity.class, intent).setup().get();
        final TextView nickname = (TextView) account.findViewById(R.id.header_user_nickname_tv);
        // The header is filled from the server's reply, so the test waits for the nickname text.
        ApiServerRule.waitFor(() -> "老王".equals(nickname.getText().toString()));

        ApiServer.Request sent = api.lastRequest("discovery/competition/profile");
        assertEquals("c7", sent.param("cuid"));
        assertEquals("7", sent.param("uid"));
        assertEquals("c1", sent.param("competition_id"));
        // The first page of holdings is asked for.
        assertEquals("1", sent.param("page"));

        // The rank "3" comes from the server's reply.
        assertEquals("3", ((TextView) account.findViewById(R.id.header_user_rank_tv)).getText().toString());
        // Not the user's own account: no buy or sell.
        assertEquals(View.GONE, account.findViewById(R.id.option_bar).getVisibility());
        ListView list = (ListView) account.findViewById(R.id.list_view);
        // Lets 100 ms of looper time pass so the list's rows are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One section, 持仓(1), holding one stock.
        int first = list.getHeaderViewsCount();
        // Rows between headers and footers: one section row plus one stock row gives first + 2.
        assertEquals(first + 2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The stock sits right after the section row, at first + 1.
        assertEquals("浦发银行", ((com.cydavo.app.entry.WatchlistStock) list.getAdapter().getItem(first + 1)).name);
    }
}

/*
 * Drives IndexGameActivity under Robolectric against the canned jobsscreens answers served by
 * ApiServerRule. The test logs in and stores the guide flag, then waits for the round loaded from
 * quiz/play. It clicks the second option and confirms the dialog. It then checks that quiz/orders
 * receives that option's vote id and the uid, and that quiz/play is requested again after the
 * order.
 */
package com.cydavo.app.game.index;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The index guessing game (nothing in the program opens it: opened by its Intent) shows the
 * player's coins, the round and its options; a confirmed guess is posted and the round reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexGameActivityTest {

    /**
     * The rule serves the canned answers for every request made by the screen during each test.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void aGuessIsConfirmedAndPosted() {
        ScreenTests.logIn();
        AppPrefs.getPrefs().setIndexGameGuideShow(true);
        IndexGameActivity game = open(IndexGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexGameActivity.class));
        // The wait returns only once the round's title from the canned answer is on screen, so the
        // coin and pool fields read below are already filled.
        waitForText(game, "今日上证收盘点位");
        assertEquals("500", text(game, R.id.my_tongbi_tv));
        assertEquals("36000", text(game, R.id.bonus_pool_Amount_tv));
        // The load carries uid 1001, the same uid later expected on the order.
        assertEquals("1001", api.lastRequest("/middleware/quiz/play").param("uid"));

        ListView options = game.voteListView;
        // Adapter positions include the ListView's header views, so the second option sits one
        // position past the headers.
        int second = options.getHeaderViewsCount() + 1;
        // The options arrive asynchronously, and clicking before the adapter holds the second one
        // would index past its end.
        ApiServerRule.waitFor(() -> options.getAdapter().getCount() > second);
        // This counts the quiz/play loads made so far. The final wait needs a strictly larger
        // count, which proves a reload happened after the order.
        long loads = api.server().getRequests().stream().filter(r -> r.path.endsWith("quiz/play")).count();
        options.performItemClick(options.getAdapter().getView(second, null, options), second, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation repeats the chosen option's range, 3000-3100, for the second option in
        // the canned data.
        assertTrue(ScreenTests.holds(confirm.getWindow().getDecorView(), "确定竞猜3000-3100吗？"));
        ScreenTests.clickable(ScreenTests.withText(confirm.getWindow().getDecorView(), "确定")).performClick();

        // The order is posted asynchronously, so the test waits for the request before reading its
        // params.
        ApiServerRule.waitFor(() -> api.lastRequest("/middleware/quiz/orders") != null);
        // v2 is the vote id of the clicked option, which ties the posted order to the row
        // confirmed above.
        assertEquals("v2", api.lastRequest("/middleware/quiz/orders").param("vote_id"));
        assertEquals("1001", api.lastRequest("/middleware/quiz/orders").param("uid"));
        ApiServerRule.waitFor(() -> api.server().getRequests().stream()
                .filter(r -> r.path.endsWith("quiz/play")).count() > loads);
    }
}

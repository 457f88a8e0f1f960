package com.cydavo.app.game.kline;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The single-player K-line game (opened by the practice tab's 练习场 with this Intent) plays the
 * round the game server gives, scores it, hands the result to KlineGameResultService, which posts
 * it, and its replay saves the game; the game index (nothing in the program opens it: opened by its
 * Intent) lists the saved games and replays one from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class KlineGameScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Before
    public void landscape() {
        ScreenTests.logIn();
        // The game screens are landscape (manifest); the chart lays its bars out only then.
        RuntimeEnvironment.setQualifiers("+land");
    }

    @Test
    public void aSinglePracticeIsPlayedScoredPostedAndSaved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlineGameSinglerActivity.class);
        KlineGameSinglerActivity game = open(KlineGameSinglerActivity.class, intent);
        ApiServerRule.waitFor(() -> game.gameData != null);
        // The 3 second countdown starts the game on the first 60 klines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(game.started);
        assertEquals(59, game.klineView.getLastIndex());

        game.findViewById(R.id.buy_or_sell_tv).performClick(); // buy at 59 (13.25)
        game.findViewById(R.id.pass_tv).performClick();        // pass at 60
        game.findViewById(R.id.buy_or_sell_tv).performClick(); // sell at 61 (13.05)
        // The round's 120 seconds run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        ApiServerRule.waitFor(() -> game.resultDialog != null && game.resultDialog.isShowing());

        // The result goes to the result service, which posts it.
        final Intent[] service = new Intent[1];
        ApiServerRule.waitFor(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (KlineGameResultService.class.getName().equals(started.getComponent().getClassName())) {
                    service[0] = started;
                }
            }
            return service[0] != null;
        });
        Robolectric.buildIntentService(KlineGameResultService.class, service[0]).create().startCommand(0, 1);
        ApiServerRule.waitFor(() -> api.server().getRequests().stream()
                .anyMatch(r -> r.path.equals("/game/single") && r.param("pkid") != null));
        ApiServer.Request posted = api.server().getRequests().stream()
                .filter(r -> r.path.equals("/game/single") && r.param("pkid") != null).findFirst().get();
        assertEquals("pk1", posted.param("pkid"));
        assertEquals((13.05f / 13.25f - 1f) * 100, Float.parseFloat(posted.param("earn_roi")), 1e-3f);
        // The stock's change from the first played kline to the round's last one.
        assertEquals((13.51f - 13.25f) / 13.25f, Float.parseFloat(posted.param("during_up_per")), 1e-5f);

        // The player's row replays the round; the replay saves it.
        BaseKlineGamePlayActivity.RankDetailAdapter ranks = game.resultDialog.adapter;
        View row = ranks.getChildView(0, 0, null, null);
        row.findViewById(R.id.once_more_tv).performClick();
        ShadowActivity.IntentForResult replay = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(KlineGameReplayActivity.class.getName(), replay.intent.getComponent().getClassName());
        KlineGameReplayActivity replaying = open(KlineGameReplayActivity.class, replay.intent);
        assertEquals("平安银行", text(replaying, R.id.kline_stock_tv));
        assertEquals("1", text(replaying, R.id.rank_tv));

        replaying.findViewById(R.id.kline_save_tv).performClick();
        ApiServerRule.waitFor(() -> shadowOf(replaying).getResultIntent() != null);
        assertEquals("p9", shadowOf(replaying).getResultIntent().getStringExtra("save-pid"));
        ApiServer.Request saved = api.lastRequest("/game/save");
        assertEquals("pk1", saved.param("pkid"));
        assertEquals("1001", saved.param("uid"));
        assertTrue(saved.param("control"), saved.param("control").contains("59"));
        assertEquals(View.GONE, replaying.findViewById(R.id.kline_save_tv).getVisibility());
    }

    @Test
    public void aNewRoundDoesNotOfferToDeleteTheGameSavedInTheRoundBefore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlineGameSinglerActivity.class);
        KlineGameSinglerActivity game = open(KlineGameSinglerActivity.class, intent);
        ApiServerRule.waitFor(() -> game.gameData != null);
        BaseKlineGamePlayActivity.ResultDialog first = playToTheEnd(game, null);
        assertFalse(game.isFinishing());
        // The round is replayed and saved as p9.
        ClickGuards.allowNextClick();
        first.adapter.getChildView(0, 0, null, null).findViewById(R.id.once_more_tv).performClick();
        ShadowActivity.IntentForResult replay = shadowOf(game).getNextStartedActivityForResult();
        KlineGameReplayActivity replaying = open(KlineGameReplayActivity.class, replay.intent);
        ClickGuards.allowNextClick();
        replaying.findViewById(R.id.kline_save_tv).performClick();
        ApiServerRule.waitFor(() -> shadowOf(replaying).getResultIntent() != null);
        shadowOf(game).receiveResult(replay.intent, Activity.RESULT_OK, shadowOf(replaying).getResultIntent());

        // 再来一局, then the new round's replay.
        ClickGuards.allowNextClick();
        first.beginAgainTv.performClick();
        BaseKlineGamePlayActivity.ResultDialog second = playToTheEnd(game, first);
        ClickGuards.allowNextClick();
        second.adapter.getChildView(0, 0, null, null).findViewById(R.id.once_more_tv).performClick();
        Intent again = shadowOf(game).getNextStartedActivityForResult().intent;
        assertFalse(again.getBooleanExtra("show-del", true));
        assertNull(again.getStringExtra("pid"));
    }

    /** Runs the ready countdown and the round's 120 seconds; returns the result dialog shown then. */
    private static BaseKlineGamePlayActivity.ResultDialog playToTheEnd(KlineGameSinglerActivity game,
            BaseKlineGamePlayActivity.ResultDialog before) {
        ApiServerRule.waitLettingTimeRun(() -> game.started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        ApiServerRule.waitFor(() -> game.resultDialog != null && game.resultDialog != before
                && game.resultDialog.isShowing());
        return game.resultDialog;
    }

    @Test
    public void theGameIndexListsTheSavedGamesAndReplaysOne() {
        KlineGameIndexActivity index = open(KlineGameIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KlineGameIndexActivity.class));
        waitForText(index, "880");
        waitForText(index, "平安银行");
        ScreenTests.clickable(index.findViewById(R.id.recover_tv)).performClick();
        ShadowActivity.IntentForResult replay = shadowOf(index).getNextStartedActivityForResult();
        assertEquals("p1", replay.intent.getStringExtra("pid"));
        assertEquals(1001L, replay.intent.getLongExtra("uid", 0));

        KlineGameReplayActivity replaying = open(KlineGameReplayActivity.class, replay.intent);
        ApiServerRule.waitFor(() -> "平安银行".equals(text(replaying, R.id.kline_stock_tv)));
        assertEquals("/game/view/p1", api.lastRequest("/game/view/p1").path);
        assertEquals("5.20%", text(replaying, R.id.result_tv));
        // A saved game replays read-only.
        assertEquals(View.GONE, replaying.findViewById(R.id.kline_save_tv).getVisibility());

        index.findViewById(R.id.practice_tv).performClick();
        assertEquals(KlineGameSinglerActivity.class.getName(),
                shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aSavedGameReplaysOnAScreenWithRoomForMoreDaysThanItHas() {
        // A 640 x 360 landscape screen has room for 93 bars: with the 20 days before them, more
        // than p1's 100 days.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        KlineGameReplayActivity replaying = open(KlineGameReplayActivity.class,
                KlineGameReplayActivity.buildUidReplayIntent(RuntimeEnvironment.getApplication(), 1001L, "p1"));
        ApiServerRule.waitFor(() -> "平安银行".equals(text(replaying, R.id.kline_stock_tv)));
        assertTrue(text(replaying, R.id.kline_date_tv).contains(" - "));
    }

    @Test
    public void aSavedGameWithAHaltedDayReplaysUpToItsLastDay() {
        // p2's kline has a day with a zero open (trading halted), which the game leaves out.
        KlineGameReplayActivity replaying = open(KlineGameReplayActivity.class,
                KlineGameReplayActivity.buildUidReplayIntent(RuntimeEnvironment.getApplication(), 1001L, "p2"));
        ApiServerRule.waitFor(() -> "平安银行".equals(text(replaying, R.id.kline_stock_tv)));
        assertTrue(text(replaying, R.id.kline_date_tv), text(replaying, R.id.kline_date_tv).endsWith("2015.04.14"));
    }
}

package com.cydavo.app.game.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.stubs.game.GameServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * A PK round of the K-line game (opened by PracticeFragment's "PK场" with this Intent) against the
 * game server stand-in: the game arrives over socket.io, the player's trades go back, the chart
 * scores them, and the server's result ranks the players by return.
 */
@RunWith(RobolectricTestRunner.class)
public class KlineGamePlayActivityTest {

    private GameServer server;
    private String savedGameBase;

    @Before
    public void startServer() throws Exception {
        InputStream in = getClass().getClassLoader().getResourceAsStream("gamedata/mine/pk_round.json");
        // The \A delimiter makes the whole stream one token, so next() returns the full file.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        server = new GameServer(json);
        server.start();
        // gameBase is a static shared by all tests; stopServer restores it so later tests reach
        // their own server.
        savedGameBase = ApiUrls.gameBase;
        ApiUrls.gameBase = server.baseUrl();
    }

    @After
    public void stopServer() {
        // Restored first, so nothing after this test points at the stopped server.
        ApiUrls.gameBase = savedGameBase;
        server.stop();
    }

    /**
     * Only trade and pass events are player moves; the other events the server records are left
     * out.
     */
    private List<String> moves() {
        List<String> moves = new ArrayList<String>();
        for (GameServer.Event e : server.getEvents()) {
            if (e.name.equals("trade") || e.name.equals("pass")) {
                moves.add(e.name + " " + e.data);
            }
        }
        return moves;
    }

    /** The PK screen as PracticeFragment's "PK场" opens it, once its round has started. */
    private KlineGamePlayActivity start() {
        // Logs in as uid 1001, the uid the ranks below look for.
        TestLogin.logIn(1001).nickname = "我";

        // The game screens are landscape (manifest); the chart lays its bars out only then.
        RuntimeEnvironment.setQualifiers("+land");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlineGamePlayActivity.class);
        final KlineGamePlayActivity game = Robolectric.buildActivity(KlineGamePlayActivity.class, intent).setup().get();
        // login -> gameReady, then the 3 second countdown (on the looper's clock, given a second
        // more) starts the game on the first 60 klines.
        ApiServerRule.waitFor(() -> game.gameData != null && server.getPingReply() != null);
        // The main looper runs posted delays only as its clock is advanced; 4 seconds cover the 3
        // second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(game.started);
        // The client must have answered the server's ping with 1.
        assertEquals(Integer.valueOf(1), server.getPingReply());
        assertEquals("pk1", game.gameData.pkid);
        // Index 59 is the 60th kline, the last one shown at start.
        assertEquals(59, game.klineView.getLastIndex());
        return game;
    }

    @Test
    public void aRoundIsPlayedFromTheKlinesAndScored() {
        KlineGamePlayActivity game = start();
        game.findViewById(R.id.buy_or_sell_tv).performClick(); // buy at 59 (13.25)
        game.findViewById(R.id.pass_tv).performClick();        // pass at 60
        game.findViewById(R.id.buy_or_sell_tv).performClick(); // sell at 61 (13.05)
        game.findViewById(R.id.buy_or_sell_tv).performClick(); // buy at 62 (13.10)
        // Each move reveals one more kline: four moves from 59 reach 63.
        assertEquals(63, game.klineView.getLastIndex());
        // No kline is left: the open position is sold on the last one (13.15), which ends the round.
        game.findViewById(R.id.pass_tv).performClick();
        ApiServerRule.waitFor(() -> game.resultDialog != null && game.resultDialog.isShowing());

        List<String> moves = moves();
        // Four clicks plus the closing pass, which is sent with index 63.
        assertEquals(5, moves.size());
        assertTrue(moves.get(0), moves.get(0).startsWith("trade") && moves.get(0).contains("\"i\":59"));
        assertTrue(moves.get(1), moves.get(1).startsWith("pass") && moves.get(1).contains("60"));
        assertTrue(moves.get(4), moves.get(4).contains("\"i\":63"));

        // The chart's own score, as shown once the last kline was reached: the compounded return
        // 13.05 / 13.25 x 13.15 / 13.10 - 1, and the open position's 13.15 / 13.10 - 1.
        float expected = 13.05f / 13.25f * (13.15f / 13.10f) - 1f;
        // Formatted by the same formatter, so the check holds whatever the display format is.
        TextView shown = new TextView(game);
        ProfitTextFormatter.bindProfitText(shown, expected, (13.15f - 13.10f) / 13.10f);
        assertEquals(shown.getText().toString(), ((TextView) game.findViewById(R.id.result_tv)).getText().toString());

        // The server's ranking: the idle opponent (0%), then 对手甲 (13.25 -> 13.15), then the player.
        BaseKlineGamePlayActivity.RankDetailAdapter ranks = game.resultDialog.adapter;
        // Group 0 holds the three players, best return first.
        assertEquals(3, ranks.getChildrenCount(0));
        assertEquals(2002, ((RankedPlayer) ranks.getChild(0, 0)).uid);
        assertEquals(2001, ((RankedPlayer) ranks.getChild(0, 1)).uid);
        RankedPlayer self = (RankedPlayer) ranks.getChild(0, 2);
        assertEquals(1001, self.uid);
        assertEquals(3, self.rank);
        // earnRoi is in percent while expected is a fraction, hence the 100.
        assertEquals(expected * 100, self.earnRoi, 1e-3f);
        assertNotNull(game.resultDialog.findViewById(R.id.begin_again_tv));
    }

    @Test
    public void aRoundThatReachesItsEndWithNothingHeldEndsWithTheRanks() {
        KlineGamePlayActivity game = start();
        game.findViewById(R.id.buy_or_sell_tv).performClick(); // buy at 59 (13.25)
        game.findViewById(R.id.buy_or_sell_tv).performClick(); // sell at 60 (13.00)
        // 对手甲 bought at 59 too: its return follows the klines, here to 61 (13.05).
        RankedPlayer rival = (RankedPlayer) game.rankListView.getAdapter().getItem(0);
        // The opponent's return follows kline 61: (13.05 / 13.25 - 1) x 100, about -1.51.
        ApiServerRule.waitFor(() -> Math.abs(rival.earnRoi - (13.05f / 13.25f - 1) * 100) < 1e-3f);
        game.findViewById(R.id.pass_tv).performClick();
        game.findViewById(R.id.pass_tv).performClick();        // the last kline is shown, nothing held
        ApiServerRule.waitFor(() -> game.resultDialog != null && game.resultDialog.isShowing());
        RankedPlayer self = (RankedPlayer) game.resultDialog.adapter.getChild(0, 2);
        assertEquals(1001, self.uid);
        assertEquals(3, self.rank);

        // A late move is not answered: the next round's game, which comes after any answer, finds
        // the result and the header still at rank 3.
        game.findViewById(R.id.buy_or_sell_tv).performClick();
        // Kept so the wait below can tell when the next round's data has replaced it.
        Object ended = game.gameData;
        game.resultDialog.findViewById(R.id.begin_again_tv).performClick();
        ApiServerRule.waitFor(() -> game.gameData != ended);
        // self is the ended round's row; it must still read 3 after the late move.
        assertEquals(3, self.rank);
        assertEquals("3", ((TextView) game.findViewById(R.id.rank_tv)).getText().toString());
    }
}

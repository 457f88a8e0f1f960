/*
 * Opens the home tab screen on its practice tab for a signed-in user with canned game-server
 * replies. It reads the coin, practice and PK counters, then rows from the pages of the fragment's
 * pager. row() polls the child fragment manager for a page by its TitlePagerAdapter tag and finds
 * that page's ListView. It builds a fresh row from the adapter until the row holds the expected
 * text, which waits past placeholder rows. The second test clicks each weekly rank tab by its
 * title and checks the rank_type query that was sent.
 */
package com.cydavo.app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.base.TitlePagerAdapter;
import com.cydavo.app.game.kline.KlineGameSinglerActivity;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The 练习 tab (PracticeFragment) shows the player's coins and results from the game server and
 * the heroes' list; its 练习场 opens the single-player K-line game; its weekly rank tabs list their players.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void thePracticeTabShowsThePlayerAndTheHeroesAndOpensThePractice() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_practice);
        // The coin count of 880 is waited on before the other counters are read.
        ApiServerRule.waitFor(() -> "880".equals(ScreenTests.text(home, R.id.coin_asset_tv)));
        assertEquals("12", ScreenTests.text(home, R.id.exec_value_tv));
        assertEquals("3", ScreenTests.text(home, R.id.pk_value_tv));

        // The first tab, 豪杰榜, lists the heroes.
        PracticeFragment practice = (PracticeFragment) Navigator.findFragment(home, PracticeFragment.class);
        // Each hero's description reads its return.
        assertTrue(ScreenTests.holds(row(practice, 0, HeroListFragment.class, 0, "股神阿强"), "单人练习，收益率+12.50%"));
        assertTrue(ScreenTests.holds(row(practice, 0, HeroListFragment.class, 1, "短线王"), "多人对战，收益率-3.20%"));

        ClickGuards.allowNextClick();
        home.findViewById(R.id.exercise_iv).performClick();
        // The practice game is started for a result; only its target class is checked.
        ShadowActivity.IntentForResult exercise = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(KlineGameSinglerActivity.class.getName(), exercise.intent.getComponent().getClassName());
    }

    @Test
    public void theWeeklyRanksOpenAndListTheirPlayers() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_practice);
        ApiServerRule.waitFor(() -> "880".equals(ScreenTests.text(home, R.id.coin_asset_tv)));
        PracticeFragment practice = (PracticeFragment) Navigator.findFragment(home, PracticeFragment.class);
        String[] tabs = { "练习周榜", "PK周榜" };
        // Rank type 0 and 1 sit on pager pages 1 and 2, since page 0 holds the heroes' list.
        for (int type = 0; type < 2; type++) {
            ScreenTests.withText(ScreenTests.root(home), tabs[type]).performClick();
            View first = row(practice, type + 1, HeroRankFragment.class, 0, "周冠军");
            assertTrue(ScreenTests.holds(first, "本周胜9场"));
            // The query string is compared whole, so it must be exactly "rank_type=0" or
            // "rank_type=1".
            assertEquals("rank_type=" + type, api.lastRequest("/game/hero_rank").query);
        }
    }

    /** The row of the tab's page once it lists its players (the list shows placeholder rows while loading). */
    private static View row(PracticeFragment practice, int tab, Class<?> page, int row, String text) {
        // A one-element array lets the polling lambda hand the row it built back to this method.
        View[] found = new View[1];
        ApiServerRule.waitFor(() -> {
            Fragment f = practice.getChildFragmentManager()
                    .findFragmentByTag(TitlePagerAdapter.describePosition(tab, page.getName()));
            // Stays null until the page fragment exists and has created its view.
            ListView rows = f == null || f.getView() == null ? null : ScreenTests.find(f.getView(), ListView.class);
            // Skips the list's header views to reach the wanted data row.
            int at = rows == null ? 0 : rows.getHeaderViewsCount() + row;
            // No row while the adapter holds too few items; otherwise getView with a null
            // convertView builds a new row view.
            found[0] = rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() <= at
                    ? null : rows.getAdapter().getView(at, null, rows);
            // Polling goes on until the row built holds the text, so placeholder rows shown during
            // loading are passed over.
            return found[0] != null && ScreenTests.holds(found[0], text);
        });
        return found[0];
    }
}

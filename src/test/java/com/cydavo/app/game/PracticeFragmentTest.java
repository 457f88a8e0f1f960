package com.cydavo.app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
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
 * the heroes' list; its 练习场 opens the single-player K-line game.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void thePracticeTabShowsThePlayerAndTheHeroesAndOpensThePractice() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_practice);
        ApiServerRule.waitFor(() -> "880".equals(ScreenTests.text(home, R.id.coin_asset_tv)));
        assertEquals("12", ScreenTests.text(home, R.id.exec_value_tv));
        assertEquals("3", ScreenTests.text(home, R.id.pk_value_tv));

        // The first tab, 豪杰榜, lists the heroes.
        PracticeFragment practice = (PracticeFragment) Navigator.findFragment(home, PracticeFragment.class);
        Fragment heroes = practice.getChildFragmentManager()
                .findFragmentByTag(TitlePagerAdapter.describePosition(0, HeroListFragment.class.getName()));
        // While loading, the list shows placeholder rows; wait for the heroes themselves.
        ApiServerRule.waitFor(() -> {
            if (heroes.getView() == null) {
                return false;
            }
            ListView rows = ScreenTests.find(heroes.getView(), ListView.class);
            int top = rows.getHeaderViewsCount();
            return rows.getAdapter() != null && rows.getAdapter().getCount() > top + 1
                    && ScreenTests.holds(rows.getAdapter().getView(top, null, rows), "股神阿强");
        });
        ListView list = ScreenTests.find(heroes.getView(), ListView.class);
        int first = list.getHeaderViewsCount();
        assertTrue(ScreenTests.holds(list.getAdapter().getView(first + 1, null, list), "短线王"));

        ClickGuards.allowNextClick();
        home.findViewById(R.id.exercise_iv).performClick();
        ShadowActivity.IntentForResult exercise = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(KlineGameSinglerActivity.class.getName(), exercise.intent.getComponent().getClassName());
    }
}

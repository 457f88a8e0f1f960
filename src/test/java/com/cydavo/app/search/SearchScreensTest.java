/*
 * Drives the search screens from their real entry points, lets the input delay pass on the main
 * looper, and waits for the stub server's replies to fill each list. The mine tab's search
 * combines stock and user results, and its "more" row carries the keyword on to the user search.
 * The viewpoint editor starts the stock and user pickers for a result. Each picked string is
 * handed back through the result intent, so the editor receives it the way the app would.
 */
package com.cydavo.app.search;

import static android.os.Looper.getMainLooper;
import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.social.ViewpointWriteActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The search screens as the program opens them: the mine tab's search (stocks and users, the
 * users' "more" opening the user search), and the stock and user pickers of the viewpoint editor,
 * which hand back what was picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    /**
     * Counts data rows only, since adapter positions include the list's header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theSearchListsStocksAndUsersAndMoreUsersOpenTheUserSearch() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_mine);
        home.findViewById(R.id.title_bar_right_iv).performClick();
        // The search button of the mine tab must have started SearchActivity; that intent is the
        // one used to build the screen.
        SearchActivity search = open(SearchActivity.class, started(home, SearchActivity.class));

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("银行");
        // The search runs 400 ms after the last key.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = (ListView) search.findViewById(R.id.search_result_listview);
        // The stock and user searches reply separately, so the wait holds until the user request
        // has been made and its rows have appeared.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && api.lastRequest("user/search") != null
                && ScreenTests.withText(list, "银行老王") != null);
        assertEquals("银行", api.lastRequest("stock/search").param("keyword"));
        assertEquals("银行", api.lastRequest("user/search").param("keyword"));
        // 股票: a header and two stocks; 用户: a header, three users and the "more" row.
        assertEquals(8, rows(list));
        assertTrue(ScreenTests.withText(list, "浦发银行") != null);
        assertTrue(ScreenTests.withText(list, "银行研究员") == null);

        // Position 7 is the eighth of the rows counted above: the 股票 header, two stocks, the 用户
        // header, three users, and then the "more" row.
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 0);
        Intent more = started(search, SearchUserActivity.class);
        // The keyword is passed on, so the user search starts already filled in.
        assertEquals("银行", more.getStringExtra("preset_search_key"));
        SearchUserActivity users = open(SearchUserActivity.class, more);
        ListView found = (ListView) users.findViewById(R.id.search_result_listview);
        // The user search lists four users, one more than the combined list showed.
        ApiServerRule.waitFor(() -> found.getAdapter() != null && rows(found) == 4);
        ListAdapter adapter = found.getAdapter();
        View fourth = adapter.getView(found.getHeaderViewsCount() + 3, null, found);
        // The fourth user is the 研究员 who was missing from the combined list.
        assertTrue(text(fourth, R.id.follow_list_item_user_name_tv).contains("研究员"));
    }

    @Test
    public void theStockPickerHandsBackTheTickedStocks() {
        ScreenTests.logIn();
        ViewpointWriteActivity write = open(ViewpointWriteActivity.class,
                new Intent(ScreenTests.caller(), ViewpointWriteActivity.class));
        write.findViewById(R.id.stock_chooser).performClick();
        // The editor starts the picker for a result, so the picker's intent is read from the
        // for-result queue.
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(StockSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        StockSelectorActivity picker = open(StockSelectorActivity.class, pick.intent);

        // The watchlist first, then the matches of a keyword.
        ListView list = (ListView) picker.findViewById(R.id.search_result_listview);
        ApiServerRule.waitFor(() -> list.getAdapter() != null && ScreenTests.withText(list, "中国平安") != null);
        // Ticks the first watchlist row; the later check for 中国平安 depends on that row being
        // ticked.
        list.getAdapter().getView(0, null, list).performClick();
        ((EditText) picker.findViewById(R.id.search_edit_text)).setText("银行");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ApiServerRule.waitFor(() -> ScreenTests.withText(list, "浦发银行") != null);
        // After the search, position 0 holds the first match, 浦发银行. Both ticks end up in the
        // result, so a tick survives the list being replaced.
        list.getAdapter().getView(0, null, list).performClick();

        picker.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        String picked = result.getStringExtra("selected_data");
        // Each pick is written as name, code in brackets, "$" and a space.
        assertTrue(picked, picked.contains("浦发银行(SH600000)$ "));
        assertTrue(picked, picked.contains("中国平安(SH601318)$ "));

        // Handing the picker's result back to the editor inserts the pick into the text it is
        // editing.
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, result);
        String written = ((EditText) write.findViewById(R.id.content_et)).getText().toString();
        assertTrue(written, written.contains("浦发银行(SH600000)"));
    }

    @Test
    public void theUserPickerFiltersTheFollowedUsersAndHandsOneBack() {
        ScreenTests.logIn();
        ViewpointWriteActivity write = open(ViewpointWriteActivity.class,
                new Intent(ScreenTests.caller(), ViewpointWriteActivity.class));
        write.findViewById(R.id.at_user_chooser).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(UserSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        UserSelectorActivity picker = open(UserSelectorActivity.class, pick.intent);

        ListView list = (ListView) picker.findViewById(R.id.search_result_listview);
        // Grouped by initial: L (Li, Lily), W (Wang).
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("L", ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Position 3 is W because L's header and its two users take positions 0 to 2.
        assertEquals("W", ((android.widget.TextView) list.getAdapter().getView(3, null, list)).getText().toString());

        ((EditText) picker.findViewById(R.id.search_edit_text)).setText("li");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Filtering by "li" leaves two rows. The second, a user row under its letter, is clicked
        // and handed back as "@", the nickname and a space.
        ApiServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("@Lily ", shadowOf(picker).getResultIntent().getStringExtra("selected_data"));
    }
}

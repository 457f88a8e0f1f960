/*
 * Drives the watchlist in Robolectric on the watchlist canned data, which the tests rewrite on
 * disk between steps. focus.json both answers a follow and serves the edit page's list. Each test
 * writes the list it needs into it, and a finally block puts back the plain success reply. touch
 * turns a view's centre into list-relative coordinates for a synthetic event, and find searches
 * the view tree for the DragSortListView. One test adds, reorders and removes a stock; two others
 * check that the save's loading dialog closes after the last stock is removed and after the server
 * turns the save down.
 */
package com.cydavo.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.android.dragsort.lib.DragSortListView;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.search.SearchStockActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The watchlist: a stock is added from the search results' follow button, then the edit page the
 * market tab opens (PortfolioActivity) reorders it by dragging, saves the order and removes a stock.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioActivityTest {

    /**
     * Answers from apidata/watchlist and records each request, so lastRequest can read the symbol,
     * order or id that was sent.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/watchlist");

    /**
     * Sends one event to the list at the centre of target, shifted down by dy pixels, in the
     * list's own coordinates, because the event is dispatched to the list directly.
     */
    private static void touch(ListView list, View target, int action, float dy) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Subtracting the two window positions maps a child's place into the list; for example, a
        // handle at window y 300 in a list at window y 100, 40 high, gives y 220 before dy.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        // The event is returned to the pool once the list has handled it.
        event.recycle();
    }

    /**
     * Depth-first over the children in order; the first DragSortListView found is returned, or
     * null if none exists.
     */
    private static DragSortListView find(View root) {
        if (root instanceof DragSortListView) {
            return (DragSortListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DragSortListView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theWatchlistAddsReordersAndRemoves() throws Exception {
        UserProfile2 user = new UserProfile2();
        user.uid = 1001;
        // The follow and watchlist requests below are made as user 1001, set directly on the login
        // manager.
        LoginUserManager.getInstance().setLoginUser(user);

        // add: the follow button of a search result
        SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("招商");
        // Half a second of main-looper time passes after typing, before the results are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView results = (ListView) search.findViewById(R.id.search_result_listview);
        // Child 0 is not a result row, so more than one child means at least one result, and child
        // 1 is the first.
        ApiServerRule.waitFor(() -> results.getChildCount() > 1);
        results.getChildAt(1).findViewById(R.id.follow_list_item_follow_iv).performClick();
        ApiServerRule.waitFor(() -> api.lastRequest("user/stock/focus") != null);
        assertEquals("sh600036", api.lastRequest("user/stock/focus").param("symbol"));

        // the list the edit page loads from the same path
        File focus = new File(getClass().getClassLoader().getResource("apidata/watchlist/api/user/stock/focus.json").toURI());
        // Overwrites the classpath copy of focus.json, which the server reads for later requests;
        // finally restores it so other tests get the success reply again.
        Files.write(focus.toPath(), ("{\"result\": [{\"id\": 11, \"symbol\": \"sh600000\", \"name\": \"浦发银行\"},"
                + "{\"id\": 12, \"symbol\": \"sz000001\", \"name\": \"平安银行\"},"
                + "{\"id\": 13, \"symbol\": \"sh600036\", \"name\": \"招商银行\"}]}").getBytes(StandardCharsets.UTF_8));
        try {
            Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
            Intent intent = new Intent(tab, PortfolioActivity.class);
            final PortfolioActivity edit = Robolectric.buildActivity(PortfolioActivity.class, intent).setup().get();
            final ListView list = find(edit.getWindow().getDecorView());
            // Three stocks plus the extra child at index 0 make four children.
            ApiServerRule.waitFor(() -> list.getChildCount() == 4);

            // reorder: drag the first stock's handle down to the third row, then save
            View first = list.getChildAt(1);
            View handle = first.findViewById(R.id.drag_handle);
            // Down on the handle, a move of two row heights, then up: the first stock goes from
            // index 0 to index 2.
            touch(list, handle, MotionEvent.ACTION_DOWN, 0);
            touch(list, handle, MotionEvent.ACTION_MOVE, 2 * first.getHeight());
            touch(list, handle, MotionEvent.ACTION_UP, 2 * first.getHeight());
            assertEquals("浦发银行", edit.adapter.getStock(2).name);
            edit.findViewById(R.id.title_bar_right_tv).performClick();
            ApiServerRule.waitFor(() -> api.lastRequest("user/stock/focus/sort") != null);
            // By id the order is now 12, 13, 11, and the save sends it as the string [12,13,11] in
            // sortArr.
            assertEquals("[12,13,11]", api.lastRequest("user/stock/focus/sort").param("sortArr"));

            // remove: the remove icon of the (new) first row
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // The list was laid out again just before, so its children follow the new order; child
            // 1 now holds sz000001.
            View remove = list.getChildAt(1).findViewById(R.id.click_remove);
            touch(list, remove, MotionEvent.ACTION_DOWN, 0);
            touch(list, remove, MotionEvent.ACTION_UP, 0);
            ApiServerRule.waitFor(() -> api.lastRequest("user/stock/unfocus") != null);
            assertEquals("sz000001", api.lastRequest("user/stock/unfocus").param("symbol"));
            // Three stocks less the removed one leave two in the adapter.
            assertEquals(2, edit.adapter.getCount());
        } finally {
            Files.write(focus.toPath(), "{\"result\": \"success\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Resolves focus.json on the test classpath to a file that can be rewritten.
     */
    private File focusFile() throws Exception {
        return new File(getClass().getClassLoader().getResource("apidata/watchlist/api/user/stock/focus.json").toURI());
    }

    /** Logs user 1001 in and opens the watchlist editor on a watchlist of one stock. */
    private PortfolioActivity openOnOneStock(File focus) throws Exception {
        UserProfile2 user = new UserProfile2();
        user.uid = 1001;
        LoginUserManager.getInstance().setLoginUser(user);
        // One stock makes the list show two children: the extra child and the stock.
        Files.write(focus.toPath(), "{\"result\": [{\"id\": 11, \"symbol\": \"sh600000\", \"name\": \"浦发银行\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(ScreenTests.caller(), PortfolioActivity.class);
        final PortfolioActivity edit = Robolectric.buildActivity(PortfolioActivity.class, intent).setup().get();
        final ListView list = find(edit.getWindow().getDecorView());
        ApiServerRule.waitFor(() -> list.getChildCount() == 2);
        return edit;
    }

    @Test
    public void savingAfterTheLastStockIsRemovedClosesItsLoadingDialog() throws Exception {
        File focus = focusFile();
        try {
            final PortfolioActivity edit = openOnOneStock(focus);
            final ListView list = find(edit.getWindow().getDecorView());

            // pin the only stock, remove it and tap save before the removal's answer is back
            list.getChildAt(1).findViewById(R.id.stock_item_sticky_iv).performClick();
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View remove = list.getChildAt(1).findViewById(R.id.click_remove);
            touch(list, remove, MotionEvent.ACTION_DOWN, 0);
            touch(list, remove, MotionEvent.ACTION_UP, 0);
            edit.findViewById(R.id.title_bar_right_tv).performClick();
            // empty turns true once the removal has left the list with no stocks; by then the
            // save's dialog must be closed.
            ApiServerRule.waitFor(() -> edit.empty);
            // getLatestDialog is the last dialog shown, here the save's loading dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Files.write(focus.toPath(), "{\"result\": \"success\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aFailedSaveClosesItsLoadingDialog() throws Exception {
        File focus = focusFile();
        File sort = new File(getClass().getClassLoader().getResource("apidata/watchlist/api/user/stock/focus/sort.json").toURI());
        // A reply without result makes the save fail; finally writes both files back to the
        // success reply.
        Files.write(sort.toPath(), "{\"message\": \"failed\"}".getBytes(StandardCharsets.UTF_8));
        try {
            final PortfolioActivity edit = openOnOneStock(focus);
            final ListView list = find(edit.getWindow().getDecorView());

            // pin the stock and save: the server turns the save down
            list.getChildAt(1).findViewById(R.id.stock_item_sticky_iv).performClick();
            edit.findViewById(R.id.title_bar_right_tv).performClick();
            // Waiting on the failure toast makes the dialog check run only after the refused save
            // has been handled.
            ApiServerRule.waitFor(() -> ShadowToast.showedToast("保存失败"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Files.write(focus.toPath(), "{\"result\": \"success\"}".getBytes(StandardCharsets.UTF_8));
            Files.write(sort.toPath(), "{\"result\": \"success\"}".getBytes(StandardCharsets.UTF_8));
        }
    }
}

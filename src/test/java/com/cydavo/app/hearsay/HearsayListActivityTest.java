/*
 * Drives HearsayListActivity against the canned social answers. After hearsay/list is applied, the
 * test checks the items are cached through HearsayDao. It checks that two praise taps on one item
 * send a single like request and raise likeCount once. It checks that a tap on each row starts
 * HearsayDetailActivity with that item's id and list index. Finally, it checks how a refresh and a
 * load-more issued back to back are merged into newsList.
 */
package com.cydavo.app.hearsay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.db.dao.HearsayDao;
import com.cydavo.app.entry.HearsayItem;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The hearsay feed lists what the server gives and keeps it for the next start; a praise is sent
 * once per item and counted once; a tap on a hearsay opens that hearsay.
 */
@RunWith(RobolectricTestRunner.class)
public class HearsayListActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Test
    public void listsTheFeedAndCountsAPraiseOnce() {
        // The current user's first-visit flag is stored as false before the activity is built,
        // keyed by that user's id as a string.
        AppPrefs.getPrefs().setFirstInHearsay(String.valueOf(AppPrefs.getPrefs().getCurrentUserIdLong()), false);
        final HearsayListActivity feed = Robolectric.buildActivity(HearsayListActivity.class).setup().get();
        // The feed loads off the main thread, so the test waits until both canned items are in
        // newsList.
        ApiServerRule.waitFor(() -> feed.newsList.size() == 2);
        assertEquals("某公司将有重组", feed.newsList.get(0).content);
        // The cache holds the same two items the screen shows, which is what lets the next start
        // list them.
        assertEquals(2, HearsayDao.getInstance().queryCached(null, null, null).size());

        ListView list = feed.listView;
        // The first item's row comes after any header rows.
        int row = list.getHeaderViewsCount();
        View first = list.getAdapter().getView(row, null, list);
        first.findViewById(R.id.hearsay_praise_iv).performClick();
        final HearsayItem item = feed.newsList.get(0);
        // praised turns true only once the like answer has been applied, and likeCount is read
        // after that.
        ApiServerRule.waitFor(() -> item.praised);
        assertEquals(4, item.likeCount);

        // The test builds a fresh row for the same item and taps praise again.
        list.getAdapter().getView(row, null, list).findViewById(R.id.hearsay_praise_iv).performClick();
        // the second tap is refused on the worker thread, which then shows this toast
        ApiServerRule.waitFor(() -> feed.getString(R.string.hearsay_like_clicked_tips)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The count is unchanged, and only one request hit hearsay/1/like, so the second tap ends
        // without a request.
        assertEquals(4, item.likeCount);
        assertEquals(1, api.server().getRequests().stream()
                .filter(r -> r.path.endsWith("hearsay/1/like")).count());
        assertTrue(api.lastRequest("hearsay/list") != null);
    }

    @Test
    public void aTapOnEachHearsayOpensThatHearsay() {
        AppPrefs.getPrefs().setFirstInHearsay(String.valueOf(AppPrefs.getPrefs().getCurrentUserIdLong()), false);
        final HearsayListActivity feed = Robolectric.buildActivity(HearsayListActivity.class).setup().get();
        ApiServerRule.waitFor(() -> feed.newsList.size() == 2);
        ListView list = feed.listView;
        // The loop runs over both canned items, whose ids are 1 and 2.
        for (int i = 0; i < 2; i++) {
            int row = list.getHeaderViewsCount() + i;
            // Before each tap, the click guard for this feed is told to let the next click
            // through, so both taps in the loop are handled.
            ClickGuards.allowNextClick(feed);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            Intent detail = ScreenTests.started(feed, HearsayDetailActivity.class);
            // The row passed to the click includes the header offset. The extras still carry the
            // item's own id (i + 1) and its index in newsList (i).
            assertEquals(i + 1, detail.getLongExtra("hid", -1));
            assertEquals(i, detail.getIntExtra("position", -1));
        }
    }

    @Test
    public void aRefreshAndALoadMoreTogetherEachApplyTheirOwnItems() throws Exception {
        AppPrefs.getPrefs().setFirstInHearsay(String.valueOf(AppPrefs.getPrefs().getCurrentUserIdLong()), false);
        final HearsayListActivity feed = Robolectric.buildActivity(HearsayListActivity.class).setup().get();
        ApiServerRule.waitFor(() -> feed.newsList.size() == 2);

        // a pull-to-refresh, then a load-more before the refresh's result reaches the screen
        feed.setLoadMode(1114115);
        // The load-more is issued before the refresh's result is applied on the main thread.
        feed.setLoadMode(1114118);
        final CountDownLatch bothAnswered = new CountDownLatch(1);
        // A Handler runs posted tasks in order, so the latch counts down only after everything
        // queued on the background handler before it has run.
        feed.mBackgroundHandler.post(bothAnswered::countDown);
        assertTrue(bothAnswered.await(60, TimeUnit.SECONDS));
        // Idling the main looper applies the results that the background work handed back to it.
        shadowOf(Looper.getMainLooper()).idle();

        // the refresh's items go on top, the older item at the end
        long[] ids = feed.newsList.stream().mapToLong(item -> item.id).toArray();
        // The refresh's 1 and 2 come first, the two items already listed stay in the middle, and
        // the load-more's 3 ends the list.
        assertEquals("[1, 2, 1, 2, 3]", java.util.Arrays.toString(ids));
    }
}

/*
 * Robolectric tests of the broadcast news screens reached from the message list. The @Before logs
 * in, builds the message list and waits for the broadcast row, the third after the headers. It
 * then clicks that row and opens the started list activity, so both tests begin there. One test
 * reads the first news row and taps it, expecting the read count to rise from 10 to 11 and an
 * incr_read request to be sent. The other opens the switch screen from the title bar icon, turns
 * it off and checks the per-user preference.
 */
package com.cydavo.app.social.broadcast;

import static android.os.Looper.getMainLooper;
import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.message.MessageActivity;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The message list's "财联社" opens the broadcast news; a tap counts a read and shows the new count;
 * the alert icon opens the switch that turns the broadcast off.
 */
@RunWith(RobolectricTestRunner.class)
public class CLSBroadcastScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    private CLSBroadcastListActivity broadcasts;

    @Before
    public void openTheBroadcasts() {
        ScreenTests.logIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView conversations = messages.getListView();
        // The adapter position counts header views, so the third conversation sits at headers + 2.
        int broadcast = conversations.getHeaderViewsCount() + 2;
        // The adapter count must exceed that position before the row exists to be clicked.
        ApiServerRule.waitFor(() -> conversations.getAdapter().getCount() > broadcast);
        ClickGuards.allowNextClick();
        conversations.performItemClick(conversations.getAdapter().getView(broadcast, null, conversations),
                broadcast, 0);
        // started(...) gives the intent the message list started for that class, and open builds
        // the broadcast list from it.
        broadcasts = open(CLSBroadcastListActivity.class, started(messages, CLSBroadcastListActivity.class));
    }

    @Test
    public void theNewsShowAndATapCountsARead() {
        waitForText(broadcasts, "财联社快讯");
        ListView list = ScreenTests.find(ScreenTests.root(broadcasts), NormalLoadMoreListView.class);
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // first is the adapter position of the first news row, just past the header views.
        int first = list.getHeaderViewsCount();
        assertTrue(text(list.getAdapter().getView(first, null, list), R.id.broadcast_content_tv).endsWith("央行今日开展逆回购操作"));
        // The read count is 10 before the tap.
        assertEquals("10", text(list.getAdapter().getView(first, null, list), R.id.browser_count_tv));

        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        // Each poll builds a fresh row view with a null convertView, so the text reflects the
        // current data; it reads "11" only after the tap has counted the read.
        ApiServerRule.waitFor(() -> "11".equals(text(list.getAdapter().getView(first, null, list), R.id.browser_count_tv)));
        assertEquals("c1", api.lastRequest("/middleware/cailian/news/incr_read").param("news_id"));
    }

    @Test
    public void theSwitchTurnsTheBroadcastOff() {
        broadcasts.findViewById(R.id.title_bar_right_iv).performClick();
        CLSBroadcastSwitchActivity settings = open(CLSBroadcastSwitchActivity.class,
                started(broadcasts, CLSBroadcastSwitchActivity.class));
        // 50 ms of main-looper time passes before the switch is read, and it must be checked while
        // the broadcast is on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        SwitchButton sw = (SwitchButton) settings.findViewById(R.id.sw);
        assertTrue(sw.isChecked());

        sw.performClick();
        // One second of looper time lets the change reach MultiUserPrefs before the preference is
        // read back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MultiUserPrefs.getPrefs().getClsBroadcastOpen());
    }
}

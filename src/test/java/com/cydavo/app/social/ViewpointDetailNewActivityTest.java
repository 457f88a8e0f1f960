/*
 * Robolectric tests that log in user 7 and open the detail screen for viewpoint "t1" from an
 * explicit intent. The @Before waits until both the praise count and the comment list have loaded,
 * so each test starts from that loaded state. One test taps praise twice, then checks the local
 * count, the single request and the result intent. The other taps forward and inspects the intent
 * that was started.
 */
package com.cydavo.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The viewpoint detail page, opened with the id as a hot viewpoint or a forward row opens it:
 * it shows the viewpoint and its comments, a praise is sent and counted once however often it is
 * tapped while the request runs, and forwarding opens the write screen with the viewpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewpointDetailNewActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    /**
     * Set by open() before each test; JUnit makes a new test instance per test, so no activity is
     * shared between tests.
     */
    private ViewpointDetailNewActivity detail;

    @Before
    public void open() {
        UserProfile2 me = new UserProfile2();
        me.uid = 7;
        // The login user is set before the activity is built, because setup() runs the
        // create-to-resume lifecycle at once.
        LoginUserManager.getInstance().setLoginUser(me);
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ViewpointDetailNewActivity.class);
        intent.putExtra("VIEW_POINT_ID", "t1");
        detail = Robolectric.buildActivity(ViewpointDetailNewActivity.class, intent).setup().get();
        final TextView praiseCount = (TextView) detail.findViewById(R.id.praise_tv);
        // Waiting for "点赞 3" fixes the starting count; the praise test relies on this base of 3
        // when it expects 4.
        ApiServerRule.waitFor(() -> "点赞 3".contentEquals(praiseCount.getText()));
        final ListView list = (ListView) detail.findViewById(R.id.loadmore_lv);
        // The comments count as loaded only once that request was made and the adapter holds more
        // entries than its header and footer views, which means at least one comment row.
        ApiServerRule.waitFor(() -> api.lastRequest("social/opinion/t1/comments_v360") != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void aPraiseIsSentAndCountedOnce() {
        // The two taps come back to back, before any like request can finish; a count of 3 + 1 = 4
        // and a single recorded like show that the second tap adds nothing.
        detail.findViewById(R.id.praise_ll).performClick();
        detail.findViewById(R.id.praise_ll).performClick();
        TextView praiseCount = (TextView) detail.findViewById(R.id.praise_tv);
        assertEquals("点赞 4", praiseCount.getText().toString());
        ApiServerRule.waitFor(() -> api.lastRequest("social/opinion/like") != null);
        assertEquals("t1", api.lastRequest("social/opinion/like").param("timeline_id"));
        // Counts every recorded request whose path ends in the like path, so a second like sent by
        // the screen would make this 2.
        assertEquals(1, api.server().getRequests().stream()
                .filter(r -> r.path.endsWith("social/opinion/like")).count());
        // The result intent is polled for rather than read at once; after a praise its edit_type
        // must be 3.
        ApiServerRule.waitFor(() -> shadowOf(detail).getResultIntent() != null);
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("edit_type", 0));
    }

    @Test
    public void forwardingOpensTheWriteScreenWithTheViewpoint() {
        detail.findViewById(R.id.forward_ll).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so this is the one the forward tap started.
        Intent forward = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewpointWriteActivity.class.getName(), forward.getComponent().getClassName());
        Status viewpoint = (Status) forward.getSerializableExtra("FORWARD_TIMELINE");
        assertEquals("t1", viewpoint.timelineId);
        // The forwarded viewpoint must carry liked as false, since nothing in this test praised
        // it.
        assertTrue(viewpoint.liked == false);
    }
}

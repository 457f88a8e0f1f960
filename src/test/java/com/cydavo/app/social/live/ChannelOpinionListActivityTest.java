/*
 * Opens ChannelOpinionListActivity under Robolectric with canned social API replies and checks its
 * list and how it handles a missing channel. Each test first sets a logged-in user with uid 7. The
 * list test also marks the live statement as shown and passes a ChannelInfo under "live_channel".
 * It waits until the activity's viewPoints holds two items, then checks the channel id sent, the
 * hot section and the first row. Last, it clicks that row and reads the detail Intent that was
 * started.
 */
package com.cydavo.app.social.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.entry.ChannelInfo;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.social.ViewpointDetailNewActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A live channel, opened with its "live_channel": it lists the channel's opinions with the hot
 * ones on top, takes the channel's name from the reply, and a row opens the viewpoint detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelOpinionListActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Test
    public void listsTheChannelsOpinions() {
        UserProfile2 me = new UserProfile2();
        me.uid = 7;
        LoginUserManager.getInstance().setLoginUser(me);
        // The live statement is marked as already shown before the screen opens.
        AppPrefs.getPrefs().setLiveStatementShown(true);
        ChannelInfo channel = new ChannelInfo();
        channel.id = "ch1";
        channel.name = "直播";
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ChannelOpinionListActivity.class);
        intent.putExtra("live_channel", channel);

        final ChannelOpinionListActivity live = Robolectric
                .buildActivity(ChannelOpinionListActivity.class, intent).setup().get();
        // viewPoints is read straight from the activity, so the wait ends once both opinions have
        // loaded.
        ApiServerRule.waitFor(() -> live.viewPoints != null && live.viewPoints.size() == 2);

        assertEquals("ch1", api.lastRequest("channel/opinions").param("channel_id"));
        assertEquals("l1", ((Status) live.viewPoints.get(0)).timelineId);
        LinearLayout hot = (LinearLayout) live.findViewById(R.id.hot_viewpoints);
        assertEquals(View.VISIBLE, hot.getVisibility());
        // One opinion goes to the hot section above the list.
        assertEquals(1, hot.getChildCount());

        ListView list = live.getListView();
        // The first data row comes after the header views. Its view is built from the adapter so
        // performItemClick has a row to pass.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent detail = shadowOf(live).getNextStartedActivity();
        assertEquals(ViewpointDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped Status under VIEW_POINT.
        assertEquals("l1", ((Status) detail.getSerializableExtra("VIEW_POINT")).timelineId);
    }

    @Test
    public void withoutAChannelItClosesQuietly() {
        UserProfile2 me = new UserProfile2();
        me.uid = 7;
        LoginUserManager.getInstance().setLoginUser(me);
        // No live_channel extra is put, and the test expects the activity to be finishing once
        // setup returns.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ChannelOpinionListActivity.class);

        ChannelOpinionListActivity live = Robolectric
                .buildActivity(ChannelOpinionListActivity.class, intent).setup().get();

        assertTrue(live.isFinishing());
    }
}

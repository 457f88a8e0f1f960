/*
 * One Robolectric test that starts the topic list through Navigator and builds the activity from
 * the intent Navigator started. It waits until the activity's viewpoints field holds the two
 * posts, then checks the request's topic and the adapter's rows.
 */
package com.cydavo.app.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydavo.app.entry.Status;
import com.cydavo.app.utils.Navigator;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A topic's viewpoint list, opened the way the program opens it (Navigator.openViewpointList),
 * asks the server for the topic and shows the posts it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewpointListNewActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Test
    public void topicListShowsThePostsTheServerGives() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The topic goes in with its # marks, but the request's topic parameter below is expected
        // without them.
        Navigator.openViewpointList(from, "#大盘#");
        Intent intent = shadowOf(from).getNextStartedActivity();

        final ViewpointListNewActivity list = Robolectric
                .buildActivity(ViewpointListNewActivity.class, intent).setup().get();
        // The posts arrive asynchronously, so this polls until viewpoints is non-null and has
        // exactly two entries.
        ApiServerRule.waitFor(() -> list.viewpoints != null && list.viewpoints.size() == 2);

        assertEquals("大盘", api.lastRequest("discovery/competition/topic/opinions_v360").param("topic"));
        Status first = (Status) list.viewpoints.get(0);
        assertEquals("t1", first.timelineId);
        assertEquals("老王", first.writer.name);
        // Header and footer views are subtracted so that only the post rows are counted: here 2.
        assertEquals(2, list.listView.getAdapter().getCount() - list.listView.getFooterViewsCount()
                - list.listView.getHeaderViewsCount());
    }
}

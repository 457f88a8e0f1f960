/*
 * Goes from the message list's conversation rows to the list of comments on the user's viewpoints,
 * then opens a comment's viewpoint. The conversations come from the stub server, so the row must
 * exist before it is clicked. The comment list must show its title and entry before its row is
 * clicked.
 */
package com.cydavo.app.social;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cydavo.app.ScreenTests;
import com.cydavo.app.message.MessageActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The message list's "评论我的" opens the comments on the user's viewpoints; a comment opens its
 * viewpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPointListActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void theCommentsOnMyViewpointsShowAndOpenTheirViewpoint() {
        ScreenTests.logIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView conversations = messages.getListView();
        // The 评论我的 entry is the sixth conversation row, at position 5 after the list's header
        // views.
        int comments = conversations.getHeaderViewsCount() + 5;
        // Waits until the adapter has a row at that position before clicking it.
        ApiServerRule.waitFor(() -> conversations.getAdapter().getCount() > comments);
        conversations.performItemClick(conversations.getAdapter().getView(comments, null, conversations), comments, 0);
        Intent intent = started(messages, ViewPointListActivity.class);

        ViewPointListActivity list = open(ViewPointListActivity.class, intent);
        waitForText(list, "评论我的");
        waitForText(list, "老王");
        // The stub server returns exactly one comment.
        assertEquals(1, list.dataList.size());

        int row = list.listView.getHeaderViewsCount();
        // Clicks the first data row, the one just after the header views.
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, 0);
        ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ViewpointDetailNewActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The viewpoint opens for a result, with the comment's viewpoint id passed as
        // VIEW_POINT_ID.
        assertEquals("t1", detail.intent.getStringExtra("VIEW_POINT_ID"));
    }
}

/*
 * Checks MessageActivity with user 7 logged in and the message store cleared before each test. A
 * poll's MessageGroup with two kinds is saved through MessageManager. The list must then show
 * seven conversation rows between its header and footer views. Opening the 评论我的 row starts
 * ViewPointListActivity with list_type 2 and drops that kind's unread messages, so the stored
 * count falls from 3 to 1.
 */
package com.cydavo.app.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.db.dao.MessageDao;
import com.cydavo.app.entry.MessageInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.social.ViewPointListActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.testutil.ApiServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message list (opened from the mine tab) shows one conversation a kind, in their fixed
 * order, with the unread counts a poll stored; opening one marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Before
    public void logIn() {
        // Before each test, user 7 is logged in and deleteMessages runs with no selection, so
        // messages left by earlier tests don't add to the counts.
        UserProfile2 me = new UserProfile2();
        me.uid = 7;
        me.nickname = "我";
        LoginUserManager.getInstance().setLoginUser(me);
        MessageDao.getInstance().deleteMessages(null, null);
    }

    @Test
    public void listsTheConversationsAndAReadOneLosesItsCount() throws Exception {
        MessageGroup poll = new MessageGroup();
        // Two kinds with unread counts 2 and 1 make the 3 that countMessages reports below.
        poll.parseFromJson(new JSONObject("{\"list\": [{\"type\": 1, \"content\": \"老王评论了你\", \"unread_count\": 2},"
                + " {\"type\": 4, \"content\": \"@我\", \"unread_count\": 1}]}"));
        MessageManager.getInstance().saveMessageGroup(poll);

        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = messages.getListView();
        final int header = list.getHeaderViewsCount();
        // Header and footer views are taken out of the adapter count, leaving only the
        // conversation rows, one for each of the seven kinds.
        ApiServerRule.waitFor(() -> list.getAdapter().getCount() - header - list.getFooterViewsCount() == 7);
        assertEquals(3, MessageManager.getInstance().countMessages());

        // od order: 关注的人, 信息中心, 财联社, 自选股新闻, 提到我的, 评论我的, 交易跟踪
        int comments = header + 5;
        // Position header + 5 is 评论我的 in the order above, the type 1 entry of the poll.
        MessageInfo row = (MessageInfo) list.getAdapter().getItem(comments);
        assertEquals(1, row.type);
        TextView title = (TextView) list.getAdapter().getView(comments, null, list)
                .findViewById(R.id.conversation_title_tv);
        assertEquals(messages.getString(R.string.comments_about_me), title.getText().toString());

        // Opening the comments row reads its 2 unread messages, leaving the 1 mention: 3 − 2 = 1.
        list.performItemClick(list.getAdapter().getView(comments, null, list), comments, 0);
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(ViewPointListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("list_type", 0));
        assertEquals(1, MessageManager.getInstance().countMessages());
    }
}

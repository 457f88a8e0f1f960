package com.cydavo.app.message;

import static org.junit.Assert.assertEquals;

import com.cydavo.app.db.dao.MessageDao;
import com.cydavo.app.entry.MessageInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The unread counts the tabs show: the messages count leaves out the portfolio news and the 财联社
 * flash, which a poll drops as it drops the trade trace; the news tab counts the portfolio news.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Before
    public void logIn() {
        UserProfile2 me = new UserProfile2();
        me.uid = 7;
        LoginUserManager.getInstance().setLoginUser(me);
        MessageDao.getInstance().deleteMessages(null, null);
    }

    @Test
    public void countsAreSummedPerTab() throws Exception {
        MessageGroup poll = new MessageGroup();
        // Five kinds with distinct counts, so each expected sum shows which kinds it includes.
        poll.parseFromJson(new JSONObject("{\"list\": ["
                + "{\"type\": 1, \"unread_count\": 2}, {\"type\": 3, \"unread_count\": 4},"
                + "{\"type\": 5, \"unread_count\": 6}, {\"type\": 7, \"unread_count\": 9},"
                + "{\"type\": 2, \"unread_count\": 8}]}"));
        // as PollManager.onPoll does before saving
        poll.setCLSMsg(null);
        poll.setTradeTrace(null);
        MessageManager manager = MessageManager.getInstance();
        manager.saveMessageGroup(poll);

        assertEquals(6, manager.countMessages());
        assertEquals(6, manager.getUnreadCount());
        MessageInfo stored = MessageDao.getInstance().queryMessage("uid=? AND type=?", new String[] { "7", "3" });
        assertEquals(0, stored.od);

        // Clears only the tab's unread count; the stored per-conversation counts keep their 6.
        manager.clearUnreadCount();
        assertEquals(0, manager.getUnreadCount());
        assertEquals(6, manager.countMessages());
    }
}

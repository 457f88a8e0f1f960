/*
 * Saves MessageInfo rows through the MessageDao singleton and reads them back to pin down how it
 * keys them. Each (uid, type) pair gets one row, and saveMessage and bulkInsertMessages update
 * that row rather than duplicate it. sumUnreadCount leaves some types out. message() derives od
 * and timestamp from type and uid, so read-back values can be checked. Each test first deletes
 * every message with a null selection.
 */
package com.cydavo.app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydavo.app.entry.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Message rows stored and read back through MessageDao and the msgdb provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    private static MessageInfo message(long uid, int type, int unread, String content) {
        MessageInfo m = new MessageInfo();
        m.uid = uid;
        m.type = type;
        m.unreadCount = unread;
        m.content = content;
        m.nickname = "用户" + uid;
        // od is ten times the type, so type 1 reads back as 10.
        m.od = type * 10;
        // The timestamp is offset by uid: uid 7 gives 1700000007.
        m.timestamp = 1700000000L + uid;
        return m;
    }

    @Test
    public void saveStoresThenUpdatesOneRowPerUserAndType() {
        MessageDao dao = MessageDao.getInstance();
        dao.deleteMessages(null, null);

        dao.saveMessage(message(7, 1, 2, "你好"));
        dao.saveMessage(message(7, 1, 3, "再见"));
        dao.saveMessage(message(7, 4, 1, "系统"));

        // Three saves cover two (uid, type) pairs: (7, 1) saved twice and (7, 4) once.
        assertEquals(2, dao.countMessages(null, null));
        // The second save for (7, 1) replaced both the content and the unread count.
        MessageInfo read = dao.queryMessage("uid=? AND type=?", new String[] { "7", "1" });
        assertEquals("再见", read.content);
        assertEquals(3, read.unreadCount);
        assertEquals(10, read.od);
        assertEquals(1700000007L, read.timestamp);
        // No row for uid 8 gives null rather than an empty object.
        assertNull(dao.queryMessage("uid=?", new String[] { "8" }));
    }

    @Test
    public void bulkInsertUpsertsAndUnreadSumLeavesOutTypesZeroFiveSeven() {
        MessageDao dao = MessageDao.getInstance();
        dao.deleteMessages(null, null);
        dao.saveMessage(message(1, 1, 4, "a"));

        long inserted = dao.bulkInsertMessages(Arrays.asList(message(1, 1, 1, "b"),
                message(2, 2, 5, "c"), message(3, 5, 9, "d"), message(4, 7, 9, "e"), message(5, 0, 9, "f")));

        // the first row already stood for (1, 1) and was updated, the other four are new
        assertEquals(4, inserted);
        // Ordered by uid, so row 0 is uid 1, holding the content from the bulk insert.
        List<MessageInfo> rows = dao.queryMessages(null, null, "uid");
        assertEquals(5, rows.size());
        assertEquals("b", rows.get(0).content);
        // The unread counts left in are 1 for (1, 1) after its update and 5 for (2, 2). The rows
        // of types 5, 7 and 0 carry 9 each and are not counted.
        assertEquals(1 + 5, dao.sumUnreadCount());
    }
}

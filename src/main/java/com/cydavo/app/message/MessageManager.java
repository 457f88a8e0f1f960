package com.cydavo.app.message;

import android.content.ContentValues;
import android.content.Context;

import com.cydavo.app.db.dao.MessageDao;
import com.cydavo.app.entry.MessageInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The login user's message conversations: one stored MessageInfo a kind (keyed by uid and type in
 * MessageDao), with its newest text and its unread count. Polls save into it, the message list
 * reads it, and the tabs read its unread counts.
 */
public class MessageManager {

    /** The kinds the message list always shows: 关注的人, 信息中心, 财联社, 自选股新闻, 提到我的, 评论我的, 交易跟踪. */
    private static final int[] DEFAULT_TYPES = { 3, 6, 7, 5, 4, 1, 2 };

    private static final int TYPE_PORTFOLIO_NEWS = 5;

    private static final int TYPE_MESSAGE_CENTER = 6;

    private static MessageManager instance;

    /**
     * Created on first use; synchronized so that two threads get the same instance.
     */
    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * With no login user the uid is 0, so reads and writes then go to the rows of uid 0.
     */
    private long currentUid() {
        UserProfile2 user = LoginUserManager.getInstance().getLoginUser();
        return user == null ? 0L : user.uid;
    }

    /**
     * Selection args for "uid=? AND type=?", in that order.
     */
    private static String[] args(long uid, int type) {
        return new String[] { String.valueOf(uid), String.valueOf(type) };
    }

    /** Stores an empty conversation for each kind the list shows that the user has none of yet. */
    public void initDefaultConversations(Context context) {
        long uid = currentUid();
        MessageDao dao = MessageDao.getInstance();
        for (int type : DEFAULT_TYPES) {
            // Only kinds with no stored row are inserted, so a second call adds no duplicates.
            if (dao.queryMessage("uid=? AND type=?", args(uid, type)) == null) {
                MessageInfo message = new MessageInfo();
                try {
                    // fromJson also sets the list order (od) that belongs to the type.
                    message.fromJson(new JSONObject().put("type", type).put("uid", uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dao.insertMessage(message);
            }
        }
    }

    /** The login user's conversations in list order. */
    public List<MessageInfo> getConversations() {
        // Sorted by od, the order fromJson gives each type.
        return MessageDao.getInstance().queryMessages("uid=?",
                new String[] { String.valueOf(currentUid()) }, "od");
    }

    public void saveMessage(MessageInfo message) {
        MessageDao.getInstance().saveMessage(message);
    }

    /** Stores each message of a poll as the newest of its kind for the login user. */
    public void saveMessageGroup(MessageGroup group) {
        // A null group saves nothing.
        if (group == null) {
            return;
        }
        long uid = currentUid();
        for (MessageInfo message : group.getMessages()) {
            // Each message takes the current login uid, whatever uid the poll gave.
            message.uid = uid;
            saveMessage(message);
        }
    }

    /** Unread news of the portfolio stocks (the news tab's badge). */
    public int getUnreadCount() {
        MessageInfo news = MessageDao.getInstance().queryMessage("uid=? AND type=?",
                args(currentUid(), TYPE_PORTFOLIO_NEWS));
        return news == null ? 0 : news.unreadCount;
    }

    /** Unread messages of every kind that the message list counts. */
    public int countMessages() {
        // Unlike getUnreadCount, no uid is passed here; the sum is what MessageDao.sumUnreadCount
        // gives.
        return MessageDao.getInstance().sumUnreadCount();
    }

    /** The portfolio news have been read. */
    public void clearUnreadCount() {
        clearUnread(TYPE_PORTFOLIO_NEWS);
    }

    /** The message center has been cleared. */
    public void clearUnreadBadge() {
        clearUnread(TYPE_MESSAGE_CENTER);
    }

    /**
     * Sets unread_count to 0 on the login user's row of that type only.
     */
    private void clearUnread(int type) {
        ContentValues values = new ContentValues();
        values.put("unread_count", 0);
        MessageDao.getInstance().updateMessages(values, "uid=? AND type=?", args(currentUid(), type));
    }
}
